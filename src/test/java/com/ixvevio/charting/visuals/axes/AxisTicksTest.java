/*
 * Checks the axes' tick maths. drawOnChart mounts an axis as the X axis of a 400 by 300 surface,
 * with a default numeric Y axis, and draws one frame; majors refreshes the tick provider and
 * copies out the major ticks. The tests cover nice numeric steps under a tick limit, whole-minute
 * date ticks, and pixel mapping on horizontal, vertical and flipped axes. A last test covers label
 * culling by priority.
 */
package com.ixvevio.charting.visuals.axes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.DateRange;
import com.ixvevio.data.model.DoubleRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Axes turning their visible range into ticks, labels and pixel coordinates. */
@RunWith(RobolectricTestRunner.class)
public class AxisTicksTest {

   /** Puts the axis on a chart surface, as the app does, and draws one frame. */
   private static void drawOnChart(AxisBase axis) {
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      IxveVioSurface surface = new IxveVioSurface(activity);
      activity.setContentView(surface);
      surface.getXAxes().add(axis);
      NumericAxis yAxis = new NumericAxis(activity);
      surface.getYAxes().add(yAxis);
      surface.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
      surface.layout(0, 0, 400, 300);
      // Drawing into a throwaway bitmap gives the axis a laid-out size before its ticks are read.
      surface.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
   }

   private static double[] majors(AxisCore axis) {
      // update recomputes the ticks from the current visible range, so a range changed after
      // drawing is picked up without drawing again.
      axis.getTickProvider().update();
      DoubleValues ticks = axis.getTickProvider().getTicks().getMajorTicks();
      // The backing array is copied only up to size, so unused capacity never turns into ticks.
      return Arrays.copyOf(ticks.getItemsArray(), ticks.size());
   }

   @Test
   public void numericAxisTakesNiceStepsWithinTheTickBudget() {
      NumericAxis axis = new NumericAxis(RuntimeEnvironment.getApplication());
      axis.setMaxAutoTicks(10);
      axis.setAutoRange(AutoRange.Never);
      axis.setVisibleRange(new DoubleRange(0.0, 100.0));
      drawOnChart(axis);
      // Steps of 10 would need 11 ticks from 0 to 100, over the limit of 10, so the step becomes
      // 20, which gives 6 ticks.
      assertArrayEquals(new double[] {0, 20, 40, 60, 80, 100}, majors(axis), 1e-9);
      assertEquals("40", axis.getLabelProvider().formatLabel(40.0));

      axis.setVisibleRange(new DoubleRange(-0.3, 0.72));
      double[] small = majors(axis);
      assertTrue(small.length <= 10);
      // Steps of 0.1 over [-0.3, 0.72] would give 11 ticks, so 0.2 is taken; its multiples inside
      // the range run from -0.2 to 0.6, since -0.4 and 0.8 fall outside.
      assertArrayEquals(new double[] {-0.2, 0, 0.2, 0.4, 0.6}, small, 1e-9);
   }

   @Test
   public void dateAxisTicksFallOnWholeMinutes() throws Exception {
      SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      DateAxis axis = new DateAxis(RuntimeEnvironment.getApplication());
      axis.setMaxAutoTicks(10);
      axis.setTextFormatting("HH:mm");
      axis.setAutoRange(AutoRange.Never);
      // The range starts and ends off the minute and is just short of ten minutes long, so the
      // ticks must be rounded onto minute marks.
      axis.setVisibleRange(new DateRange(time.parse("2026-12-12 10:00:07"), time.parse("2026-12-12 10:09:53")));
      drawOnChart(axis);
      double[] ticks = majors(axis);
      assertTrue(ticks.length > 1 && ticks.length <= 10);
      // Ticks are epoch milliseconds, and a whole minute leaves no remainder modulo 60000.
      for (double t : ticks) assertEquals(0, (long) t % 60000);
      assertEquals("10:02", axis.getLabelProvider().formatLabel(time.parse("2026-12-12 10:02:00")));
   }

   @Test
   public void coordinatesMapBothWaysOnEachOrientation() {
      AxisParams params = new AxisParams();
      params.viewportDimension = 200;
      params.isHorizontalAxis = true;
      // A 200-pixel viewport over [0, 100] gives 2 pixels per unit, so 25 maps to 50.
      ICoordinateCalculator horizontal = CoordinateCalculatorFactory.create(params, 0, 100);
      assertEquals(50f, horizontal.getCoordinate(25), 1e-4);
      assertEquals(25, horizontal.getDataValue(50f), 1e-6);

      params.isHorizontalAxis = false;
      ICoordinateCalculator vertical = CoordinateCalculatorFactory.create(params, 0, 100);
      // The vertical axis runs upward: 100 sits at pixel 0 and 25 at 200 - 50 = 150.
      assertEquals(0f, vertical.getCoordinate(100), 1e-4);
      assertEquals(150f, vertical.getCoordinate(25), 1e-4);
      assertEquals(25, vertical.getDataValue(150f), 1e-6);

      params.isHorizontalAxis = true;
      params.flipCoordinates = true;
      ICoordinateCalculator flipped = CoordinateCalculatorFactory.create(params, 0, 100);
      // Flipping reverses the horizontal axis, so 25 lands at 150, as it does on the vertical one.
      assertEquals(150f, flipped.getCoordinate(25), 1e-4);
      assertEquals(25, flipped.getDataValue(150f), 1e-6);
   }

   @Test
   public void overlappingLabelsAreCulledByPriority() {
      IntegerValues kept = new IntegerValues();
      // Four label rects given as left, top, right, bottom, spanning 0-10, 5-15, 14-24 and 30-40
      // along x.
      float[] rects = {0, 0, 10, 10, 5, 0, 15, 10, 14, 0, 24, 10, 30, 0, 40, 10};
      AxisNativeHelpers.performCulling(kept, rects, new int[] {1, 3, 2, 0}, 4);
      // Labels are tried in the order 1, 3, 2, 0: 1 and 3 are kept, 2 is dropped for overlapping 1
      // between 14 and 15, and 0 is dropped for overlapping 1 between 5 and 10.
      assertArrayEquals(new int[] {1, 3}, Arrays.copyOf(kept.getItemsArray(), kept.size()));
   }
}
