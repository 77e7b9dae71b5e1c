/*
 * Tests the log list opened from side-menu row 3. writeLog fakes recorder output under external
 * storage, openList clicks the menu row and waits out the background folder scan, and row renders
 * one adapter row into its four texts joined by '|'. The test first expects an empty list and
 * closes it. It then writes one long and one short valid log plus two files the list must skip,
 * and reopens the list so the folder is scanned again. After checking the two rows, it clicks the
 * .loga row and expects the chart activity to receive that file's absolute path.
 */
package com.dradeto.smartlite.logdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.StartApp;
import com.dradeto.smartlite.ixvevio.IxveVioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.PrintWriter;

/** The log list (side-menu row 3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogListTest {

   /** Writes a log (path under external storage) as the recorder does: header rows, then a row per 100 ms (RPM, TPS, AFR, MAP and a flag). */
   public static File writeLog(String path, int rows) throws Exception {
      File file = new File(Environment.getExternalStorageDirectory(), path);
      // The parent folders may not exist yet in the test's external storage, so they are made
      // before the file is written.
      file.getParentFile().mkdirs();
      try (PrintWriter out = new PrintWriter(file)) {
         out.print("<dradeTo APP Log Data for RaceAMP>\nCreated Date:2026-01-02 03:04:05\nProduct ID:1\nAMP Version:2\n"
               + "Stage_1,Stage_1,Stage_1,Stage_1,Stage_1,Flag\nTime,RPM/,TPS_Percent/,AFR_WBO2_CAL/,Cyl1_Eng_AP/,Malf_On/\n");
         // Row i carries the time i*100 ms, so 600 rows end at 59900 ms and 12 rows end at 1100
         // ms; the last cell flips between 0 and 1 every 100 rows.
         for (int i = 0; i < rows; i++)
            out.print(i * 100 + "," + (3000 + 2000 * Math.sin(i / 20.0)) + "," + i % 100 + "," + (12 + Math.cos(i / 30.0))
                  + "," + (50 + i / 10) + "," + i / 100 % 2 + "\n");
      }
      return file;
   }

   /** Opens the list from the side menu and waits for its folder scan. */
   public static ListView openList(Main_Activity main) throws Exception {
      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      menu.performItemClick(null, 3, menu.getItemIdAtPosition(3));
      StartApp.idle(500);
      Thread.sleep(300); // the scan runs on the app's executor
      // The second idle runs any main-thread work queued while the scan ran, before the list view
      // is looked up.
      StartApp.idle(100);
      return main.findViewById(R.id.logfile_list);
   }

   private static String row(ListView list, int position) {
      // A fresh row view is built with nothing to recycle, so its texts come only from the
      // adapter's data at this position.
      View row = list.getAdapter().getView(position, null, list);
      StringBuilder texts = new StringBuilder();
      for (int id : new int[] {R.id.lg_filename, R.id.lg_createdtime, R.id.lg_recoedlength, R.id.lg_filesize})
         texts.append(((TextView) row.findViewById(id)).getText()).append('|');
      return texts.toString();
   }

   @Test
   public void listShowsEachValidLogAndOpensItInTheChart() throws Exception {
      Main_Activity main = StartApp.start();
      new File(Environment.getExternalStorageDirectory(), "dradeTo/LogData").mkdir();
      assertEquals("empty folder", 0, openList(main).getAdapter().getCount());
      // Leaving the list lets the next openList start a fresh scan after the new files exist.
      main.findViewById(R.id.return_but).performClick();
      StartApp.idle(500);

      File log = writeLog("dradeTo/LogData/0102_0304_05.loga", 600);
      writeLog("dradeTo/LogData/short.log", 12);
      writeLog("dradeTo/LogData/other.txt", 12);
      try (PrintWriter out = new PrintWriter(new File(log.getParentFile(), "notalog.loga"))) {
         out.print("just some text\n");
      }
      ListView list = openList(main);
      StartApp.screenshot(main, "loglist");
      // Only the .loga and .log files with a log header count: other.txt has the same content but
      // is skipped for its extension, and notalog.loga is skipped for its content.
      assertEquals(2, list.getAdapter().getCount());
      String rows = row(list, 0) + row(list, 1);
      // Length follows the last row's time, not the row count: 600 rows would make a full minute,
      // but the last row is at 59900 ms, shown as 00:00:59.
      assertTrue(rows, rows.contains("File: 0102_0304_05.loga|Created: 2026-01-02 03:04:05|Length: 00:00:59|Size: 30 KB|"));
      // At 1100 ms the short log shows 00:00:01, and at well under a kilobyte its size shows as 0
      // KB.
      assertTrue(rows, rows.contains("File: short.log|Created: 2026-01-02 03:04:05|Length: 00:00:01|Size: 0 KB|"));

      // The order of the two rows isn't asserted, so the .loga row is found by its text before it
      // is clicked.
      int loga = row(list, 0).contains("loga") ? 0 : 1;
      list.performItemClick(null, loga, list.getAdapter().getItemId(loga));
      Intent chart = shadowOf(main).getNextStartedActivity();
      assertEquals(IxveVioActivity.class.getName(), chart.getComponent().getClassName());
      assertEquals(log.getAbsolutePath(), chart.getStringExtra("key_OpenFile"));
   }
}
