package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Environment;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.dialogs.EngineVarItem;
import com.dradeto.smartlite.gps.GpsLocationManager;
import com.dradeto.smartlite.logdata.ArrowDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** GPS support from the settings: fixes on the Simple monitor page, the status bar and the recording. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpsTest {

   private Main_Activity main;

   private void tapMenu(int row) {
      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      menu.performItemClick(null, row, menu.getItemIdAtPosition(row));
      StartApp.idle(500);
      // Runs pending transactions so later lookups see the page just opened.
      main.getFragmentManager().executePendingTransactions();
   }

   /**
    * Each call flips GPS support, so a second call restores the earlier state; row 1 then brings
    * back the monitor.
    */
   private void switchGpsSupport() {
      tapMenu(4);
      ((CompoundButton) main.findViewById(R.id.gps_switch)).toggle();
      StartApp.idle(500);
      tapMenu(1);
   }

   /** Lets real time pass (the monitor clock and the blink timer are threads) until the condition holds. */
   private static void waitFor(BooleanSupplier condition) throws InterruptedException {
      // At most 100 rounds of 50 ms sleep plus 50 ms idle; the final assert reports a condition
      // that never held.
      for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
         Thread.sleep(50);
         StartApp.idle(50);
      }
      assertTrue(condition.getAsBoolean());
   }

   /**
    * Names the reader holds now, used to check that the GPS variables left.
    */
   private static List<String> gpsListed() {
      StringBuilder names = new StringBuilder();
      for (AmsFileReader.Variable v : AmsFileReader.getInstance().getVariableList()) names.append(v.getName()).append(',');
      return Arrays.asList(names.toString().split(","));
   }

   @Test
   public void gpsFixesShowOnTheSimplePageAndGoIntoTheRecording() throws Exception {
      main = StartApp.startLinked();
      // The user picks GPS as the speed source (long press on the speed), then turns GPS support on.
      main.findViewById(R.id.value_vss_txv).performLongClick();
      switchGpsSupport();
      assertNotNull(GpsLocationManager.getInstance());
      // The fix's 10 shows as 36 on the speed field and in the recording, a factor of 3.6 (metres
      // per second to km/h); 123 shows as the altitude 123.0.
      StartApp.gpsFix(10f, 123);

      // The first bar is switched to the altitude in the variable picker.
      main.findViewById(R.id.simplebar1).performLongClick();
      StartApp.idle(500);
      ListView vars = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.common_listview);
      for (int i = 0; i < vars.getCount(); i++)
         if (((EngineVarItem) vars.getItemAtPosition(i)).getName().equals("PH_GPS_Altitude"))
            vars.performItemClick(null, i, vars.getItemIdAtPosition(i));
      StartApp.idle(500);

      TextView speed = main.findViewById(R.id.value_vss_txv);
      TextView bar = main.findViewById(R.id.simplebar1).findViewById(R.id.sbarvalue_txv);
      TextView gpsMark = main.findViewById(R.id.index_gps);
      // All three are polled together because they update from separate threads.
      waitFor(() -> speed.getText().toString().equals("36") && bar.getText().toString().equals("123.0")
            && gpsMark.getCurrentTextColor() != Color.WHITE);

      // A recording holds the GPS columns.
      TextView record = main.findViewById(R.id.record_but);
      record.performClick();
      // Real time must pass between start and stop so at least one data row is written.
      Thread.sleep(300);
      record.performClick();
      assertFalse(ArrowDisplay.running);
      // Only one log is expected in the folder; logs[0] is whichever entry listFiles returns
      // first.
      File[] logs = new File(Environment.getExternalStorageDirectory(), "dradeTo/LogData").listFiles();
      List<String> lines = Files.readAllLines(logs[0].toPath());
      List<String> columns = Arrays.asList(lines.get(5).split(","));
      assertTrue(columns.contains("PH_GPS_Altitude/"));
      assertEquals("36.0", lines.get(6).split(",")[columns.indexOf("PH_GPS_Speed/")]);

      // GPS support off: the variables leave the list and the manager is released.
      switchGpsSupport();
      // The extra second lets the shutdown finish before the manager and the list are checked.
      StartApp.idle(1000);
      assertNull(GpsLocationManager.getInstance());
      assertFalse(gpsListed().contains("PH_GPS_Speed"));
      assertFalse(gpsListed().contains("PH_GPS_Altitude"));
   }
}
