/*
 * Opens side-menu row 5, checks the address the web view was given, toggles the policy button
 * twice and returns to the portrait simple monitor page. The policy text and the web view swap
 * visibility on each click, while the button label alternates between the Quit and ReadingPolicy
 * strings.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeto.smartlite.fragmentpage.Monitor_V_Simple_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The news page (side-menu row 5): its web address, the privacy policy and return. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {

   @Test
   public void newsLoadsItsPageSwapsToThePolicyAndReturnsToTheMonitor() {
      Main_Activity main = StartApp.start();
      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      menu.performItemClick(null, 5, menu.getItemIdAtPosition(5));
      // A second on the main looper lets the page be shown and its web view be given its address.
      StartApp.idle(1000);

      // Robolectric's WebView records the address without loading it.
      WebView web = main.findViewById(R.id.web_view);
      assertEquals("https://www.vendor.example", shadowOf(web).getLastLoadedUrl());

      View policyText = main.findViewById(R.id.policy_scroll);
      TextView policyButton = main.findViewById(R.id.read_policy);
      // INVISIBLE rather than GONE is expected for whichever view is hidden, on both clicks.
      policyButton.performClick();
      assertEquals(View.VISIBLE, policyText.getVisibility());
      assertEquals(View.INVISIBLE, web.getVisibility());
      assertEquals(main.getString(R.string.Quit), policyButton.getText().toString());
      policyButton.performClick();
      assertEquals(View.INVISIBLE, policyText.getVisibility());
      assertEquals(View.VISIBLE, web.getVisibility());
      assertEquals(main.getString(R.string.ReadingPolicy), policyButton.getText().toString());

      main.findViewById(R.id.return_but).performClick();
      StartApp.idle(500);
      // The return click commits the monitor page; pending transactions must run before the frame
      // is read.
      main.getFragmentManager().executePendingTransactions();
      assertEquals(Monitor_V_Simple_Fragment.class, main.getFragmentManager().findFragmentById(R.id.framelayout_main).getClass());
   }
}
