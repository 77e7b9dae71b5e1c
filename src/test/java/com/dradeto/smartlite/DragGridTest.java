package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradeto.smartlite.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The Pro page's grid shows the ECU's Byte and Para variables live and keeps the order dragged into it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DragGridTest {

   /** The default AMS's Byte and Para variables in file order; its Bit variables have no cell. */
   private static final List<String> CELLS = Arrays.asList("RPM", "TPS_Percent", "Cyl1_Eng_AP", "Fuel5", "Fuel1",
         "T_Eng", "Volt_Batt_indx", "SA", "AFR", "InputVarSt", "AFR_WBO2_CAL", "TPSX", "dTPS", "Vehicle_Speed",
         "Malf1", "Malf2", "Cyl1_Comn_FuelPW", "Cyl1_Final_VM", "GPS_Speed", "GearNum");

   private Main_Activity main;

   private void tapMonitorAgain() {
      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      // Item 1 of the channel menu. One tap shows the Pro page; two more rebuild it through the
      // Simple page.
      menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
      // Gives the page time to appear before the grid is read.
      StartApp.idle(500);
   }

   private GridView grid() {
      // Runs pending fragment transactions, so findFragmentById returns the page just selected.
      main.getFragmentManager().executePendingTransactions();
      return main.getFragmentManager().findFragmentById(R.id.framelayout_main).getView().findViewById(R.id.cubegridview);
   }

   private List<String> cells() {
      List<String> names = new ArrayList<>();
      // Each cell's item is a map whose "citem_name" entry holds the variable name.
      for (int i = 0; i < grid().getCount(); i++) names.add((String) ((Map<?, ?>) grid().getItemAtPosition(i)).get("citem_name"));
      return names;
   }

   private void touch(int action, View cell) {
      long now = SystemClock.uptimeMillis();
      // Touches the cell's centre. getLeft and getTop are relative to the grid, which receives the
      // event.
      MotionEvent event = MotionEvent.obtain(now, now, action, cell.getLeft() + cell.getWidth() / 2f, cell.getTop() + cell.getHeight() / 2f, 0);
      grid().dispatchTouchEvent(event);
      // MotionEvent.obtain takes from a pool, and recycle returns the event to it.
      event.recycle();
   }

   @Test
   public void gridShowsTheVariablesLiveAndKeepsTheDraggedOrder() throws Exception {
      main = StartApp.startLinked();
      tapMonitorAgain();
      assertEquals(CELLS, cells());
      TextView rpm = grid().getChildAt(0).findViewById(R.id.citem_value);
      String first = rpm.getText().toString();
      // Waits up to 3 s for the RPM value to change, which shows the values are live.
      StartApp.waitFor("the RPM cell moving", () -> !rpm.getText().toString().equals(first), 3000);

      // Hold the RPM cell for a second, drag it onto the third cell and let go.
      touch(MotionEvent.ACTION_DOWN, grid().getChildAt(0));
      // The hold of 1.1 s is longer than a long press, before the move starts.
      StartApp.idle(1100);
      touch(MotionEvent.ACTION_MOVE, grid().getChildAt(2));
      StartApp.idle(100);
      touch(MotionEvent.ACTION_UP, grid().getChildAt(2));
      StartApp.idle(500);
      // RPM is dragged from position 0 onto position 2, so the two cells after it move up one
      // place.
      assertEquals(Arrays.asList("TPS_Percent", "Cyl1_Eng_AP", "RPM", "Fuel5"), cells().subList(0, 4));
      // The order is also saved in the preferences as comma-separated names.
      assertTrue(AppPreferences.getDragGridSort(main).startsWith("TPS_Percent,Cyl1_Eng_AP,RPM,Fuel5,"));

      // The Pro page built again (via the Simple page) keeps that order.
      tapMonitorAgain();
      tapMonitorAgain();
      assertEquals(Arrays.asList("TPS_Percent", "Cyl1_Eng_AP", "RPM", "Fuel5"), cells().subList(0, 4));
   }
}
