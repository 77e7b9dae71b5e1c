package com.ixvevio.charting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.ixvevio.charting.visuals.IxveVioSurface;

import org.robolectric.Robolectric;

/** A chart surface shown in an activity and drawn into bitmaps, for the chart tests. */
public final class ChartTesting {
   public static final int WIDTH = 400;
   public static final int HEIGHT = 300;

   private ChartTesting() {
   }

   /** A surface shown as the content of a new activity. */
   public static IxveVioSurface newSurface() {
      // setup() takes the activity through create, start and resume, so the surface is attached to
      // a window.
      Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
      IxveVioSurface surface = new IxveVioSurface(activity);
      activity.setContentView(surface);
      return surface;
   }

   /**
    * Draws one frame of the WIDTH x HEIGHT surface. The first pass gives the child views their
    * rects; their posted layout requests run before the frame that is returned, so overlays,
    * tooltips and annotations sit where the chart put them.
    */
   public static Bitmap draw(IxveVioSurface surface) {
      drawOnce(surface);
      // The first frame is thrown away; only the frame drawn after the posted layouts have run is
      // returned.
      return drawOnce(surface);
   }

   private static Bitmap drawOnce(IxveVioSurface surface) {
      // Runs layout requests posted by the previous frame before measuring.
      shadowOf(Looper.getMainLooper()).idle();
      surface.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
      surface.layout(0, 0, WIDTH, HEIGHT);
      Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
      surface.draw(new Canvas(bitmap));
      // Runs work posted while drawing, such as child views asking for layout.
      shadowOf(Looper.getMainLooper()).idle();
      return bitmap;
   }

   /** The series area in surface pixels, as the last frame laid it out. */
   public static Rect seriesArea(IxveVioSurface surface) {
      // Only meaningful after a draw has laid the surface out.
      return surface.getRenderableSeriesArea().getLayoutRect();
   }

   /** How many pixels of the frame inside the rect have exactly this colour. */
   public static int count(Bitmap frame, int color, Rect area) {
      int n = 0;
      // The rect is clipped to the bitmap, so rects that stick out past an edge never reach
      // getPixel. Right and bottom are exclusive.
      for (int x = Math.max(0, area.left); x < Math.min(frame.getWidth(), area.right); x++)
         for (int y = Math.max(0, area.top); y < Math.min(frame.getHeight(), area.bottom); y++)
            if (frame.getPixel(x, y) == color) n++;
      return n;
   }

   public static int count(Bitmap frame, int color) {
      return count(frame, color, new Rect(0, 0, frame.getWidth(), frame.getHeight()));
   }

   /** Whether a pixel of this colour lies within radius pixels of (x, y). */
   public static boolean near(Bitmap frame, int color, int x, int y, int radius) {
      // Radius 1 checks the 3 x 3 block around (x, y).
      return count(frame, color, new Rect(x - radius, y - radius, x + radius + 1, y + radius + 1)) > 0;
   }
}
