package com.ixvevio.drawing.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.ixvevio.core.common.Action2;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.IRenderSurfaceRenderer;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.utility.RenderedMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The Canvas renderer as the chart's renderer drives it: a RenderSurface drawn into a bitmap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderSurfaceTest {

   /** Draws one frame of a 100x100 surface whose renderer runs the given drawing. */
   private static Bitmap drawFrame(final Action2<IRenderContext2D, IAssetManager2D> drawing) {
      // A new surface is built per call, so no state carries over between frames.
      RenderSurface surface = new RenderSurface(RuntimeEnvironment.getApplication());
      surface.setRenderer(new IRenderSurfaceRenderer() {
         @Override public void onDraw(IRenderContext2D rc, IAssetManager2D am) { drawing.execute(rc, am); }
         @Override public void onFrameDrawEnd(RenderedMessage message) { }
         @Override public void onSurfaceAttached(IRenderSurface s) { }
         @Override public void onSurfaceDetached(IRenderSurface s) { }
         @Override public void onSurfaceSizeChanged(int w, int h, int oldW, int oldH) { }
      });
      // Measure and layout give the surface its 100x100 size before it draws.
      surface.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
      surface.layout(0, 0, 100, 100);
      Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
      // A white background makes any untouched pixel read back as exactly WHITE.
      bitmap.eraseColor(Color.WHITE);
      surface.draw(new Canvas(bitmap));
      return bitmap;
   }

   @Test
   public void drawsLineStripRectsAndTextWhereAsked() {
      Bitmap frame = drawFrame(new Action2<IRenderContext2D, IAssetManager2D>() {
         @Override
         public void execute(IRenderContext2D rc, IAssetManager2D am) {
            // An L-shaped strip: (10,10) -> (90,10) -> (90,90).
            rc.drawLinesStrip(new float[] {10, 10, 90, 10, 90, 90}, 0, 6, am.createPen(new PenStyle(Color.RED, false, 3)));
            // Two rects as left, top, right, bottom quads: 20..40 and 50..70 across, 30..50 down.
            // x = 45 falls in the gap between them.
            rc.fillRects(new float[] {20, 30, 40, 50, 50, 30, 70, 50}, 0, 8, am.createBrush(new SolidBrushStyle(Color.BLUE)));
            // Green is counted in rows 60..84, so the text is expected to appear just below y =
            // 60.
            rc.drawText(am.createFont(new FontStyle(20, Color.GREEN)), 10, 60, Color.GREEN, "WWW");
         }
      });
      assertEquals(Color.RED, frame.getPixel(50, 10));
      // (90, 50) lies on the strip's vertical leg.
      assertEquals(Color.RED, frame.getPixel(90, 50));
      assertEquals(Color.BLUE, frame.getPixel(30, 40));
      assertEquals(Color.BLUE, frame.getPixel(60, 40));
      assertEquals(Color.WHITE, frame.getPixel(45, 40));
      // (10, 90) lies in the open corner of the L, where nothing is drawn.
      assertEquals(Color.WHITE, frame.getPixel(10, 90));

      int green = 0;
      for (int x = 0; x < 100; x++)
         for (int y = 60; y < 85; y++)
            if (frame.getPixel(x, y) == Color.GREEN) green++;
      assertTrue("text drawn in green below y=60", green > 20);
   }

   @Test
   public void samePenStyleGivesTheCachedPen() {
      final Object[] pens = new Object[3];
      drawFrame(new Action2<IRenderContext2D, IAssetManager2D>() {
         @Override
         public void execute(IRenderContext2D rc, IAssetManager2D am) {
            pens[0] = am.createPen(new PenStyle(Color.RED, true, 2));
            pens[1] = am.createPen(new PenStyle(Color.RED, true, 2));
            pens[2] = am.createPen(new PenStyle(Color.RED, true, 3));
         }
      });
      // Equal style values must return the same cached instance.
      assertSame(pens[0], pens[1]);
      // A different width must give a different pen.
      assertNotEquals(pens[0], pens[2]);
   }

   @Test
   public void clipRectKeepsDrawingInside() {
      Bitmap frame = drawFrame(new Action2<IRenderContext2D, IAssetManager2D>() {
         @Override
         public void execute(IRenderContext2D rc, IAssetManager2D am) {
            rc.save();
            // The clip keeps only the left half, and restore() drops it so it does not outlast
            // this drawing.
            rc.setClipRect(0, 0, 50, 100);
            rc.fillRects(new float[] {0, 0, 100, 100}, 0, 4, am.createBrush(new SolidBrushStyle(Color.BLUE)));
            rc.restore();
         }
      });
      assertEquals(Color.BLUE, frame.getPixel(25, 50));
      // The fill covered the whole surface, yet the right half stays white.
      assertEquals(Color.WHITE, frame.getPixel(75, 50));
   }
}
