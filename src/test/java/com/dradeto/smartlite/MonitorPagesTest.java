/*
 * Walks the linked app through four monitor pages in turn: the portrait simple page shown at
 * start, the portrait pro page after tapping side-menu row 1 again, the landscape pro page after a
 * rotation, and the landscape simple page after another tap. For each page, gaugesMove checks the
 * fragment class in the main frame, snapshots the text of every MonitorItem child and polls until
 * each one's text has changed. The texts helpers flatten a view tree into the string those
 * snapshots compare.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeto.smartlite.fragmentpage.Monitor_H_Pro_Fragment;
import com.dradeto.smartlite.fragmentpage.Monitor_H_Simple_Fragment;
import com.dradeto.smartlite.fragmentpage.Monitor_V_Pro_Fragment;
import com.dradeto.smartlite.fragmentpage.Monitor_V_Simple_Fragment;
import com.dradeto.smartlite.monitoritems.MonitorItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Linked to the ECU, all four monitor pages show its live values on every gauge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MonitorPagesTest {

   private Main_Activity main;

   /**
    * Pre-order walk: each TextView's text is followed by '|', so a group holding TextViews showing
    * 12 and 3.4 yields "12|3.4|".
    */
   private static void texts(View view, StringBuilder out) {
      if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
      if (view instanceof ViewGroup)
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
   }

   private static String texts(View view) {
      StringBuilder out = new StringBuilder();
      texts(view, out);
      return out.toString();
   }

   /** Every gauge of the page (dials, bars, flags, grid) changes what it shows while the engine runs. */
   private void gaugesMove(Class<?> pageClass) throws Exception {
      // Without running pending transactions the frame may still hold the page shown before the
      // tap or rotation.
      main.getFragmentManager().executePendingTransactions();
      Fragment page = main.getFragmentManager().findFragmentById(R.id.framelayout_main);
      assertEquals(pageClass, page.getClass());
      // A real second lets the link's threads deliver values before the snapshot; the two-second
      // limit leaves a margin.
      long settled = System.currentTimeMillis() + 1000;
      StartApp.waitFor("the first values", () -> System.currentTimeMillis() > settled, 2000);
      ViewGroup content = (ViewGroup) page.getView();
      Map<View, String> first = new HashMap<>();
      for (int i = 0; i < content.getChildCount(); i++)
         if (content.getChildAt(i) instanceof MonitorItem) first.put(content.getChildAt(i), texts(content.getChildAt(i)));
      // Guards against passing with no gauges found; only direct children of the page's root view
      // are counted.
      assertTrue(first.size() >= 5);
      Set<View> moved = new HashSet<>();
      // moved keeps gauges across polls, so each gauge only has to differ from its snapshot once
      // within ten seconds.
      StartApp.waitFor("every gauge of " + pageClass.getSimpleName() + " moving", () -> {
         for (View gauge : first.keySet()) if (!texts(gauge).equals(first.get(gauge))) moved.add(gauge);
         return moved.size() == first.size();
      }, 10000);
   }

   private void tapMonitorAgain() {
      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
      StartApp.idle(500);
   }

   @Test
   public void everyMonitorPageShowsTheEngineLive() throws Exception {
      main = StartApp.startLinked();
      gaugesMove(Monitor_V_Simple_Fragment.class);
      tapMonitorAgain();
      gaugesMove(Monitor_V_Pro_Fragment.class);
      // Landscape is applied in place: the resource qualifiers switch to land and the same
      // activity hears the change through onConfigurationChanged, and the page expected after it
      // is the landscape pro one, matching the pro page shown before.
      Configuration land = new Configuration(main.getResources().getConfiguration());
      land.orientation = Configuration.ORIENTATION_LANDSCAPE;
      RuntimeEnvironment.setQualifiers("+land");
      main.onConfigurationChanged(land);
      StartApp.idle(500);
      gaugesMove(Monitor_H_Pro_Fragment.class);
      tapMonitorAgain();
      gaugesMove(Monitor_H_Simple_Fragment.class);
   }
}
