/*
 * Tests ImportFile_Activity as the target for a log handed over by another app. Before each test
 * the app starts and a sample log is written into Download. The import screen is then opened with
 * a VIEW, a SEND_MULTIPLE mail or a SEND intent, after a check that the intent resolves to that
 * activity. The first test checks the details shown for each route, and that confirming copies the
 * bytes under the typed name with a .loga ending. The second test checks that an empty name, or a
 * name already in the log folder, is refused and the screen stays open.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.dradeto.smartlite.logdata.LogListTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Importing a log shared or opened from another app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportFileTest {

   private File shared;
   /**
    * This is the folder under external storage where imported logs land.
    */
   private final File logs = new File(Environment.getExternalStorageDirectory(), "dradeTo/LogData");

   @Before
   public void startAppAndShareALog() throws Exception {
      StartApp.start();
      // The shared file is kept in a field so the send intent and the byte comparison use the same
      // file.
      shared = LogListTest.writeLog("Download/ride.log", 12);
   }

   /** Opens the import screen the way the system does for this intent, after checking it routes there. */
   private ImportFile_Activity open(Intent intent) {
      List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
      // The intent's action is the assertion message, so a failure names which route went
      // elsewhere. Only the first resolved target is checked.
      assertEquals(intent.getAction(), ImportFile_Activity.class.getName(), targets.get(0).activityInfo.name);
      // setup runs create, start and resume, so the screen has read its intent before the checks.
      ImportFile_Activity screen = Robolectric.buildActivity(ImportFile_Activity.class, intent).setup().get();
      StartApp.idle(100);
      return screen;
   }

   private Intent send() {
      // SEND carries the file as an EXTRA_STREAM Uri. VIEW carries it as the intent data, and the
      // mail intent carries it as ClipData.
      return new Intent(Intent.ACTION_SEND).setType("application/octet-stream").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
   }

   private static String text(ImportFile_Activity screen, int id) {
      return ((TextView) screen.findViewById(id)).getText().toString();
   }

   /**
    * Types the name and presses OK, then idles so the toast and any file copy have run before the
    * caller checks them.
    */
   private static void ok(ImportFile_Activity screen, String name) {
      ((EditText) screen.findViewById(R.id.logname_edit)).setText(name);
      screen.findViewById(R.id.but_ok).performClick();
      StartApp.idle(100);
   }

   @Test
   public void aSharedViewedOrMailedLogIsShownAndCopiedUnderTheTypedName() throws Exception {
      Intent mail = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("message/rfc822");
      mail.setClipData(ClipData.newRawUri("", Uri.fromFile(shared)));
      // The three routes run in one loop, and only the last screen is kept for the screenshot and
      // the import.
      Intent[] intents = {new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(shared), "*/*"), mail, send()};
      ImportFile_Activity screen = null;
      for (Intent intent : intents) {
         screen = open(intent);
         assertEquals("Import log", text(screen, R.id.litle_txv));
         // The proposed name is the shared file's name without its .log ending.
         assertEquals("ride", text(screen, R.id.logname_edit));
         assertEquals("Created: 2026-01-02 03:04:05", text(screen, R.id.lg_createdtime));
         assertEquals("Length: 00:00:01", text(screen, R.id.lg_recoedlength));
         assertEquals("Size: 0 KB", text(screen, R.id.lg_filesize));
      }
      StartApp.screenshot(screen, "import");
      ok(screen, "my ride");
      // The copy must be byte-identical to the shared file, stored under the typed name with the
      // .loga ending.
      assertArrayEquals(Files.readAllBytes(shared.toPath()), Files.readAllBytes(new File(logs, "my ride.loga").toPath()));
      assertEquals("Log file have been successfully imported", ShadowToast.getTextOfLatestToast());
      // The screen finishes only after a delay, so the test idles two seconds before checking.
      StartApp.idle(2000);
      assertTrue(screen.isFinishing());
   }

   @Test
   public void anEmptyOrExistingNameIsRefused() throws Exception {
      LogListTest.writeLog("dradeTo/LogData/ride.loga", 3);
      ImportFile_Activity screen = open(send());
      ok(screen, "");
      assertEquals(screen.getString(R.string.NameEmpty), ShadowToast.getTextOfLatestToast());
      ok(screen, "ride");
      assertEquals(screen.getString(R.string.MapExist), ShadowToast.getTextOfLatestToast());
      // The existing log keeps the nine lines it was written with, so the refused import did not
      // overwrite it.
      assertEquals("the existing log is kept", 9, Files.readAllLines(new File(logs, "ride.loga").toPath()).size());
      // The folder holds only the existing log, so neither refused attempt left a file behind.
      assertEquals(1, logs.list().length);
      assertTrue(screen.findViewById(R.id.but_ok).isEnabled());
      assertFalse(screen.isFinishing());
   }
}
