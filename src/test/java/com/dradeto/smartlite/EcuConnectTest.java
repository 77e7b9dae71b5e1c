/*
 * Drives the app from its start to a live ECU link. The test opens the settings page from the side
 * menu and picks the first paired device in the dialog. It then waits on EcuLink.linkState and
 * checks the saved project record, the device label, the stored ECUType and the monitor page's
 * status bar. StartApp launches Main_Activity and lets queued work and real time pass between the
 * steps.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.smartlite.common.AppPreferences;
import com.dradeto.smartlite.stubs.EcuStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user picks the paired ECU in the settings; the app links up with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcuConnectTest {

   @Test
   public void pickingThePairedEcuInTheSettingsConnects() throws Exception {
      Main_Activity main = StartApp.start();
      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      // Row 4 of the side menu opens the settings page. The adapter's own item id is passed so the
      // click listener sees a real row.
      menu.performItemClick(null, 4, menu.getItemIdAtPosition(4));
      StartApp.idle(500);
      Fragment settings = main.getFragmentManager().findFragmentById(R.id.framelayout_main);
      settings.getView().findViewById(R.id.ecudevice_but).performClick();
      ShadowAlertDialog paired = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
      // The paired list shows the name and address on two lines, while the settings label checked
      // below joins them with two spaces.
      assertEquals(EcuStandIn.NAME + "\n" + EcuStandIn.ADDRESS, paired.getItems()[0].toString());
      paired.clickOnItem(0);

      // The link comes up on other threads, so the test polls for up to ten seconds rather than
      // asserting at once.
      StartApp.waitFor("the link to the ECU", () -> EcuLink.linkState == 232, 10000);
      assertTrue(AppPreferences.getProjectRecord(main, "dradeTo@default").contains(EcuStandIn.ADDRESS));
      assertEquals(EcuStandIn.NAME + "  " + EcuStandIn.ADDRESS,
            ((TextView) settings.getView().findViewById(R.id.ecudevice_txv)).getText().toString());
      // Linking also stores the ECU type in the base settings. The 0 is only the default returned
      // when nothing was stored.
      assertEquals(193, AppPreferences.getSystemBaseSet(main).getInt("ECUType", 0));

      // Back on the monitor page the status bar shows the link: a steady green mark and the ECU.
      menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
      // The mark is looked up on each poll, and a null view counts as not yet. Its background must
      // come from the green mipmap, not merely exist.
      StartApp.waitFor("the green link mark", () -> {
         View mark = main.findViewById(R.id.index_blink);
         return mark != null && shadowOf(mark.getBackground()).getCreatedFromResId() == R.mipmap.indexmark_g;
      }, 3000);
      assertEquals("RC Mini-5 ECU Connected", ((TextView) main.findViewById(R.id.infupdate_txv)).getText().toString());
   }
}
