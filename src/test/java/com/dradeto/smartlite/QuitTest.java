/*
 * Starts the app, presses back on the root page, confirms the quit dialog and checks that the
 * record stored under dradeTo@default now contains that name and that the activity is finishing.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dradeto.smartlite.common.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Back on the root page asks to quit; quitting saves the project record. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuitTest {

   @Test
   public void backAsksToQuitAndQuittingSavesTheProject() {
      Main_Activity main = StartApp.start();
      // StartApp.start saves no project record, so none exists until the quit.
      assertNull(AppPreferences.getProjectRecord(main, "dradeTo@default"));
      main.onBackPressed();
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertNotNull(dialog);
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // Idle time lets the quit handling run on the main looper.
      StartApp.idle(500);
      assertTrue(AppPreferences.getProjectRecord(main, "dradeTo@default").contains("dradeTo@default"));
      assertTrue(main.isFinishing());
   }
}
