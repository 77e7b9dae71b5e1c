/*
 * Draws one frame of a chart whose X and Y axes both show [0, 20] and that carries one annotation
 * of each kind, each in its own colour, then checks pixels. px and py turn data coordinates into
 * surface pixels, using the series area read after drawing. Each assertion looks for an
 * annotation's colour inside the place its coordinates give it, and for its absence just outside.
 */
package com.ixvevio.charting.visuals.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.ixvevio.charting.ChartTesting;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Annotations placed by data coordinates on a drawn chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotationsTest {
   /**
    * Each annotation has a distinct opaque colour, so an exact pixel match tells which one drew
    * there.
    */
   private static final int LINE = 0xFFFF0000;
   private static final int BOX = 0xFF0000FF;
   private static final int TEXT = 0xFFFFFF00;
   private static final int HORIZONTAL = 0xFF00FFFF;
   private static final int VERTICAL = 0xFFFF00FF;
   private static final int MARKER = 0xFF808000;
   private static final int CUSTOM = 0xFF00FF80;

   private Bitmap frame;
   private Rect area;

   /** Surface pixel of a data point; both axes show [0, 20]. */
   private int px(double x) {
      // X grows rightward from the series area's left edge, so px(10) is the area's horizontal
      // middle.
      return Math.round((float) (area.left + x / 20 * area.width()));
   }

   private int py(double y) {
      // Y runs against screen pixels: py(20) is the area's top and py(0) its bottom.
      return Math.round((float) (area.top + (20 - y) / 20 * area.height()));
   }

   @Test
   public void eachAnnotationIsDrawnWhereItsCoordinatesPlaceIt() {
      IxveVioSurface surface = ChartTesting.newSurface();
      Context context = surface.getContext();
      for (boolean isX : new boolean[] {true, false}) {
         NumericAxis axis = new NumericAxis(context);
         // AutoRange.Never keeps the visible range at [0, 20] set below, which the mapping in px
         // and py relies on.
         axis.setAutoRange(AutoRange.Never);
         axis.setVisibleRange(new DoubleRange(0.0, 20.0));
         (isX ? surface.getXAxes() : surface.getYAxes()).add(axis);
      }

      LineAnnotation line = new LineAnnotation(context);
      line.setX1(2.0);
      line.setY1(2.0);
      line.setX2(8.0);
      line.setY2(8.0);
      line.setStroke(new PenStyle(LINE, false, 3f));
      BoxAnnotation box = new BoxAnnotation(context);
      box.setX1(12.0);
      box.setY1(2.0);
      box.setX2(18.0);
      box.setY2(6.0);
      box.setBackgroundColor(BOX);
      TextAnnotation text = new TextAnnotation(context);
      text.setX1(12.0);
      text.setY1(16.0);
      text.setText("WWW");
      // The wide glyphs of "WWW" give enough text pixels for the count checked below.
      text.setFontStyle(new FontStyle(20, TEXT));
      HorizontalLineAnnotation horizontal = new HorizontalLineAnnotation(context);
      horizontal.setY1(10.0);
      horizontal.setStroke(new PenStyle(HORIZONTAL, false, 3f));
      VerticalLineAnnotation vertical = new VerticalLineAnnotation(context);
      vertical.setX1(10.0);
      vertical.setStroke(new PenStyle(VERTICAL, false, 3f));
      AxisMarkerAnnotation marker = new AxisMarkerAnnotation(context);
      marker.setY1(14.0);
      marker.setBackgroundColor(MARKER);
      View content = new View(context);
      content.setBackgroundColor(CUSTOM);
      // A 20 by 20 minimum size makes a point 10 pixels in from the corner land inside the view.
      content.setMinimumWidth(20);
      content.setMinimumHeight(20);
      CustomAnnotation custom = new CustomAnnotation(context);
      custom.setContentView(content);
      custom.setX1(4.0);
      custom.setY1(16.0);
      surface.getAnnotations().addAll(java.util.Arrays.<IAnnotation>asList(line, box, text, horizontal, vertical, marker, custom));

      frame = ChartTesting.draw(surface);
      // The area is read after drawing because it comes from the layout of the last frame.
      area = ChartTesting.seriesArea(surface);

      // The line runs from (2, 2) to (8, 8) and stops there.
      assertEquals(LINE, frame.getPixel(px(5), py(5)));
      // (9, 9) lies on the same diagonal just past the end point (8, 8), so the absence of red
      // there shows the line is not extended.
      assertNotEquals(LINE, frame.getPixel(px(9), py(9)));
      // The box covers x 12..18, y 2..6.
      assertEquals(BOX, frame.getPixel(px(15), py(4)));
      // y = 7 is above the box's top at 6, and x = 11 is left of its edge at 12.
      assertNotEquals(BOX, frame.getPixel(px(15), py(7)));
      assertNotEquals(BOX, frame.getPixel(px(11), py(4)));
      // The text hangs from its top-left anchor at (12, 16).
      int textPixels = ChartTesting.count(frame, TEXT);
      assertTrue("text drawn", textPixels > 20);
      // The count rectangle runs from the anchor right to the area's edge and down to y = 10, so
      // text above or left of the anchor, or spilling below y = 10, would break the equality.
      assertEquals("all text right of and below its anchor", textPixels,
            ChartTesting.count(frame, TEXT, new Rect(px(12), py(16), area.right, py(10))));
      // The horizontal and vertical lines cross the whole series area at y = 10 and x = 10.
      assertEquals(HORIZONTAL, frame.getPixel(area.left + 3, py(10)));
      assertEquals(HORIZONTAL, frame.getPixel(area.right - 3, py(10)));
      assertEquals(VERTICAL, frame.getPixel(px(10), area.top + 3));
      assertEquals(VERTICAL, frame.getPixel(px(10), area.bottom - 3));
      // The axis marker sits on the Y axis, right of the series area, at y = 14.
      assertTrue(ChartTesting.count(frame, MARKER, new Rect(area.right, py(14) - 1, frame.getWidth(), py(14) + 2)) > 20);
      assertEquals(0, ChartTesting.count(frame, MARKER, area));
      // The custom view's top-left corner is at (4, 16).
      assertEquals(CUSTOM, frame.getPixel(px(4) + 10, py(16) + 10));
      assertNotEquals(CUSTOM, frame.getPixel(px(4) - 3, py(16) - 3));
   }
}
