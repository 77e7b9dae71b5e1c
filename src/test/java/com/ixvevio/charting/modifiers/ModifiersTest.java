/*
 * Drives chart modifiers with made-up touch events on a drawn chart of the line y = x, then checks
 * the result through the pixels of a redrawn frame, the text views on the modifier surface, the
 * axes' visible ranges or the series' own state. Each test first calls chart, which sets the
 * surface, the axes, the line and the series area that px, py, touch and the assertions all share.
 * px and py turn data into surface pixels only while both axes still show [0, 20], so they must be
 * used before a gesture changes the ranges. touch moves a shared clock forward by 50 ms for each
 * event and runs the main looper's due work after each dispatch, so what an event caused can be
 * checked as soon as touch returns.
 */
package com.ixvevio.charting.modifiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvevio.charting.ChartTesting;
import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehavior;
import com.ixvevio.charting.modifiers.behaviors.RolloverBehavior;
import com.ixvevio.charting.modifiers.behaviors.RolloverVerticalLineDrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.VerticalSliceBehaviorBase;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.renderableSeries.FastFixedErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The chart modifiers driven by touches on a drawn chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ModifiersTest {
   /**
    * LINE is the series' stroke; OVERLAY is a colour that differs from it, given to whatever a
    * modifier draws so that its pixels can be told apart from the line and the background by exact
    * colour.
    */
   private static final int LINE = 0xFF00FF00;
   private static final int OVERLAY = 0xFFFF00FF;
   /**
    * Pointer index 1 is shifted into the action's index bits, so these events say the second
    * finger went down or up while finger 0 stays on the surface.
    */
   private static final int SECOND_POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
   private static final int SECOND_POINTER_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

   /**
    * Each chart call sets these fields anew, and the helpers below read them, so chart must run
    * before any touch, px or py.
    */
   private IxveVioSurface surface;
   private NumericAxis xAxis;
   private NumericAxis yAxis;
   private FastLineRenderableSeries<Double, Double> line;
   /**
    * The series area in surface pixels, read after the first draw, because px and py need its
    * final position and size.
    */
   private Rect area;
   /**
    * Starts at the current uptime; touch adds 50 ms before every event, so a tap's down and up lie
    * 50 ms apart and the two taps of a double tap begin 100 ms apart.
    */
   private long time = SystemClock.uptimeMillis();

   /** Draws a chart of the line y = x for x in [0, 20], named "Ch0", with these modifiers. */
   private void chart(IChartModifier... modifiers) {
      surface = ChartTesting.newSurface();
      xAxis = new NumericAxis(surface.getContext());
      yAxis = new NumericAxis(surface.getContext());
      XyDataSeries<Double, Double> data = new XyDataSeries<>(Double.class, Double.class);
      data.setSeriesName("Ch0");
      // 21 points, x = 0 to 20 inclusive, each with y equal to x, so the data spans [0, 20] on
      // both axes, which is what px and py assume.
      for (int i = 0; i <= 20; i++) data.append((double) i, (double) i);
      line = new FastLineRenderableSeries<>();
      line.setDataSeries(data);
      line.setStrokeStyle(new PenStyle(LINE, false, 3f));
      surface.getXAxes().add(xAxis);
      surface.getYAxes().add(yAxis);
      surface.getRenderableSeries().add(line);
      for (IChartModifier modifier : modifiers) surface.getChartModifiers().add(modifier);
      ChartTesting.draw(surface);
      area = ChartTesting.seriesArea(surface);
   }

   /** Surface x of a data x while the X axis shows [0, 20]. */
   private float px(double x) {
      // Example: with area.left = 40 and a width of 400, x = 12 gives 40 + 12 / 20 × 400 = 280.
      return (float) (area.left + x / 20 * area.width());
   }

   /** Surface y of a data y while the Y axis shows [0, 20]. */
   private float py(double y) {
      // Surface y grows downward, so the value is flipped: y = 20 lands on area.top and y = 0 on
      // area.top + height; with a top of 10 and a height of 300, y = 5 gives 10 + 15 / 20 × 300 =
      // 235.
      return (float) (area.top + (20 - y) / 20 * area.height());
   }

   /**
    * Dispatches an event with one pointer per (x, y) pair, 50 ms after the previous one, then runs
    * the work it posted.
    */
   private void touch(int action, float... xy) {
      time += 50;
      // Coordinates come in x, y pairs, so the pointer count is half the varargs length; an odd
      // trailing value is dropped.
      int count = xy.length / 2;
      MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
      MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
      for (int i = 0; i < count; i++) {
         properties[i] = new MotionEvent.PointerProperties();
         // Ids equal the indices, so finger 0 keeps id 0 while finger 1 joins and leaves during a
         // pinch.
         properties[i].id = i;
         properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
         coords[i] = new MotionEvent.PointerCoords();
         coords[i].x = xy[2 * i];
         coords[i].y = xy[2 * i + 1];
         coords[i].pressure = 1;
         coords[i].size = 1;
      }
      // Down time and event time are both the new clock value; the trailing arguments are meta
      // state 0, button state 0, x and y precision 1, device 0, edge flags 0, source 0 and flags
      // 0.
      MotionEvent event = MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
      surface.dispatchTouchEvent(event);
      event.recycle();
      // idle runs only work that is already due without moving the looper clock; delayed work such
      // as a zoom animation needs idleFor, as the double-tap check does.
      shadowOf(Looper.getMainLooper()).idle();
   }

   /**
    * Four events: down at the start, a move to the midpoint, a move to the end and up there, so
    * the gesture has two move steps.
    */
   private void drag(float fromX, float fromY, float toX, float toY) {
      touch(MotionEvent.ACTION_DOWN, fromX, fromY);
      touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
      touch(MotionEvent.ACTION_MOVE, toX, toY);
      touch(MotionEvent.ACTION_UP, toX, toY);
   }

   /** The shown text views under the view. */
   private static List<TextView> texts(View view) {
      // Depth first in child order, so a text view comes before its children and earlier siblings
      // before later ones; the legend test depends on that order.
      List<TextView> found = new ArrayList<>();
      if (view instanceof TextView && view.isShown()) found.add((TextView) view);
      if (view instanceof ViewGroup)
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
      return found;
   }

   /**
    * Each shown text on the modifier surface is followed by '|', so "" means no tooltip and
    * "Ch0\n12|" means one tooltip with the series name above the value 12.
    */
   private static String tooltipTexts(IxveVioSurface surface) {
      StringBuilder text = new StringBuilder();
      for (TextView view : texts(surface.getModifierSurface().getView())) text.append(view.getText()).append('|');
      return text.toString();
   }

   /**
    * A tolerance of 0.3 data units allows for the pixel rounding in px, py and the gesture maths.
    */
   private static void assertRange(double min, double max, IRange range) {
      assertEquals("min of " + range, min, range.getMinAsDouble(), 0.3);
      assertEquals("max of " + range, max, range.getMaxAsDouble(), 0.3);
   }

   @Test
   public void rolloverDrawsItsLineAndShowsTheSeriesValueUnderTheFinger() {
      RolloverModifier rollover = new RolloverModifier();
      rollover.setDrawVerticalLine(false);
      chart(rollover);
      // Switched on while attached, the line shows from then on.
      rollover.setDrawVerticalLine(true);
      // A 5 px wide line in OVERLAY covers the whole pixel column at px(12), so an exact colour
      // match at its centre works.
      rollover.getVerticalLinePaint().setColor(OVERLAY);
      rollover.getVerticalLinePaint().setStrokeWidth(5f);

      touch(MotionEvent.ACTION_DOWN, px(6), py(10));
      touch(MotionEvent.ACTION_MOVE, px(12), py(10));
      Bitmap frame = ChartTesting.draw(surface);

      // Three heights, near the bottom, the middle and the top, check that the line crosses the
      // whole plot and does not stop near the finger.
      for (double y : new double[] {2, 10, 18}) {
         assertEquals("line at x = 12", OVERLAY, frame.getPixel(Math.round(px(12)), Math.round(py(y))));
         assertNotEquals("no line at x = 6", OVERLAY, frame.getPixel(Math.round(px(6)), Math.round(py(y))));
      }
      // On y = x the value at x = 12 is 12.
      assertEquals("Ch0\n12|", tooltipTexts(surface));
   }

   @Test
   public void aSliceAddedToTheRolloverShowsItsValueUntilRemoved() {
      // The rollover is assembled from three behaviours, and the test keeps this one so it can
      // edit its slices list directly.
      RolloverBehavior<RolloverModifier> behavior = new RolloverBehavior<>(RolloverModifier.class);
      chart(new RolloverModifier(new RolloverVerticalLineDrawableBehavior(RolloverModifier.class), behavior,
            new AxisTooltipsBehavior<>(RolloverModifier.class)));
      // A slice pinned at the surface x of data x = 6; its tooltip comes after the finger's slice
      // in the joined text.
      VerticalSliceBehaviorBase<RolloverModifier>.Slice fixed = behavior.new Slice();
      fixed.setCoordToSlice(px(6));
      behavior.slices.add(fixed);

      touch(MotionEvent.ACTION_DOWN, px(12), py(10));
      ChartTesting.draw(surface);
      assertEquals("Ch0\n12|Ch0\n6|", tooltipTexts(surface));

      // Once the slice is removed, only the finger's slice is left, and the move to x = 14
      // together with the redraw refreshes the tooltips.
      behavior.slices.remove(fixed);
      touch(MotionEvent.ACTION_MOVE, px(14), py(10));
      ChartTesting.draw(surface);
      assertEquals("Ch0\n14|", tooltipTexts(surface));
   }

   @Test
   public void dragPansPinchZoomsAndDoubleTapZoomsToExtents() {
      // The three modifiers sit in one group, so a single stream of touches reaches drag panning,
      // pinching and the double tap.
      chart(new ModifierGroup(new ZoomPanModifier(), new PinchZoomModifier(), new ZoomExtentsModifier()));
      float y = py(10);

      // The data follows the finger, 4 units to the left.
      drag(px(12), y, px(8), y);
      // The finger moves from 12 to 8, so the X range shifts by +4 from [0, 20] to [4, 24]; a
      // level drag leaves Y as it was.
      assertRange(4, 24, xAxis.getVisibleRange());
      assertRange(0, 20, yAxis.getVisibleRange());

      // Two fingers spread apart around the middle, where X is 14 and Y is 10.
      float c = area.exactCenterX();
      // One finger goes down alone, then a second joins at the mirrored offset; the moves spread
      // them from 90 px to 115, 140 and 165 px either side of c, and the fingers then lift in
      // reverse order.
      touch(MotionEvent.ACTION_DOWN, c - 90, y);
      touch(SECOND_POINTER_DOWN, c - 90, y, c + 90, y);
      for (int d = 115; d <= 165; d += 25) touch(MotionEvent.ACTION_MOVE, c - d, y, c + d, y);
      touch(SECOND_POINTER_UP, c - 165, y, c + 165, y);
      touch(MotionEvent.ACTION_UP, c - 165, y);
      IRange x = xAxis.getVisibleRange(), yRange = yAxis.getVisibleRange();
      // Both spans are expected to fall below half of the starting 20, even though the fingers
      // moved only sideways, and each range must stay centred on the pinch point.
      assertTrue("X zoomed in: " + x, x.getMaxAsDouble() - x.getMinAsDouble() < 10);
      assertTrue("Y zoomed in: " + yRange, yRange.getMaxAsDouble() - yRange.getMinAsDouble() < 10);
      assertEquals(14, (x.getMinAsDouble() + x.getMaxAsDouble()) / 2, 0.3);
      assertEquals(10, (yRange.getMinAsDouble() + yRange.getMaxAsDouble()) / 2, 0.3);

      // Two taps at the same spot, with the second down 50 ms after the first up, form a double
      // tap; the one-second idleFor lets zooming to the extents finish before the ranges are read.
      touch(MotionEvent.ACTION_DOWN, c, y);
      touch(MotionEvent.ACTION_UP, c, y);
      touch(MotionEvent.ACTION_DOWN, c, y);
      touch(MotionEvent.ACTION_UP, c, y);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      assertRange(0, 20, xAxis.getVisibleRange());
      assertRange(0, 20, yAxis.getVisibleRange());
   }

   @Test
   public void rubberBandShowsItsBandThenZoomsToIt() {
      RubberBandXyZoomModifier rubberBand = new RubberBandXyZoomModifier();
      // With animation off, the zoom is applied on the up event; an OVERLAY fill makes the band
      // visible by exact colour.
      rubberBand.setIsAnimated(false);
      rubberBand.setRubberBandFillStyle(new SolidBrushStyle(OVERLAY));
      chart(rubberBand);

      // The band runs from (4, 16) to (12, 8), so (6, 14) lies inside it and (14, 14) lies to its
      // right.
      touch(MotionEvent.ACTION_DOWN, px(4), py(16));
      touch(MotionEvent.ACTION_MOVE, px(8), py(12));
      touch(MotionEvent.ACTION_MOVE, px(12), py(8));
      Bitmap frame = ChartTesting.draw(surface);
      assertEquals("inside the band", OVERLAY, frame.getPixel(Math.round(px(6)), Math.round(py(14))));
      assertNotEquals("outside the band", OVERLAY, frame.getPixel(Math.round(px(14)), Math.round(py(14))));

      touch(MotionEvent.ACTION_UP, px(12), py(8));
      // On release the axes zoom to the band's corners: X to [4, 12] and Y to [8, 16].
      assertRange(4, 12, xAxis.getVisibleRange());
      assertRange(8, 16, yAxis.getVisibleRange());
   }

   @Test
   public void draggingAnAxisScalesOrPansThatAxis() {
      XAxisDragModifier xDrag = new XAxisDragModifier();
      // X gets Scale and Y gets Pan, so one test covers both drag modes, each on its own axis.
      xDrag.setDragMode(AxisDragModifierBase.AxisDragMode.Scale);
      YAxisDragModifier yDrag = new YAxisDragModifier();
      yDrag.setDragMode(AxisDragModifierBase.AxisDragMode.Pan);
      chart(xDrag, yDrag);
      // Points 10 px outside the series area, below it for the X axis and to its right for the Y
      // axis, where the drags reach the axis modifiers.
      float belowArea = area.bottom + 10, rightOfArea = area.right + 10;

      // Dragging the right half of the X axis to the right stretches the data: the minimum stays.
      drag(px(12), belowArea, px(16), belowArea);
      assertRange(0, 16, xAxis.getVisibleRange());
      // Dragging along X leaves the Y range alone.
      assertRange(0, 20, yAxis.getVisibleRange());

      // Dragging the Y axis up moves the data up with the finger.
      drag(rightOfArea, py(8), rightOfArea, py(12));
      // The finger goes from the pixel of y = 8 up to the pixel of y = 12, 4 units, so [0, 20]
      // shifts down to [-4, 16], while X keeps the scale from the first drag.
      assertRange(-4, 16, yAxis.getVisibleRange());
      assertRange(0, 16, xAxis.getVisibleRange());
   }

   @Test
   public void cursorDrawsCrosshairAndTooltipAboveTheFinger() {
      CursorModifier cursor = new CursorModifier();
      chart(cursor);
      cursor.getCrosshairPaint().setColor(OVERLAY);
      cursor.getCrosshairPaint().setStrokeWidth(3f);

      // The cursor sits 50 px above the finger, at y = 10 when the finger is at y = 10 - 50 px.
      float fingerY = py(10) + 50;
      // The down lands 20 px lower, and the move then places the finger at fingerY, which puts the
      // crosshair on the pixel row of y = 10.
      touch(MotionEvent.ACTION_DOWN, px(10), fingerY + 20);
      touch(MotionEvent.ACTION_MOVE, px(10), fingerY);
      Bitmap frame = ChartTesting.draw(surface);

      int cx = Math.round(px(10)), cy = Math.round(py(10));
      // These samples lie 5 px inside the left, right and bottom edges, far from the crossing
      // point, so the lines must cross the whole area, and the row at the finger's height must not
      // carry one.
      assertEquals("horizontal line", OVERLAY, frame.getPixel(area.left + 5, cy));
      assertEquals("horizontal line", OVERLAY, frame.getPixel(area.right - 5, cy));
      assertEquals("vertical line", OVERLAY, frame.getPixel(cx, area.bottom - 5));
      assertNotEquals("no line through the finger", OVERLAY, frame.getPixel(area.left + 5, Math.round(fingerY)));
      assertEquals("Ch0\n10|", tooltipTexts(surface));
   }

   @Test
   public void tooltipShowsTheValueOfTheHitPoint() {
      chart(new TooltipModifier());

      // The finger is 50 px below the point (10, 10), yet the tooltip names that point; after up
      // nothing is shown.
      touch(MotionEvent.ACTION_DOWN, px(10), py(10) + 50);
      assertEquals("Ch0\n10|", tooltipTexts(surface));

      touch(MotionEvent.ACTION_UP, px(10), py(10) + 50);
      assertEquals("", tooltipTexts(surface));
   }

   @Test
   public void legendListsTheSeriesAndItsCheckBoxHidesIt() {
      chart(new LegendModifier(RuntimeEnvironment.getApplication()));
      // The legend's views sit in the renderable series area, and the two shown text views are the
      // CheckBox first and the name second.
      List<TextView> rows = texts(surface.getRenderableSeriesArea().getView());
      assertEquals(2, rows.size());
      assertEquals("Ch0", rows.get(1).getText().toString());
      CheckBox box = (CheckBox) rows.get(0);
      assertTrue(box.isChecked());

      Rect boxRect = new Rect();
      // getDrawingRect gives the box's own coordinates; the offset call turns them into surface
      // coordinates, which touch dispatches in.
      box.getDrawingRect(boxRect);
      surface.offsetDescendantRectToMyCoords(box, boxRect);
      touch(MotionEvent.ACTION_DOWN, boxRect.exactCenterX(), boxRect.exactCenterY());
      touch(MotionEvent.ACTION_UP, boxRect.exactCenterX(), boxRect.exactCenterY());
      Bitmap frame = ChartTesting.draw(surface);

      assertFalse(line.getIsVisible());
      // Both the flag and the pixels are checked: no pixel within 2 px of (10, 10) may keep the
      // line colour.
      assertFalse(ChartTesting.near(frame, LINE, Math.round(px(10)), Math.round(py(10)), 2));
   }

   @Test
   public void tappingTheLineSelectsItAndTappingElsewhereDeselects() {
      chart(new SeriesSelectionModifier());

      touch(MotionEvent.ACTION_DOWN, px(10), py(10));
      touch(MotionEvent.ACTION_UP, px(10), py(10));
      assertTrue(line.getIsSelected());
      assertTrue(surface.getSelectedRenderableSeries().contains(line));

      // (15, 5) is 10 units below the line, so this tap hits nothing and empties the surface's
      // selection list.
      touch(MotionEvent.ACTION_DOWN, px(15), py(5));
      touch(MotionEvent.ACTION_UP, px(15), py(5));
      assertFalse(line.getIsSelected());
      assertTrue(surface.getSelectedRenderableSeries().isEmpty());
   }

   @Test
   public void tappingTheSelectedLineAgainDeselectsIt() {
      chart(new SeriesSelectionModifier());

      // A finger that moves a little while tapping still selects the line.
      touch(MotionEvent.ACTION_DOWN, px(10), py(10));
      touch(MotionEvent.ACTION_MOVE, px(10) + 1, py(10));
      touch(MotionEvent.ACTION_UP, px(10) + 1, py(10));
      assertTrue(line.getIsSelected());

      // A second plain tap on the selected line switches the selection off.
      touch(MotionEvent.ACTION_DOWN, px(10), py(10));
      touch(MotionEvent.ACTION_UP, px(10), py(10));
      assertFalse(line.getIsSelected());
   }

   @Test
   public void errorBarTooltipShowsTheLowBarBelowThePoint() {
      chart(new TooltipModifier());
      FastFixedErrorBarsRenderableSeries<Double, Double> bars = new FastFixedErrorBarsRenderableSeries<>();
      // The bars reuse the line's data and replace the line at index 0; the draw before the touch
      // lets the hit test see the bars.
      bars.setDataSeries(line.getDataSeries());
      surface.getRenderableSeries().set(0, bars);
      ChartTesting.draw(surface);

      // The default errors are 10 % of the value on each side.
      touch(MotionEvent.ACTION_DOWN, px(10), py(10) + 50);
      // At x = 10 the value is 10, so the bars reach 11 and 9.
      assertEquals("Ch0\nHighest: 11\nLowest: 9|", tooltipTexts(surface));
   }
}
