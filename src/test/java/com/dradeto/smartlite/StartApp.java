package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.pj_item.PJ_Item;
import com.dradeto.smartlite.common.AppPreferences;
import com.dradeto.smartlite.fragmentpage.Monitor_V_Simple_Fragment;
import com.dradeto.smartlite.gps.GpsLocationManager;
import com.dradeto.smartlite.stubs.EcuStandIn;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

/**
 * Starts the app the way a phone would: the host's part only (the user grants the permissions,
 * storage is mounted, Bluetooth is on with the ECU stand-in of stubs/ paired and switched on, time
 * passes, and Play services' part: GPS fixes go to the app's location listener while GPS support
 * is on), then the app's own splash opens the main screen. Prints what the main screen shows and
 * writes target/start.png. Run it alone with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

   /** The ECU stand-in paired with the host's Bluetooth; the user picks it in the settings. */
   public static EcuStandIn ecu;

   /** Grants what the user would grant, mounts storage and runs the splash; returns the main screen. */
   public static Main_Activity start() {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      pairEcu();

      Opening_Activity splash = Robolectric.buildActivity(Opening_Activity.class).setup().get();
      idle(1500);
      Intent main = shadowOf(splash).getNextStartedActivity();
      assertTrue("the splash finishes after opening the main screen", splash.isFinishing());
      Main_Activity activity = Robolectric.buildActivity(Main_Activity.class, main).setup().get();
      idle(2000);
      if (GpsLocationManager.getInstance() != null) gpsFix(0, 0);
      return activity;
   }

   /** Play services' part, which this host lacks: hands the app's location listener a fix. */
   public static void gpsFix(float metresPerSecond, double altitude) {
      Location fix = new Location("fused");
      fix.setSpeed(metresPerSecond);
      fix.setAltitude(altitude);
      GpsLocationManager.getInstance().onLocationChanged(fix);
   }

   /** A later start: the ECU was picked in the settings before, so the app links up with it at start. */
   public static Main_Activity startLinked() throws InterruptedException {
      saveProject(null, null);
      Main_Activity main = start();
      waitFor("the link to the ECU", () -> EcuLink.linkState == 232, 10000);
      return main;
   }

   /** The project record a later start finds: the ECU picked before, and the project's map (AMS) and firmware (SOF) files. */
   public static void saveProject(File ams, File sof) {
      PJ_Item project = new PJ_Item("dradeTo@default", "dradeTo", "n/a", "n/a", "n/a", ams, sof);
      project.setbLinkMAC(EcuStandIn.ADDRESS);
      project.setbLinkName(EcuStandIn.NAME);
      AppPreferences.saveProject(RuntimeEnvironment.getApplication(), project.getPJ_Name(), new Gson().toJson(project));
   }

   /** Bluetooth is on, the ECU stand-in is paired (a bonded classic device) and switched on. */
   private static void pairEcu() {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      shadowOf(adapter).setEnabled(true);
      BluetoothDevice device = adapter.getRemoteDevice(EcuStandIn.ADDRESS);
      shadowOf(device).setName(EcuStandIn.NAME);
      shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
      shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
      shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singleton(device)));
      if (ecu != null) ecu.powerOff();
      ecu = new EcuStandIn(device);
      ecu.powerOn();
   }

   /** Lets real time pass for the link's threads while the main thread runs, until done holds. */
   public static void waitFor(String what, BooleanSupplier done, long timeoutMs) throws InterruptedException {
      long end = System.currentTimeMillis() + timeoutMs;
      while (!done.getAsBoolean()) {
         assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
         idle(20);
         Thread.sleep(20);
      }
   }

   /** Lets time pass on the main thread. */
   public static void idle(long ms) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
   }

   /** Draws the window into target/<name>.png, as the screen would show it. */
   public static void screenshot(Activity activity, String name) throws Exception {
      View root = activity.getWindow().getDecorView();
      Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
   }

   private static void printTexts(View view, StringBuilder out) {
      if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
         out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
      if (view instanceof ViewGroup)
         for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i), out);
   }

   @Test
   public void startShowsTheSimpleMonitorPage() throws Exception {
      Main_Activity main = start();
      Fragment page = main.getFragmentManager().findFragmentById(R.id.framelayout_main);
      StringBuilder shown = new StringBuilder("Main screen page: " + page.getClass().getSimpleName() + "\n");
      printTexts(main.getWindow().getDecorView(), shown);
      System.out.println(shown);
      screenshot(main, "start");
      assertEquals(Monitor_V_Simple_Fragment.class, page.getClass());
   }

   @Test
   public void splashOpensTheMainScreenWhenThePermissionsAreGrantedByTheTimeTheRequestReturns() {
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      Opening_Activity splash = Robolectric.buildActivity(Opening_Activity.class).setup().get();
      idle(1500);
      assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());

      // The user grants them in the system settings; the dialog's own result comes back empty.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
      splash.onRequestPermissionsResult(101, new String[0], new int[0]);
      idle(1500);
      assertEquals(Main_Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
   }
}
