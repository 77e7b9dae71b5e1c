/*
 * Checks that the status bar follows a dropped and restored link. After StartApp.ecu.powerOff, the
 * link state must leave 232 and the mark must turn red. After powerOn, the state must return to
 * 232 with a green mark. The linkMark helper reads which mipmap the mark's background was made
 * from, and rpm reads the live RPM value.
 */
package com.dradeto.smartlite;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ecu.EcuLink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** When the ECU drops the link the status bar shows it, and the app links up again by itself. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkLossTest {

   private Main_Activity main;

   private int linkMark() {
      return shadowOf(main.findViewById(R.id.index_blink).getBackground()).getCreatedFromResId();
   }

   private static float rpm() {
      return AmsFileReader.getInstance().getVariables().get("RPM").getValue();
   }

   @Test
   public void aLostLinkIsShownAndTheAppReconnects() throws Exception {
      main = StartApp.startLinked();
      StartApp.waitFor("the green link mark", () -> linkMark() == R.mipmap.indexmark_g, 3000);

      StartApp.ecu.powerOff();
      StartApp.waitFor("the red link mark", () -> EcuLink.linkState != 232 && linkMark() == R.mipmap.indexmark_r, 8000);

      StartApp.ecu.powerOn();
      // Relinking is allowed up to fifteen seconds, longer than the drop is given to show.
      StartApp.waitFor("the link back", () -> EcuLink.linkState == 232 && linkMark() == R.mipmap.indexmark_g, 15000);
      float before = rpm();
      // RPM must change after relinking, which shows values are read again and not just that the
      // state is back.
      StartApp.waitFor("live values again", () -> rpm() != before, 3000);
   }
}
