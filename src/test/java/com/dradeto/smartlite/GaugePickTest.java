/*
 * Checks how a gauge's variable is picked on both monitor pages of a linked app. A cancelled touch
 * on the Simple bar opens no picker. A long press opens the picker dialog, and the row chosen
 * there relabels the gauge and is written to the gauge list in the base settings. The gauge helper
 * finds views again in the current main fragment on each call, so a page switch between steps
 * leaves no stale views. The pick helper drives the dialog and idles until it settles.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.common.AppPreferences;
import com.dradeto.smartlite.dialogs.EngineVarItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** A long press on a gauge picks the variable it shows; the choice is saved for the next start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GaugePickTest {

   private Main_Activity main;

   private View gauge(int id) {
      // Pending fragment transactions are flushed first, so findFragmentById returns the page the
      // last menu tap switched to rather than the one before it.
      main.getFragmentManager().executePendingTransactions();
      return main.getFragmentManager().findFragmentById(R.id.framelayout_main).getView().findViewById(id);
   }

   /** Long-presses the gauge and taps the variable's row in the picker. */
   private void pick(View gauge, String name) {
      assertTrue(gauge.performLongClick());
      StartApp.idle(200);
      ListView rows = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_listview);
      // Every row whose name matches is clicked. If no row matches, nothing is clicked and the
      // label assertions that follow fail.
      for (int i = 0; i < rows.getCount(); i++)
         if (((EngineVarItem) rows.getItemAtPosition(i)).getName().equals(name))
            rows.performItemClick(null, i, rows.getItemIdAtPosition(i));
      StartApp.idle(500);
   }

   @Test
   public void longPressPicksTheVariableAndSavesIt() throws Exception {
      main = StartApp.startLinked();
      // A press the parent cancels picks nothing and leaves the name unlit.
      View bar = gauge(R.id.simplebar1).findViewById(R.id.sbar_container);
      long down = SystemClock.uptimeMillis();
      // The down and cancel events share one down time, so they form one gesture. The press is
      // held past the long-press time before the cancel, which shows that a cancelled press picks
      // nothing even when it lasted long enough.
      bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
      Thread.sleep(600); // the long-press check times the press by the wall clock
      StartApp.idle(200);
      bar.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 5, 5, 0));
      StartApp.idle(500);
      assertNull(ShadowAlertDialog.getLatestAlertDialog());
      TextView name = gauge(R.id.simplebar1).findViewById(R.id.sbarvname_txv);
      // An unlit name keeps the white text colour.
      assertEquals(main.getColor(R.color.material_white_00), name.getCurrentTextColor());

      SharedPreferences settings = AppPreferences.getSystemBaseSet(main);
      pick(gauge(R.id.simplebar1), "AFR");
      assertEquals("AFR", ((TextView) gauge(R.id.simplebar1).findViewById(R.id.sbarvname_txv)).getText().toString());
      // The saved list ends with a comma and holds one name per Simple gauge, with the picked name
      // in the first slot.
      assertEquals("AFR,TPS_Percent,Vehicle_Speed,", settings.getString("k_GaugeItems_Simple", null));

      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
      StartApp.idle(500);
      pick(gauge(R.id.maingauge), "T_Eng");
      assertEquals("T_Eng", ((TextView) gauge(R.id.maingauge).findViewById(R.id.name_txv)).getText().toString());
      // The Pro list holds nine names. The main gauge is the first, so T_Eng now appears both
      // there and in its own later slot.
      assertEquals("T_Eng,TPS_Percent,Cyl1_Eng_AP,Volt_Batt_indx,T_Eng,Malf_On,WBO2_AT_En,Power_En,RPM,",
            settings.getString("k_GaugeItems_Pro", null));
      // The dial now reads the engine temperature the ECU sends.
      TextView value = gauge(R.id.maingauge).findViewById(R.id.value_txv);
      // The dial text is parsed as a float and must come within 1 of the current T_Eng value,
      // which allows for rounding and for the value changing between reads.
      StartApp.waitFor("the temperature on the dial", () -> Math.abs(Float.parseFloat(value.getText().toString())
            - AmsFileReader.getInstance().getVariables().get("T_Eng").getValue()) <= 1, 3000);
   }
}
