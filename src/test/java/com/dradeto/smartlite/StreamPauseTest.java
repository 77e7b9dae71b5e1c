/*
 * Starts linked, waits for the ECU to stream with RPM above zero, leaves the monitor through
 * side-menu row 4 and returns through row 1. In between, RPM must stay exactly at its value from
 * when streaming stopped for a real second.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Leaving the monitor page stops the ECU's stream of values; coming back resumes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamPauseTest {

   /**
    * Reads the RPM the app last stored on the AmsFileReader singleton.
    */
   private static float rpm() {
      return AmsFileReader.getInstance().getVariables().get("RPM").getValue();
   }

   @Test
   public void leavingTheMonitorStopsTheStreamAndComingBackResumesIt() throws Exception {
      Main_Activity main = StartApp.startLinked();
      StartApp.waitFor("the stream", () -> StartApp.ecu.isStreaming() && rpm() > 0, 3000);
      ListView menu = main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
      menu.performItemClick(null, 4, menu.getItemIdAtPosition(4));
      StartApp.waitFor("the stream to stop", () -> !StartApp.ecu.isStreaming(), 3000);
      float stopped = rpm();
      long later = System.currentTimeMillis() + 1000;
      StartApp.waitFor("a second", () -> System.currentTimeMillis() > later, 2000);
      assertEquals(stopped, rpm(), 0);

      menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
      // RPM differing from the frozen value shows new values arrive, not just that the ECU resumed
      // streaming.
      StartApp.waitFor("the stream back", () -> StartApp.ecu.isStreaming() && rpm() != stopped, 3000);
   }
}
