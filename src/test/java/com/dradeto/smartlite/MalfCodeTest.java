/*
 * Checks the malfunction code page against codes raised on StartApp.ecu. After P0262 is raised and
 * the page is opened from side-menu row 2, the list must show exactly that code with the no-code
 * label hidden. After the code is cleared, the list empties and the label shows. The codes helper
 * builds each group view from the adapter and joins their code texts with spaces.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeto.smartlite.fragmentpage.MalfCode_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The malfunction-code page lists the codes the ECU raises, and "no code" when it raises none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MalfCodeTest {

   private static String codes(ExpandableListView list) {
      ExpandableListAdapter adapter = list.getExpandableListAdapter();
      StringBuilder shown = new StringBuilder();
      for (int i = 0; i < adapter.getGroupCount(); i++)
         shown.append(((TextView) adapter.getGroupView(i, false, null, list).findViewById(R.id.p_txv)).getText()).append(' ');
      return shown.toString().trim();
   }

   @Test
   public void listsTheActiveCodesAndNoCodeWhenNone() throws Exception {
      Main_Activity main = StartApp.startLinked();
      StartApp.ecu.raise("P0262");
      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      menu.performItemClick(null, 2, menu.getItemIdAtPosition(2));
      StartApp.idle(500);
      View page = main.getFragmentManager().findFragmentById(R.id.framelayout_main).getView();
      // The page must be the malfunction code fragment before its list and label are read.
      assertEquals(MalfCode_Fragment.class, main.getFragmentManager().findFragmentById(R.id.framelayout_main).getClass());
      ExpandableListView list = page.findViewById(R.id.list_view);
      TextView none = page.findViewById(R.id.nomalf_txv);

      // The page refreshes on its own schedule, so the test polls for up to seven seconds rather
      // than asserting at once.
      StartApp.waitFor("P0262 listed", () -> codes(list).equals("P0262"), 7000);
      assertEquals(View.INVISIBLE, none.getVisibility());
      StartApp.ecu.clear("P0262");
      // Clearing the code must show the no-code label, and the list is then checked to be empty.
      StartApp.waitFor("no code", () -> none.getVisibility() == View.VISIBLE, 7000);
      assertEquals("", codes(list));
   }
}
