/*
 * Robolectric tests of the guide: they launch GuideStart_Activity through its start method, click
 * next through four pages checking the pager position and the text indicator, and check that
 * finish and skip close it. Page images load off the main thread, so shownColour polls the main
 * looper until a bitmap appears and reads its centre pixel. Other cases cover a recreation with no
 * locale set and a Chinese locale that picks other images.
 */
package com.dradeto.appguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Locale;

/**
 * Native graphics mode gives bitmaps real pixels, which shownColour reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideStart_ActivityTest {

  /**
   * Indicator marks for the current page and for the others.
   */
  private static final String FULL = "\u25A0", EMPTY = "\u25A1";

  /** Starts the guide the way Main_Activity does and returns the launched activity. */
  private GuideStart_Activity startGuide(Locale locale) {
    // A plain activity is the caller; Robolectric records the intent start() sends rather than
    // launching it.
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    GuideStart_Activity.start(caller, locale);
    Intent started = shadowOf(caller).getNextStartedActivity();
    assertEquals(GuideStart_Activity.class.getName(), started.getComponent().getClassName());
    // The recorded intent, with whatever extras start() put in it, builds the guide activity under
    // test.
    return Robolectric.buildActivity(GuideStart_Activity.class, started).setup().get();
  }

  private static String indicator(int page) {
    StringBuilder s = new StringBuilder();
    // For page 1 this gives EMPTY, FULL, EMPTY, EMPTY, each followed by two spaces.
    for (int i = 0; i < 4; i++) s.append(i == page ? FULL : EMPTY).append("  ");
    return s.toString();
  }

  /** Waits for the image loader's threads and returns the colour in the middle of the page image. */
  private static int shownColour(ImageView image) throws InterruptedException {
    // Polls for up to about 4 seconds (200 rounds of 20 ms), running main-looper tasks each round
    // so a result posted back by a loader thread reaches the view.
    for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    Drawable d = image.getDrawable();
    assertTrue("no image shown", d instanceof BitmapDrawable);
    Bitmap b = ((BitmapDrawable) d).getBitmap();
    // The mask drops alpha so colours are compared as 0xRRGGBB.
    return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF;
  }

  /**
   * Lets the pager's scroll run out and draws frames, as the screen would: Robolectric has no
   * surface, so it never draws by itself.
   */
  private static void drawFrameLater(Activity activity) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View decor = activity.getWindow().getDecorView();
    Canvas screen = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
    // Each frame is followed by idling the looper so work posted during the draw runs.
    for (int frame = 0; frame < 2; frame++) {
      decor.draw(screen);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static ImageView pageImage(GuideStart_Activity guide) {
    return guide.findViewById(R.id.fragment_wizard_social_image);
  }

  @Test
  public void nextWalksThePagesAndFinishCloses() throws Exception {
    GuideStart_Activity guide = startGuide(Locale.ENGLISH);
    ViewPager pager = guide.findViewById(R.id.activity_wizard_social_pager);
    TextView next = guide.findViewById(R.id.activity_wizard_social_next);
    TextView position = guide.findViewById(R.id.activity_wizard_social_possition);

    assertEquals(0, pager.getCurrentItem());
    assertEquals(indicator(0), position.getText().toString());
    // The first English page's image has this colour at its centre.
    assertEquals(0xE53935, shownColour(pageImage(guide)));

    for (int page = 1; page < 4; page++) {
      next.performClick();
      drawFrameLater(guide);
      assertEquals(page, pager.getCurrentItem());
      assertEquals(indicator(page), position.getText().toString());
    }
    // On the last page the next button reads FINISH, and the guide stays open until it is clicked.
    assertEquals("FINISH", next.getText().toString());
    assertFalse(guide.isFinishing());

    next.performClick();
    assertTrue(guide.isFinishing());
  }

  @Test
  public void skipClosesAtOnce() {
    GuideStart_Activity guide = startGuide(Locale.ENGLISH);
    ((TextView) guide.findViewById(R.id.activity_wizard_social_skip)).performClick();
    assertTrue(guide.isFinishing());
  }

  @Test
  public void recreatedAfterProcessDeathShowsTheImages() throws Exception {
    // The system brings the guide back in a new process: start() has not run, so no locale is set.
    GuideStart_Activity.appLocale = null;
    // Built with no intent from start(); the first page must still show the same image colour as
    // the English guide.
    GuideStart_Activity guide = Robolectric.buildActivity(GuideStart_Activity.class).setup().get();
    assertEquals(0xE53935, shownColour(pageImage(guide)));
  }

  @Test
  public void chineseLocaleShowsTheChineseImages() throws Exception {
    GuideStart_Activity guide = startGuide(Locale.SIMPLIFIED_CHINESE);
    // A different centre colour shows the locale chose another image set.
    assertEquals(0x8E24AA, shownColour(pageImage(guide)));
  }
}
