/*
 * Follows the link key from a refusal to a change. The app starts with a saved COMMKEY that
 * StartApp.ecu does not accept, so a keypad opened with type KeyError takes first a wrong key and
 * then the right one. The test then reads the link broadcasts Robolectric recorded to check the
 * order of states and table reads, and checks two table rows read back. Finally it opens the
 * keypad from the settings with type KeyChange. The keyPad helper builds the activity from the
 * intent last started, enter types digits on it, and savedKey reads the stored key.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.smartlite.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The link key: a key the ECU refuses brings up the keypad, which says so for another wrong key;
 * the key it accepts is kept, and the ECU's maps are read back before the link is up. The settings
 * change the key in the ECU and in the app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkKeyTest {

   private static KeyPad_Activity keyPad(Activity from, String type) {
      // getNextStartedActivity consumes the intent, so each call sees the next activity started
      // after the previous call.
      Intent intent = shadowOf(from).getNextStartedActivity();
      assertEquals(type, intent.getStringExtra("type"));
      return Robolectric.buildActivity(KeyPad_Activity.class, intent).setup().get();
   }

   private static void enter(KeyPad_Activity pad, String key) {
      // The field is cleared first, since the keypad opens showing the saved key.
      pad.findViewById(R.id.btn_clean).performClick();
      GridLayout keys = pad.findViewById(R.id.gridview);
      for (char digit : key.toCharArray())
         for (int i = 0; i < keys.getChildCount(); i++)
            if ("Btn".equals(keys.getChildAt(i).getTag()) && ((TextView) keys.getChildAt(i)).getText().toString().equals(digit + ""))
               keys.getChildAt(i).performClick();
      pad.findViewById(R.id.btn_enter).performClick();
   }

   private static int savedKey() {
      // The 0 is the default returned when no key has been stored.
      return AppPreferences.getSystemBaseSet(RuntimeEnvironment.getApplication()).getInt("COMMKEY", 0);
   }

   /** The link states and tables read back that the link broadcast, in order. */
   private static List<String> broadcasts() {
      List<String> seen = new ArrayList<>();
      for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
         if (i.getIntExtra("Message", 0) == 160) seen.add(i.getIntExtra("State", 0) + "");
         else if (i.getIntExtra("Message", 0) == 161) seen.add(i.getStringExtra("Table"));
      return seen;
   }

   @Test
   public void aRefusedKeyIsAskedForThenTheMapsAreReadAndTheSettingsChangeTheKey() throws Exception {
      // The app kept the key of another ECU; this one has its factory key 888888.
      AppPreferences.editSystemBaseSet(RuntimeEnvironment.getApplication()).putInt("COMMKEY", 123456).commit();
      StartApp.saveProject(null, null);
      Main_Activity main = StartApp.start();
      StartApp.waitFor("the refused key", () -> EcuLink.linkState == 227, 10000);

      KeyPad_Activity pad = keyPad(main, "KeyError");
      TextView key = pad.findViewById(R.id.key_txv);
      assertEquals("Enter the link key", ((TextView) pad.findViewById(R.id.ketset_title)).getText().toString());
      assertEquals("123456", key.getText().toString());
      enter(pad, "654321");
      int red = ContextCompat.getColor(pad, R.color.material_red_600);
      // The keypad turns its key text red when the ECU refuses the entered key.
      StartApp.waitFor("the keypad showing the refusal", () -> key.getCurrentTextColor() == red, 3000);
      enter(pad, "888888");
      StartApp.waitFor("the link", () -> EcuLink.linkState == 232, 10000);
      assertTrue(pad.isFinishing());
      assertEquals(888888, savedKey());
      List<String> seen = broadcasts();
      assertEquals(List.of("231", "D1Excel_ID", "Product_ID", "AMP_ID_INTAB", "D2Idle_RPM", "D3Fuel_Map", "232"),
            seen.subList(seen.indexOf("231"), seen.size()));
      // Row 0 of table 17 must hold these two values and row 0 of table 32 these four, as read
      // back over the link.
      assertEquals("the ECU's idle table", "115,125", String.join(",", AmsFileReader.getInstance().getTableValues().get(17).rows[0]));
      assertEquals("990,1090,1190,1290", String.join(",", AmsFileReader.getInstance().getTableValues().get(32).rows[0]));

      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      menu.performItemClick(null, 4, menu.getItemIdAtPosition(4));
      StartApp.idle(500);
      // Row 4 opened the settings page, and its key-change button starts the keypad in KeyChange
      // mode.
      main.getFragmentManager().findFragmentById(R.id.framelayout_main).getView().findViewById(R.id.keychange_but).performClick();
      KeyPad_Activity change = keyPad(main, "KeyChange");
      TextView newKey = change.findViewById(R.id.key_txv);
      assertEquals("Enter the new link key", ((TextView) change.findViewById(R.id.ketset_title)).getText().toString());
      enter(change, "246810");
      StartApp.waitFor("the changed key", () -> newKey.getText().toString().equals("Link key changed to:\n246810"), 3000);
      // The new key must be held both by StartApp.ecu and in the app's base settings.
      assertEquals(246810, StartApp.ecu.key());
      assertEquals(246810, savedKey());
      // The keypad closes itself after a delay, so the test idles before checking.
      StartApp.idle(2000);
      assertTrue(change.isFinishing());
   }
}
