/*
 * Drives a real recording on the linked app. One press of the record button starts logging; the
 * test waits for the timer threads, then checks the running flag, the button text and the red REC
 * indicator, and a second press stops it. It then reads the single file written to the LogData
 * folder. The six header lines are checked against the AmsFileReader variable list, and each data
 * row is checked for its time and column count.
 */
package com.dradeto.smartlite.logdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;

/** Recording a run from the monitor page's record button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTest {

   @Test
   public void recordButtonLogsEvery100msWhileConnectedAndStopsOnTheNextPress() throws Exception {
      // In a half-hour time zone too, the recording time starts at 00:00. The app keeps its link in
      // statics, so this class starts it once.
      TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
      Main_Activity main = StartApp.startLinked();
      TextView button = main.findViewById(R.id.record_but);
      button.performClick();
      Thread.sleep(1500); // the log timer and the status-bar blink run on their own threads
      StartApp.idle(600);
      assertTrue(ArrowDisplay.running);
      // Either arrow glyph may show, so the check passes in both phases of the blink; the clock
      // must read under ten seconds after about a second and a half.
      assertTrue(button.getText().toString(), button.getText().toString().matches("[▶▷]{2} 00:0\\d"));
      TextView rec = main.findViewById(R.id.index_rec);
      // 0xffff0000 is opaque red, the colour of the lit REC indicator.
      assertEquals("REC lit", 0xffff0000, rec.getCurrentTextColor());
      StartApp.screenshot(main, "record");

      button.performClick();
      assertFalse(ArrowDisplay.running);
      assertEquals("● START", button.getText().toString());
      // The wait gives the blink thread time to act on the stop before the colour is read.
      Thread.sleep(600);
      StartApp.idle(100);
      assertNotEquals("REC out", 0xffff0000, rec.getCurrentTextColor());

      File[] logs = new File(Environment.getExternalStorageDirectory(), "dradeTo/LogData").listFiles();
      // Exactly one file means the recording wrote a single log and nothing else sits in the
      // folder.
      assertEquals(1, logs.length);
      assertTrue(logs[0].getName(), logs[0].getName().matches("\\d{4}_\\d{4}_\\d{2}\\.loga"));
      List<String> lines = Files.readAllLines(logs[0].toPath());
      assertEquals("<dradeTo APP Log Data for RaceAMP>", lines.get(0));
      assertTrue(lines.get(1).matches("Created Date:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
      assertEquals("Product ID:" + AmsFileReader.getInstance().getDataVersion(), lines.get(2));
      assertEquals("AMP Version:" + AmsFileReader.getInstance().getDataSize(), lines.get(3));
      // The time column takes the stage Stage_1 and the name Time; each variable then adds its
      // stage and its name ending in '/'.
      StringBuilder stages = new StringBuilder("Stage_1"), names = new StringBuilder("Time");
      for (AmsFileReader.Variable v : AmsFileReader.getInstance().getVariableList()) {
         stages.append(',').append(v.getStage());
         names.append(',').append(v.getName()).append('/');
      }
      assertEquals(stages.toString(), lines.get(4));
      assertEquals(names.toString(), lines.get(5));
      List<String> rows = lines.subList(6, lines.size());
      // About 1.5 s of recording at 100 ms gives roughly 15 rows, so a floor of 10 leaves slack
      // for timer delays.
      assertTrue("rows: " + rows.size(), rows.size() >= 10);
      for (int i = 0; i < rows.size(); i++) {
         String[] cells = rows.get(i).split(",");
         // Time cells must read exactly 0, 100, 200 and so on, so no tick was skipped or repeated.
         assertEquals(String.valueOf(i * 100), cells[0]);
         // String.split drops trailing empty cells, so a row whose last value is empty would also
         // fail this count.
         assertEquals(names.toString().split(",").length, cells.length);
      }
   }
}
