/*
 * Runs five flash attempts on one linked app, each opened afresh with QuickBurnTest.openFlash and
 * left with onBackPressed: a running engine, an SOF for another vehicle, too many data-flash
 * records, a user abort and a lost ECU. Each attempt is judged by the page's log text and by the
 * bytes StartApp.ecu has received.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.dradeto.smartlite.fragmentpage.QuickBurn_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The flash stops where the ECU or the files refuse it, or the user aborts it, and shows it as the page does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickBurnRefusalTest {

   /**
    * The lines logged before any refusal; a refusal appends exactly one more line.
    */
   private static final String STARTED = "Start Data Processing...\nSOF File Analyze...\nAMS File Analyze...\nOn ECU Flashing...\n";

   /** Real time passes with nothing to wait for. */
   private static void pass(long ms) throws InterruptedException {
      long end = System.currentTimeMillis() + ms;
      // The limit is a second beyond the wait, so pass(5000) returns after five seconds and fails
      // only at six.
      StartApp.waitFor(ms + " ms", () -> System.currentTimeMillis() >= end, ms + 1000);
   }

   @Test
   public void engineRunningOtherVehicleWriteRefusedAbortAndTimeOut() throws Exception {
      Main_Activity main = QuickBurnTest.start();

      View page = QuickBurnTest.openFlash(main);
      StartApp.waitFor("the engine refusal", () -> QuickBurnTest.log(page).equals(STARTED + main.getString(R.string.QBEngineRunning) + "\n"), 5000);
      // Switching the engine off keeps the later attempts from being refused for it.
      StartApp.ecu.engine(false);
      main.onBackPressed();

      // A header version differing from the P-1-2-3 written at start gives the vehicle refusal.
      QuickBurnTest.writeSof("P-1-5-3", 0);
      View other = QuickBurnTest.openFlash(main);
      StartApp.waitFor("the vehicle refusal", () -> QuickBurnTest.log(other).equals(STARTED + main.getString(R.string.QBCarIDError) + "\n"), 5000);
      main.onBackPressed();

      // 34 data-flash records (1088 bytes) are more than the ECU's data flash takes: the flash is reset, no time-out follows.
      QuickBurnTest.writeSof("P-1-2-3", 34);
      View big = QuickBurnTest.openFlash(main);
      // Five seconds with no further log line and no firmware byte received.
      pass(5000);
      assertEquals(STARTED, QuickBurnTest.log(big));
      assertEquals(0, StartApp.ecu.firmware().length);
      main.onBackPressed();

      QuickBurnTest.writeSof("P-1-2-3", 0);
      View aborted = QuickBurnTest.openFlash(main);
      // More than 1024 bytes means over 32 records of 32 bytes are out, so the abort lands
      // mid-flash.
      StartApp.waitFor("firmware blocks going out", () -> StartApp.ecu.firmware().length > 1024, 5000);
      aborted.findViewById(R.id.button_qbflash).performClick();
      AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(main.getString(R.string.QBAbort), shadowOf(confirm).getMessage().toString());
      confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      StartApp.idle(500);
      assertNotEquals(QuickBurn_Fragment.class, main.getFragmentManager().findFragmentById(R.id.framelayout_main).getClass());
      int written = StartApp.ecu.firmware().length;
      pass(500);
      assertEquals("no block after the abort", written, StartApp.ecu.firmware().length);
      // 384 records of 32 bytes make 12288, so the abort stopped before the full image.
      assertTrue(written < 384 * 32);

      // The ECU stops answering half way.
      View lost = QuickBurnTest.openFlash(main);
      StartApp.waitFor("firmware blocks going out", () -> QuickBurnTest.log(lost).endsWith("EE Checked...\n"), 5000);
      StartApp.ecu.powerOff();
      StartApp.waitFor("the time-out", () -> QuickBurnTest.log(lost).endsWith("Flash Time-Out\n"), 6000);
   }
}
