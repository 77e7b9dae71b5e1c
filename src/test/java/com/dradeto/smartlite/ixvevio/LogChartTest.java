package com.dradeto.smartlite.ixvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.StartApp;
import com.dradeto.smartlite.logdata.LogListTest;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.data.model.IRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Properties;

/** The log chart viewer, opened from the log list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogChartTest {

   private IxveVioActivity open(Intent intent) throws Exception {
      IxveVioActivity chart = Robolectric.buildActivity(IxveVioActivity.class, intent).setup().get();
      // Up to 25 rounds, each of 200 ms real sleep plus 200 ms of looper time, while the progress
      // bar shows. It returns even if the bar never hides, as for a file that is not a log.
      for (int i = 0; i < 25 && chart.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
         Thread.sleep(200); // the CSV is converted on the app's executor
         StartApp.idle(200);
      }
      return chart;
   }

   private static Bitmap draw(View root) {
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      return bitmap;
   }

   /** True when the pixel is the colour or close to it (lines are drawn anti-aliased). */
   private static boolean near(int pixel, int colour) {
      // Alpha is ignored; e.g. (250,10,10) against (255,0,0) differs by 25 and counts as near.
      return Math.abs(Color.red(pixel) - Color.red(colour)) + Math.abs(Color.green(pixel) - Color.green(colour))
            + Math.abs(Color.blue(pixel) - Color.blue(colour)) < 60;
   }

   /** Touches down at the first point and moves through the others; lifts at the last if asked. */
   private static void touch(View view, boolean lift, float... xy) {
      long t = SystemClock.uptimeMillis();
      // Coordinates come in x,y pairs 20 ms apart, since i steps by 2. The first pair is always
      // DOWN, so a single pair never lifts.
      for (int i = 0; i < xy.length; i += 2) {
         int action = i == 0 ? MotionEvent.ACTION_DOWN : lift && i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
         view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xy[i], xy[i + 1], 0));
      }
      StartApp.idle(100);
   }

   private static double shown(IxveVioActivity chart, int id) {
      return Double.parseDouble(((TextView) chart.findViewById(id)).getText().toString());
   }

   @Test
   public void chartDrawsFourChannelsWithRolloverDragAndChannelSwap() throws Exception {
      Main_Activity main = StartApp.start();
      File log = LogListTest.writeLog("dradeTo/LogData/0102_0304_05.loga", 600);
      // It sits in the log's folder with the same extension; the end of the test opens it.
      File notALog = new File(log.getParentFile(), "notalog.loga");
      try (PrintWriter out = new PrintWriter(notALog)) {
         out.print("just some text\n");
      }
      ListView list = LogListTest.openList(main);
      list.performItemClick(null, 0, list.getAdapter().getItemId(0));
      Intent intent = shadowOf(main).getNextStartedActivity();
      IxveVioActivity chart = open(intent);

      // The CSV's .xml cache: one key per column, plus the two header rows.
      Properties cache = new Properties();
      try (FileInputStream in = new FileInputStream(new File(log.getParentFile(), "0102_0304_05.xml"))) {
         cache.loadFromXML(in);
      }
      // ParaTypeLine and NameLine are the two header rows, and Malf_On is the only Flag column.
      assertEquals("Stage_1,Stage_1,Stage_1,Stage_1,Stage_1,Flag", cache.getProperty("ParaTypeLine"));
      assertEquals("Time,RPM/,TPS_Percent/,AFR_WBO2_CAL/,Cyl1_Eng_AP/,Malf_On/", cache.getProperty("NameLine"));
      assertEquals(600, cache.getProperty("TPS_Percent/").split(",").length);
      // Time runs in 100 ms steps.
      assertTrue(cache.getProperty("Time").startsWith("0,100,200,"));

      // Four channel lines on the time axis, each in its colour.
      IxveVioSurface surface = chart.findViewById(R.id.chart);
      View root = chart.getWindow().getDecorView();
      Bitmap frame = draw(root);
      int[] colours = {R.color.Channel_0_Color, R.color.Channel_1_Color, R.color.Channel_2_Color, R.color.Channel_3_Color};
      for (int ch = 0; ch < 4; ch++) {
         // Scans every pixel of the frame; each channel needs over 50 pixels near its colour.
         int colour = ContextCompat.getColor(chart, colours[ch]), count = 0;
         for (int x = 0; x < frame.getWidth(); x++)
            for (int y = 0; y < frame.getHeight(); y++)
               if (near(frame.getPixel(x, y), colour)) count++;
         assertTrue("channel " + ch + " pixels: " + count, count > 50);
         assertEquals(600, surface.getRenderableSeries().get(ch).getDataSeries().getCount());
      }
      StartApp.idle(100); // the dashboard joins the overlay once the chart has laid it out
      assertTrue(chart.findViewById(R.id.infvg_0).isShown());
      StartApp.screenshot(chart, "logchart");

      // Rollover: the dashboard shows the four values of the row under the touch.
      int x = surface.getWidth() / 2;
      // Down and a move without lifting bring up the rollover at x; the second call lifts there.
      touch(surface, false, x - 10, 200, x, 200);
      StartApp.screenshot(chart, "logchart_rollover");
      touch(surface, true, x, 200, x, 200);
      assertEquals("RPM/", ((TextView) chart.findViewById(R.id.scries0_txv)).getText().toString());
      // The row is rebuilt from two shown values by integer division; e.g. 37 and 80 give 37 + (80
      // - 50) / 10 * 100 = 337.
      int row = (int) shown(chart, R.id.scries1_value) + ((int) shown(chart, R.id.scries3_value) - 50) / 10 * 100;
      // Calendar months start at 0, so 1 is February; clear() zeroes the time, which gives
      // midnight in the default time zone.
      Calendar start = Calendar.getInstance(); // the chart's time origin (ChartDataLoader)
      start.clear();
      start.set(2000, 1, 1);
      IAxis xAxis = surface.getXAxes().get(0);
      // Each row lies 100 ms after the previous one from the origin; 150 ms allows for the step
      // between pixel and time.
      assertEquals(start.getTimeInMillis() + row * 100, xAxis.getCurrentCoordinateCalculator().getDataValue(x), 150);
      assertEquals(3000 + 2000 * Math.sin(row / 20.0), shown(chart, R.id.scries0_value), 0.01);
      assertEquals(12 + Math.cos(row / 30.0), shown(chart, R.id.scries2_value), 0.001);

      // Dragging the right half of the X axis to the right stretches the time under the finger: its end comes in.
      IRange<?> before = xAxis.getVisibleRange().clone();
      // Ten pixels above the bottom lies on the X axis; the drag goes right in 10 px steps from
      // 200 to 250.
      int axisY = surface.getHeight() - 10;
      touch(surface, true, 200, axisY, 210, axisY, 220, axisY, 230, axisY, 240, axisY, 250, axisY);
      // The minimum stays within 1 ms while the maximum falls by more than 5 s.
      assertEquals(before.getMinAsDouble(), xAxis.getVisibleRange().getMinAsDouble(), 1);
      assertTrue(xAxis.getVisibleRange().getMaxAsDouble() < before.getMaxAsDouble() - 5000);

      // Channel dialog: slot 2 swapped to the flag on the Status tab; the choice is kept.
      chart.findViewById(R.id.infvg_2).performClick();
      StartApp.idle(100);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      ListView channels = dialog.findViewById(R.id.common_listview);
      assertEquals("Para tab: Time and four values", 5, channels.getAdapter().getCount());
      dialog.findViewById(R.id.status_txv).performClick();
      // The Status tab holds only the flag.
      assertEquals(1, channels.getAdapter().getCount());
      // Picking it swaps series 2, its label and the saved "CH2" preference, and closes the
      // dialog.
      channels.performItemClick(null, 0, 0);
      StartApp.idle(500);
      assertFalse(dialog.isShowing());
      assertEquals("Malf_On/", surface.getRenderableSeries().get(2).getDataSeries().getSeriesName());
      assertEquals("Malf_On/", ((TextView) chart.findViewById(R.id.scries2_txv)).getText().toString());
      assertEquals("Malf_On/", chart.getSharedPreferences("ChannelName", 0).getString("CH2", null));
      StartApp.screenshot(chart, "logchart_swapped");

      // A file that is not a log gives no chart and no cache.
      chart.onBackPressed();
      // The same Intent is reused, with key_OpenFile pointing at the text file.
      intent.putExtra("key_OpenFile", notALog.getAbsolutePath());
      IxveVioActivity refused = open(intent);
      // The progress bar stays up, no series is added and no .xml cache is written.
      assertEquals(View.VISIBLE, refused.findViewById(R.id.progressBar).getVisibility());
      assertEquals(0, ((IxveVioSurface) refused.findViewById(R.id.chart)).getRenderableSeries().size());
      assertFalse(new File(log.getParentFile(), "notalog.xml").exists());
   }
}
