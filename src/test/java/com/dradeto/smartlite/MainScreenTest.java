/*
 * Tests the main screen right after StartApp.start. Each test gets a fresh Main_Activity, then
 * taps side-menu rows, rotates the device or toggles settings. It checks which fragment fills the
 * main frame or what the base settings hold. The page helper flushes fragment transactions before
 * looking the page up. tapMenu and clickDialogButton idle after clicking so posted work runs, and
 * settings reads the base SharedPreferences on each call.
 */
package com.dradeto.smartlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.dradeto.appguide.GuideStart_Activity;
import com.dradeto.smartlite.common.AppPreferences;
import com.dradeto.smartlite.fragmentpage.Configuration_Fragment;
import com.dradeto.smartlite.fragmentpage.LogFileList_Fragment;
import com.dradeto.smartlite.fragmentpage.MalfCode_Fragment;
import com.dradeto.smartlite.fragmentpage.Monitor_H_Simple_Fragment;
import com.dradeto.smartlite.fragmentpage.Monitor_V_Pro_Fragment;
import com.dradeto.smartlite.fragmentpage.Monitor_V_Simple_Fragment;
import com.dradeto.smartlite.fragmentpage.News_Fragment;
import com.dradeto.smartlite.fragmentpage.QuickBurn_Fragment;
import com.dradeto.smartlite.slidingmenu.MenuItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen from the app's start: side menu, rotation and settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

   private Main_Activity main;

   @Before
   public void startApp() {
      main = StartApp.start();
   }

   private Fragment page() {
      main.getFragmentManager().executePendingTransactions();
      // The main frame holds the page the side menu last opened.
      return main.getFragmentManager().findFragmentById(R.id.framelayout_main);
   }

   private ListView menu() {
      return main.findViewById(R.id.frameLayout_channelmenu).findViewById(R.id.common_listview);
   }

   /** Taps a row of the side menu (row 0 is its header). */
   private void tapMenu(int row) {
      ListView menu = menu();
      menu.performItemClick(null, row, menu.getItemIdAtPosition(row));
      StartApp.idle(500);
   }

   private SharedPreferences settings() {
      return AppPreferences.getSystemBaseSet(main);
   }

   private void clickDialogButton(int which) {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      // The latest dialog is used, so this call must follow the action that showed the dialog.
      dialog.getButton(which).performClick();
      StartApp.idle(500);
   }

   @Test
   public void sideMenuOpensEachPageAndMonitorAgainTogglesLitePro() {
      tapMenu(2);
      assertEquals(MalfCode_Fragment.class, page().getClass());
      tapMenu(3);
      assertEquals(LogFileList_Fragment.class, page().getClass());
      tapMenu(4);
      assertEquals(Configuration_Fragment.class, page().getClass());
      tapMenu(5);
      assertEquals(News_Fragment.class, page().getClass());
      // Coming from another page, row 1 shows the Simple portrait monitor page.
      tapMenu(1);
      assertEquals(Monitor_V_Simple_Fragment.class, page().getClass());

      // MONITORDEF is read before the second tap because its starting value depends on what was
      // saved. Tapping the monitor row while already on it must switch to Pro and flip the stored
      // value.
      boolean lite = settings().getBoolean("MONITORDEF", false);
      tapMenu(1);
      assertEquals(Monitor_V_Pro_Fragment.class, page().getClass());
      assertNotEquals(lite, settings().getBoolean("MONITORDEF", false));
   }

   @Test
   public void turningTheDeviceSwapsTheMonitorPage() {
      Configuration land = new Configuration(main.getResources().getConfiguration());
      land.orientation = Configuration.ORIENTATION_LANDSCAPE;
      // Both the resource qualifiers and the configuration passed to the activity are set to
      // landscape, so the layouts loaded match the orientation reported.
      RuntimeEnvironment.setQualifiers("+land");
      main.onConfigurationChanged(land);
      StartApp.idle(500);
      assertEquals(Monitor_H_Simple_Fragment.class, page().getClass());
   }

   @Test
   public void settingsAreSavedAndTakeEffect() {
      tapMenu(4);
      Configuration_Fragment settingsPage = (Configuration_Fragment) page();
      // Each switch is toggled once from its state after a fresh start. The assertions below fix
      // the stored outcome of each toggle.
      for (int id : new int[] {R.id.gps_switch, R.id.btautoen_switch, R.id.btautooff_switch, R.id.rpmrange_switch})
         ((CompoundButton) settingsPage.getView().findViewById(id)).toggle();
      StartApp.idle(500);
      assertTrue(settings().getBoolean("GPSSUPPORT", false));
      assertTrue(settings().getBoolean("BTAUTOEN", false));
      // The default here is true, the opposite of the expected value, so a missing key fails the
      // check.
      assertFalse(settings().getBoolean("BTAUTOOFF", true));
      assertTrue(settings().getBoolean("Hight_RPMRange", false));

      // Picking the ECU's device: EcuConnectTest.

      settingsPage.getView().findViewById(R.id.keychange_but).performClick();
      // Robolectric only records the started activity, so the intent's target and its type extra
      // are checked instead.
      Intent keypad = shadowOf(main).getNextStartedActivity();
      assertEquals(KeyPad_Activity.class.getName(), keypad.getComponent().getClassName());
      assertEquals("KeyChange", keypad.getStringExtra("type"));

      // Tips: the prompt, with its "show again" box ticked while tips show, then the guide.
      settingsPage.getView().findViewById(R.id.tips_but).performClick();
      StartApp.idle(500);
      CheckBox showAgain = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.checkbox_showagain);
      assertTrue(showAgain.isChecked());
      // Unticking the box and pressing the positive button must store TipsShow as false and start
      // the guide.
      showAgain.setChecked(false);
      clickDialogButton(DialogInterface.BUTTON_POSITIVE);
      assertFalse(settings().getBoolean("TipsShow", true));
      assertEquals(GuideStart_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

      // Language: the menu comes back in the chosen language.
      settingsPage.getView().findViewById(R.id.language_but).performClick();
      // Item 1 of the language dialog stores zh_TW. The side menu's titles are then checked in
      // that language on row 2.
      shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
      StartApp.idle(1000);
      assertEquals("zh_TW", settings().getString("CustomerLanguage", null));
      assertEquals("故障碼", ((MenuItem) menu().getItemAtPosition(2)).getTitle());

      ((Configuration_Fragment) page()).getView().findViewById(R.id.flash_but).performClick();
      StartApp.idle(500);
      // The flash button must replace the settings page with the QuickBurn page.
      assertEquals(QuickBurn_Fragment.class, page().getClass());
   }
}
