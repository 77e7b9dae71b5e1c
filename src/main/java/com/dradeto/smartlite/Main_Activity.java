/*
 * Runs the app's single main screen: a drawer menu beside a main frame that shows one page at a
 * time, with a monitor page as the home page. Setup is spread over the lifecycle: onCreate reads
 * screen size and locale, onStart loads the project reader and GPS and places a monitor page,
 * onPostCreate builds the drawer and later starts the ECU link, and onResume registers a receiver
 * for link broadcasts. Menu actions, the back key and ConfigListener callbacks swap pages through
 * showFragment or replaceFragment. updateModeForTransition sets EcuConstants.commandState when
 * pages that are a Condition start or stop monitoring, and static fields carry shared state
 * between these paths.
 */
package com.dradeto.smartlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dradeto.appguide.GuideStart_Activity;
import com.dradeto.aracerlibrary.aes.AesDecryptor;
import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ecu.EcuConstants;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.ecu.EcuStatus;
import com.dradeto.aracerlibrary.pj_item.PJ_Item;
import com.dradeto.aracerlibrary.port_control.PortStatus;
import com.dradeto.aracerlibrary.port_control.StatusCallback;
import com.dradeto.smartlite.common.AppPreferences;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.common.ConnectionStatus;
import com.dradeto.smartlite.dialogs.AlertDialogs;
import com.dradeto.smartlite.dialogs.TipsView;
import com.dradeto.smartlite.logdata.ArrowDisplay;
import com.dradeto.smartlite.fragmentpage.Configuration_Fragment;
import com.dradeto.smartlite.fragmentpage.LogFileList_Fragment;
import com.dradeto.smartlite.fragmentpage.MalfCode_Fragment;
import com.dradeto.smartlite.fragmentpage.MonitorBase_Fragment;
import com.dradeto.smartlite.fragmentpage.Monitor_H_Pro_Fragment;
import com.dradeto.smartlite.fragmentpage.Monitor_H_Simple_Fragment;
import com.dradeto.smartlite.fragmentpage.Monitor_V_Pro_Fragment;
import com.dradeto.smartlite.fragmentpage.Monitor_V_Simple_Fragment;
import com.dradeto.smartlite.fragmentpage.News_Fragment;
import com.dradeto.smartlite.gps.GpsLocationManager;
import com.dradeto.smartlite.condition.Condition;
import com.dradeto.smartlite.slidingmenu.DrawerLayout;
import com.dradeto.smartlite.slidingmenu.SlidMenu_Fragment;
import com.dradeto.smartlite.status.StatusFlags;
import com.google.gson.Gson;
import com.ixvevio.charting.visuals.IxveVioSurface;

import java.util.Locale;
import java.util.StringTokenizer;

public class Main_Activity extends Activity implements StatusCallback, ConfigListener {

    static {
        // Loads the native library behind getSCIKey, getKey1 and getKey2. It runs once when the
        // class loads, so the native methods can be called from any lifecycle step.
        System.loadLibrary("native-lib");
    }

    // Display metrics for responsive layouts
    public static int shortSide;
    /**
     * Pixel lengths of the screen's shorter and longer sides, so they stay the same in portrait
     * and landscape. They are public static so other classes can read them without a reference to
     * the activity, and they are filled in onCreate.
     */
    public static int longSide;
    public static float density;
    /**
     * Stays at 1.0 until readDisplayMetrics computes it against a 1080 by 1920 reference screen.
     */
    public static float scale = 1.0f;

    // Device capabilities
    public static boolean gpsSupported = false;
    /**
     * Both flags are loaded from preferences on every onStart. liteMode is also written back by
     * toggleMonitorLite under the key MONITORDEF.
     */
    public static boolean liteMode = false;

    // Localization
    public static String language = "English";
    /**
     * This is the locale forced onto the resources by applyLocale. It starts as the device default
     * and is replaced by a saved CustomerLanguage tag or by onLocaleChanged.
     */
    public static Locale locale = Locale.getDefault();

    // Drawer layout
    private DrawerLayout drawerLayout;
    private FrameLayout channelMenuFrame;
    /**
     * This is the last slide offset reported by the drawer listener, exposed through
     * getDrawerOffset.
     */
    private float drawerOffset = 0f;

    // Fragment references
    private SlidMenu_Fragment slidingMenuFragment;
    /**
     * monitorFragment is the last monitor page created, which switchMonitorMode returns to.
     * currentFragment is whatever page this class last put in the main frame, and the Condition
     * checks run against it.
     */
    private MonitorBase_Fragment monitorFragment;
    private Fragment currentFragment;

    // Connection state
    private ConnectionReceiver connectionReceiver;
    /**
     * The Handler is built while the activity is constructed on the main thread, so every delayed
     * runnable posted through it runs on the UI thread.
     */
    private final Handler handler = new Handler();

    // ---- Lifecycle ----

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Display metrics and language are read before any page exists, so pages built later can
        // use scale and language.
        readDisplayMetrics();
        detectLanguage();
        applyCustomerLanguage();
        // The chart library licence is set here, before onStart adds the first monitor page.
        initIxveVio();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onStart, so by now setupAmsReader has run and a monitor page has
        // been queued. The drawer fragment, however, is only created here in initDrawer.
        StatusFlags.computeState();
        ConnectionStatus.initialize(this);
        scheduleDeviceInit();
        initDrawer();

        // On a restart with the link already up, the menu header is shown at once instead of
        // waiting for the next ECU_CONNECTED broadcast.
        if (EcuLink.linkState == EcuStatus.ECU_CONNECTED) {
            slidingMenuFragment.setShowHeader(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        SharedPreferences prefs = AppPreferences.getSystemBaseSet(this);
        // Both defaults are false, so a fresh install starts without GPS and with the non-lite
        // monitor pages.
        gpsSupported = prefs.getBoolean("GPSSUPPORT", false);
        liteMode = prefs.getBoolean("MONITORDEF", false);

        // The order matters: setupGps needs AmsFileReader.loaded and its variables, which
        // setupAmsReader prepares.
        setupAmsReader();
        setupGps();
        ensureMonitorFragment();

        // When the shown page needs monitoring and the ECU is connected, reading resumes after a
        // restart. If the link is busy, it goes to STATE_STATUS instead of STATE_READ_PARAMS.
        if (currentFragment instanceof Condition && ((Condition) currentFragment).isSatisfied()
                && EcuLink.linkState == EcuStatus.ECU_CONNECTED) {
            EcuConstants.commandState = EcuLink.busy ? EcuConstants.STATE_STATUS : EcuConstants.STATE_READ_PARAMS;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen is kept on only while the activity is in the foreground; onPause clears the
        // flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The receiver is registered once and dropped in onStop. From Android 13 on it is marked
        // not exported, so only this app's own "dradeTo.BluetoothLink" broadcasts reach it.
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionReceiver();
            IntentFilter intent = new IntentFilter("dradeTo.BluetoothLink");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(connectionReceiver, intent, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(connectionReceiver, intent);
            }
        }

        // The locale is applied again on each resume, because the resource configuration may have
        // been reset while the activity was in the background.
        if (locale != null) {
            applyLocale();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws if this receiver is not registered. The catch keeps onStop
        // from crashing in that case, and connectionReceiver is set back to null only when
        // unregistering succeeds.
        try {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Leaving the foreground resets the retry count and puts an active link into
        // waitForAck(true), the same step taken when a monitoring page is left.
        EcuConstants.retryCount = 0;
        if (EcuLink.active) {
            EcuLink.getCurrent().waitForAck(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both the ECU link and the GPS manager are singletons that outlive the fragments, so they
        // are released here. Each is checked for null first, because either may never have been
        // created.
        if (EcuLink.getCurrent() != null) {
            EcuLink.getCurrent().release();
        }
        if (GpsLocationManager.getInstance() != null) {
            GpsLocationManager.getInstance().release();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // This is only a hint to the VM; it frees nothing that is still referenced.
        System.gc();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (locale != null) {
            applyLocale();
        }
        // Only monitor pages react to rotation. Other pages are fixed to portrait by
        // handleMenuAction.
        if (currentFragment instanceof MonitorBase_Fragment) {
            reloadMonitorFragment();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 161 leads to a GPS connect when the user accepts.
            case 161:
                if (resultCode == RESULT_OK) {
                    GpsLocationManager.getInstance().connect();
                }
                break;
            // Request code 177 matches the Bluetooth enable request from onStatusChanged. After a
            // 500 ms pause the link connects to the Bluetooth MAC stored by the project reader.
            case 177:
                if (resultCode == RESULT_OK) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String address = AmsFileReader.getInstance().getBLinkMac();
                            EcuLink.getCurrent().connectDevice(address);
                        }
                    }, 500);
                }
                break;
            // Request code 193 refreshes the menu whatever the result code is.
            case 193:
                refreshMenu();
                break;
        }
    }

    // ---- Menu actions ----

    public boolean handleMenuAction(int action) {
        boolean isMonitor = false;

        switch (action) {
            // Code 192 flips between lite and pro monitors only while a monitor page is shown, but
            // it still counts as handled.
            case 192:
                if (currentFragment instanceof MonitorBase_Fragment) {
                    toggleMonitorLite();
                }
                isMonitor = true;
                break;

            case 1:
                switchMonitorMode();
                isMonitor = true;
                break;

            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showFragment(new MalfCode_Fragment());
                isMonitor = true;
                break;

            case 3: {
                LogFileList_Fragment frag = new LogFileList_Fragment();
                Bundle args = new Bundle();
                args.putString("sci", getSCIKey());
                frag.setArguments(args);
                showFragment(frag);
                isMonitor = true;
                break;
            }

            case 4: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                Configuration_Fragment config = new Configuration_Fragment();
                config.setConfigListener(this);
                showFragment(config);
                // Opening configuration stops active polling through waitForAck(true). Because
                // updateModeForTransition also runs inside showFragment, this can be the second
                // such call.
                if (EcuLink.active) {
                    EcuLink.getCurrent().waitForAck(true);
                }
                isMonitor = true;
                break;
            }

            case 5:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                showFragment(new News_Fragment());
                isMonitor = true;
                break;

            default:
                isMonitor = false;
                break;
        }

        // The drawer is closed for every code, unknown ones included.
        drawerLayout.closeDrawer(channelMenuFrame);

        // Codes 1 and 192 set their own lite or pro header title, so only the other codes reset it
        // to the plain monitor title here.
        if (action != 1 && action != 192) {
            slidingMenuFragment.updateHeaderTitle(R.string.mMONITOR);
        }

        return isMonitor;
    }

    public float getDrawerOffset() {
        return drawerOffset;
    }

    // ---- ConfigListener implementation ----

    @Override
    public void onGpsSupportChanged(boolean enabled) {
        // Acts only on a real change. When GPS is turned on and no manager exists, the manager is
        // started, GPS variables are injected and bound, and it connects, but only once the
        // project reader has loaded. Otherwise setupGps on the next onStart starts it. When GPS is
        // turned off, the manager is released and the GPS variables are removed.
        if (gpsSupported != enabled) {
            gpsSupported = enabled;
            if (gpsSupported && GpsLocationManager.getInstance() == null) {
                if (AmsFileReader.loaded) {
                    if (GpsLocationManager.getInstance() == null) {
                        GpsLocationManager.initialize(this);
                    }
                    AmsFileReader.getInstance().injectGpsVariables();
                    GpsLocationManager.getInstance().bindChannels(
                            AmsFileReader.getInstance().getVariables());
                    GpsLocationManager.getInstance().connect();
                }
            } else if (!gpsSupported) {
                if (GpsLocationManager.getInstance() != null) {
                    GpsLocationManager.getInstance().release();
                }
                if (AmsFileReader.loaded) {
                    AmsFileReader.getInstance().removeGpsVariables();
                }
            }
        }
    }

    @Override
    public void onShowTips(final boolean forceShow) {
        // The stored TipsShow value defaults to true. forceShow opens the dialog at once, while
        // the automatic case waits 3000 ms after the call.
        final boolean shown = AppPreferences.getSystemBaseSet(this).getBoolean("TipsShow", true);
        if (shown || forceShow) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final TipsView tips = new TipsView(Main_Activity.this);
                    // The "show again" checkbox starts ticked while tips are switched on.
                    tips.setCheckBox(shown);
                    AlertDialogs.createDialogWithNeutral(
                            Main_Activity.this, null, tips,
                            R.string.YES, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveTipsShown(tips.isDontShowAgain());
                                    GuideStart_Activity.start(Main_Activity.this, locale);
                                }
                            },
                            R.string.NO, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    saveTipsShown(tips.isDontShowAgain());
                                }
                            }).show();
                }
            }, forceShow ? 0 : 3000);
        }
    }

    @Override
    public void onLocaleChanged(Locale selectedLocale) {
        // A null selection means the device default locale. putString with null removes the
        // CustomerLanguage key, so the next onCreate finds no saved tag and keeps the default.
        locale = selectedLocale != null ? selectedLocale : Locale.getDefault();
        applyLocale();

        String langTag = selectedLocale != null ? selectedLocale.toString() : null;
        AppPreferences.editSystemBaseSet(this)
                .putString("CustomerLanguage", langTag).apply();

        // Re-create sliding menu with new locale
        FragmentManager fm = getFragmentManager();
        // The drawer menu is rebuilt so its strings load under the new locale. Its pending
        // selection is restored from StatusFlags.state, and action 4 then reopens the
        // configuration page.
        slidingMenuFragment = new SlidMenu_Fragment();
        fm.beginTransaction()
                .replace(R.id.frameLayout_channelmenu, slidingMenuFragment,
                        "SlidMenu_Fragment")
                .commit();

        slidingMenuFragment.setPendingSelection(StatusFlags.state);
        handleMenuAction(4);
    }

    @Override
    public void onStatusChanged(int status) {
        // Status 177 is the only value acted on here. It asks the system to enable Bluetooth and
        // reuses 177 as the request code that onActivityResult checks.
        if (status == 177) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 177);
        }
    }

    /**
     * This is a plain launcher with no extras, used to open this screen from another context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, Main_Activity.class);
        context.startActivity(intent);
    }

    // ---- JNI ----

    public native String getSCIKey();

    /**
     * Keys from these two calls are paired by the same algorithm number in setupAmsReader, with 0
     * for the primary key and 5 for the secondary key.
     */
    public native String getKey1(int algorithm);

    public native byte[] getKey2(int algorithm);

    // ---- Private helpers ----

    private void readDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        density = getResources().getDisplayMetrics().density;
        // For example, a 720 by 1280 screen gives min(720/1080, 1280/1920) = min(0.667, 0.667) =
        // 0.667. A 1080 by 2340 screen gives min(1.0, 1.219) = 1.0, so the smaller ratio always
        // wins.
        scale = Math.min(shortSide / 1080f, longSide / 1920f);
    }

    private void detectLanguage() {
        Locale current;
        // From API 24, Locale.getDefault() is read. Older releases read the configuration's single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = Locale.getDefault();
        } else {
            current = getResources().getConfiguration().locale;
        }
        // The name is given in the default locale's own language, for example "English" on an
        // English device.
        language = current.getDisplayLanguage();
    }

    private void applyCustomerLanguage() {
        SharedPreferences sp = AppPreferences.getSystemBaseSet(this);
        String customLang = sp.getString("CustomerLanguage", null);
        // A saved tag overrides the device language from the very first screen. Without one, the
        // static locale stays at its default and onResume applies that.
        if (customLang != null) {
            locale = parseLocale(customLang);
            applyLocale();
        }
    }

    private void applyLocale() {
        // A WebView is created and destroyed before the locale is written. Building one can reset
        // the resources' locale, so this keeps that reset from undoing the update that follows.
        new WebView(this).destroy();
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = locale;
        // updateConfiguration changes the shared resources in place, so string lookups made after
        // this call use the new locale.
        res.updateConfiguration(conf, dm);
    }

    /**
     * Splits a tag such as "zh_TW" on underscores into language "zh" and country "TW". A tag "fr"
     * gives language "fr" with an empty country, and a tag with no tokens, such as "__", falls
     * back to "en". Tokens after the second are ignored.
     */
    public Locale parseLocale(String localeTag) {
        Locale result;
        StringTokenizer tempStringTokenizer = new StringTokenizer(localeTag, "_");
        String language = "en";
        String country = "";

        if (tempStringTokenizer.hasMoreTokens())
            language = (String) tempStringTokenizer.nextElement();
        if (tempStringTokenizer.hasMoreTokens())
            country = (String) tempStringTokenizer.nextElement();

        result = new Locale(language, country);
        return result;
    }

    private void initIxveVio() {
        try {
            // A failure in the native call or in setting the licence is only printed. onCreate
            // carries on without a licence key.
            String key = getSCIKey();
            IxveVioSurface.setRuntimeLicenseKey(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerElevation(25f);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The offset is kept for getDrawerOffset. Pro monitor pages also reset their grid
                // on each slide step.
                drawerOffset = slideOffset;
                if (currentFragment instanceof Monitor_V_Pro_Fragment) {
                    ((Monitor_V_Pro_Fragment) currentFragment).resetCubeGrid();
                } else if (currentFragment instanceof Monitor_H_Pro_Fragment) {
                    ((Monitor_H_Pro_Fragment) currentFragment).resetGrid();
                }
            }

        });
        channelMenuFrame = (FrameLayout) findViewById(R.id.frameLayout_channelmenu);

        FragmentManager fm = getFragmentManager();
        // A new menu fragment replaces any old one under the same tag. onLocaleChanged uses the
        // same replace so the tag stays unique.
        slidingMenuFragment = new SlidMenu_Fragment();
        fm.beginTransaction()
                .replace(R.id.frameLayout_channelmenu, slidingMenuFragment,
                        "SlidMenu_Fragment")
                .commit();
    }

    private void scheduleDeviceInit() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ECU type is always set to RCMINI5 before the header is built. This runs 800
                // ms after onPostCreate, by which time onStart has already called setupAmsReader,
                // so the reader used for the MAC address has been initialized.
                EcuConstants.ecuType = EcuConstants.TYPE_RCMINI5;
                EcuConstants.setTypeHeader();

                SharedPreferences options = AppPreferences.getSystemBaseSet(Main_Activity.this);
                PortStatus.autoEnableBluetooth = options.getBoolean("BTAUTOEN", false);
                // BTAUTOOFF defaults to true, and onBackPressed checks this flag to decide whether
                // quitting turns Bluetooth off.
                PortStatus.altFlag = options.getBoolean("BTAUTOOFF", true);
                String address = AmsFileReader.getInstance().getBLinkMac();

                // The saved COMMKEY value, or the default shown, becomes the device code before
                // the link is initialized. A COMM_KEY_ERROR broadcast later sends the user to the
                // key pad.
                EcuConstants.deviceCode = options.getInt("COMMKEY", 888888);
                boolean status = EcuLink.getInstance(Main_Activity.this)
                        .initialize(Main_Activity.this, PortStatus.usbMode);
                // The link is marked ready only while StatusFlags.state has the recording bit set.
                EcuLink.getCurrent().setReady((StatusFlags.state & StatusFlags.recording) != 0);

                // If initialize fails, the user gets a toast saying Bluetooth is not supported. In
                // USB mode nothing is connected here; the code only waits. Otherwise the Bluetooth
                // link connects to the stored MAC.
                if (status) {
                    if (!PortStatus.usbMode)
                        EcuLink.getCurrent().connectDevice(address);
                    else
                        showToast("Waiting for iLink");
                } else
                    showToast("Bluetooth Not Support");
            }
        }, 800);
    }

    void showToast(final String msg) {
        // runOnUiThread lets this be called from any thread, since a Toast has to be shown on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Main_Activity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        Fragment existingFragment = fm.findFragmentById(R.id.framelayout_main);
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.animator.fragment_slide_right_enter,
                R.animator.fragment_slide_left_exit);

        // A back stack entry is added only when a monitor page is being left, so the back key can
        // tell that a non-monitor page is shown. The arrow display is stopped along with it.
        if (existingFragment instanceof MonitorBase_Fragment) {
            ft.addToBackStack(null);
            if (ArrowDisplay.getInstance() != null)
                ArrowDisplay.getInstance().stop();
        }

        // The monitoring state is updated before the replace is committed, using the page that is
        // actually in the frame rather than currentFragment.
        updateModeForTransition(existingFragment, fragment);
        ft.replace(R.id.framelayout_main, fragment, fragment.getTag()).commit();
        currentFragment = fragment;
    }

    /**
     * Unlike showFragment, this adds no animation and no back stack entry. It uses
     * commitAllowingStateLoss, so it can run during a configuration change.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.framelayout_main, fragment, fragment.getTag()).commitAllowingStateLoss();
        currentFragment = fragment;
    }

    private void updateModeForTransition(Fragment current, Fragment incoming) {
        // Nothing changes unless the ECU is connected.
        if (EcuLink.linkState != EcuStatus.ECU_CONNECTED)
            return;

        // 10: monitoring starts with the incoming page, 11: monitoring stops
        int state = 0;
        // The state is 10 only when going from an unsatisfied Condition page to a satisfied one,
        // and 11 for the opposite move or whenever either page is not a Condition. For example,
        // unsatisfied to satisfied gives 10, which sets STATE_READ_PARAMS if the link is not busy,
        // or otherwise resets retries and sets STATE_STATUS.
        if (current instanceof Condition && incoming instanceof Condition) {
            boolean exiting = ((Condition) current).isSatisfied();
            boolean entering = ((Condition) incoming).isSatisfied();
            if (!exiting && entering)
                state = 10;
            else if (exiting && !entering)
                state = 11;
        } else
            state = 11;

        if (state == 10 && !EcuLink.busy)
            EcuConstants.commandState = EcuConstants.STATE_READ_PARAMS;
        else if (state == 10) {
            if (EcuLink.linkState != EcuStatus.ECU_CONNECTED)
                return;
            EcuConstants.retryCount = 0;
            EcuConstants.commandState = EcuConstants.STATE_STATUS;
        } else if (state == 11) {
            EcuConstants.retryCount = 0;
            if (EcuLink.active) {
                EcuLink current_link = EcuLink.getCurrent();
                current_link.waitForAck(true);
            }
        }
    }

    private void setDrawerLockMode(int lockMode) {
        drawerLayout.setDrawerLockMode(lockMode);
    }

    /**
     * Returns to a monitor page. If the kept monitor still matches the screen rotation, the page
     * on top is removed and the back stack popped to bring the monitor back. Otherwise the whole
     * back stack is popped and a new monitor is built for the current rotation. It does nothing if
     * no monitor was ever created or the frame is empty.
     */
    private void switchMonitorMode() {
        FragmentManager fm = getFragmentManager();
        Fragment existingFragment = fm.findFragmentById(R.id.framelayout_main);

        if (monitorFragment == null || existingFragment == null)
            return;

        if (CommonUtils.isRotationMatching(Main_Activity.this,
                monitorFragment.getPageType())) {
            updateModeForTransition(existingFragment, monitorFragment);
            if (existingFragment != monitorFragment) {
                fm.beginTransaction().remove(existingFragment).commit();
                fm.popBackStack();
            }
            currentFragment = monitorFragment;
            slidingMenuFragment.updateHeaderTitle(liteMode ? R.string.mMONITOR_LITE
                    : R.string.mMONITOR_PRO);
        } else {
            // Each entry is popped by id inclusive, so the old monitor entry is dropped before the
            // new one replaces it.
            int stackSize = fm.getBackStackEntryCount();
            for (int i = 0; i < stackSize; i++) {
                int entryID = fm.getBackStackEntryAt(i).getId();
                fm.popBackStack(entryID, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

            Display display = getWindowManager().getDefaultDisplay();
            int rotation = display.getRotation();
            Fragment newFragment = null;

            // Rotations 0 and 180 pick a vertical page and 90 and 270 a horizontal one. When
            // liteMode is set, the Pro class is chosen.
            if ((rotation == Surface.ROTATION_0) || rotation == Surface.ROTATION_180) {
                if (liteMode)
                    newFragment = new Monitor_V_Pro_Fragment();
                else
                    newFragment = new Monitor_V_Simple_Fragment();
            } else {
                if (liteMode)
                    newFragment = new Monitor_H_Pro_Fragment();
                else
                    newFragment = new Monitor_H_Simple_Fragment();
            }

            slidingMenuFragment.updateHeaderTitle(liteMode ? R.string.mMONITOR_LITE
                    : R.string.mMONITOR_PRO);
            replaceFragment(newFragment);
            monitorFragment = (MonitorBase_Fragment) newFragment;
            // Here the transition is checked after the replace, while the matching branch checks
            // it before removing the page.
            updateModeForTransition(existingFragment, monitorFragment);
        }

        setDrawerLockMode(0);
        slidingMenuFragment.selectItem(1);
    }

    /**
     * Swaps only a monitor whose orientation no longer fits the rotation, keeping its Pro or
     * Simple kind. For example, a Monitor_H_Pro_Fragment at rotation 0 becomes a
     * Monitor_V_Pro_Fragment, while one that already fits is kept as is.
     */
    private void reloadMonitorFragment() {
        Fragment replacementFragment = null;
        int rotation = CommonUtils.getRotation(Main_Activity.this);

        if ((rotation == Surface.ROTATION_0) || rotation == Surface.ROTATION_180) {
            if (currentFragment instanceof Monitor_H_Pro_Fragment) {
                replacementFragment = new Monitor_V_Pro_Fragment();
            }
        } else if ((rotation == Surface.ROTATION_90) || rotation == Surface.ROTATION_270) {
            if (currentFragment instanceof Monitor_V_Pro_Fragment) {
                replacementFragment = new Monitor_H_Pro_Fragment();
            }
        }

        if ((rotation == Surface.ROTATION_90) || rotation == Surface.ROTATION_270) {
            if (currentFragment instanceof Monitor_V_Simple_Fragment) {
                replacementFragment = new Monitor_H_Simple_Fragment();
            }
        } else if ((rotation == Surface.ROTATION_0) || rotation == Surface.ROTATION_180) {
            if (currentFragment instanceof Monitor_H_Simple_Fragment) {
                replacementFragment = new Monitor_V_Simple_Fragment();
            }
        }

        if (replacementFragment != null) {
            replaceFragment(replacementFragment);
            monitorFragment = (MonitorBase_Fragment) replacementFragment;
        }
    }

    private void toggleMonitorLite() {
        Fragment replacementFragment = null;
        boolean isLite = false;

        // Pro pages turn into Simple pages with isLite false, and Simple pages turn into Pro pages
        // with isLite true. Any other page leaves replacementFragment null, and nothing changes.
        if (currentFragment instanceof Monitor_V_Pro_Fragment) {
            replacementFragment = new Monitor_V_Simple_Fragment();
        } else if (currentFragment instanceof Monitor_V_Simple_Fragment) {
            isLite = true;
            replacementFragment = new Monitor_V_Pro_Fragment();
        }

        if (currentFragment instanceof Monitor_H_Pro_Fragment) {
            replacementFragment = new Monitor_H_Simple_Fragment();
        } else if (currentFragment instanceof Monitor_H_Simple_Fragment) {
            isLite = true;
            replacementFragment = new Monitor_H_Pro_Fragment();
        }

        if (replacementFragment != null) {
            replaceFragment(replacementFragment);
            monitorFragment = (MonitorBase_Fragment) replacementFragment;
            liteMode = isLite;

            // The new mode is saved under MONITORDEF, which onStart reads back into liteMode.
            // commit writes synchronously, so the value is stored before the method returns.
            SharedPreferences.Editor e = AppPreferences.editSystemBaseSet(this);
            e.putBoolean("MONITORDEF", liteMode);
            e.commit();

            slidingMenuFragment.updateHeaderTitle(liteMode ? R.string.mMONITOR_LITE
                    : R.string.mMONITOR_PRO);
        }
    }

    private void saveTipsShown(boolean dontShow) {
        // The value written is the inverse of the checkbox's "don't show again" state, under the
        // key that onShowTips reads as "shown".
        AppPreferences.getSystemBaseSet(this)
                .edit()
                .putBoolean("TipsShow", !dontShow)
                .commit();
    }

    private void refreshMenu() {
        Fragment existingFragment = getFragmentManager().findFragmentById(R.id.framelayout_main);
        // If a non-monitor page is shown, the monitor is brought back through switchMonitorMode.
        // Otherwise only the menu selection and title are refreshed.
        if (!(existingFragment instanceof MonitorBase_Fragment)) {
            switchMonitorMode();
        } else {
            slidingMenuFragment.selectItem(1);
            slidingMenuFragment.updateHeaderTitle(liteMode ? R.string.mMONITOR_LITE
                    : R.string.mMONITOR_PRO);
        }

        // An active link always goes back to reading parameters after a refresh.
        if (EcuLink.active) {
            EcuLink current_link = EcuLink.getCurrent();
            current_link.setCommandState(EcuConstants.STATE_READ_PARAMS);
        }
    }

    private void setupAmsReader() {
        // The reader is built only once per process. Later onStart calls take the else branch,
        // which refreshes the menu header while the ECU is connected or has failed flashing.
        if (AmsFileReader.getInstance() == null) {
            PJ_Item pj_item;
            String json = AppPreferences.getProjectRecord(this, "dradeTo@default");
            // When no saved record exists, a default project is built under the same
            // "dradeTo@default" name that is used for the lookup.
            if (json == null) {
                pj_item = new PJ_Item("dradeTo@default", "dradeTo", "n/a", "n/a", "n/a", null, null);
            } else {
                Gson gson = new Gson();
                // A saved record under the default name is read back from JSON into a PJ_Item.
                pj_item = gson.fromJson(json, PJ_Item.class);
            }

            // Both key pairs are set on the decryptor before the reader is initialized.
            AesDecryptor.setPrimaryKey(getKey1(0), getKey2(0));
            AesDecryptor.setSecondaryKey(getKey1(5), getKey2(5));

            // gpsEnabled is copied from the gpsSupported value read in onStart just before this
            // call.
            AmsFileReader.gpsEnabled = gpsSupported;
            AmsFileReader.initialize(this, pj_item, null);
        } else if (slidingMenuFragment != null
                && (EcuLink.linkState == EcuStatus.ECU_CONNECTED
                    || EcuLink.linkState == EcuStatus.ECU_FLASH_FAILED)) {
            slidingMenuFragment.setShowHeader(true);
            slidingMenuFragment.setPendingSelection(StatusFlags.state);
        }
    }

    private void setupGps() {
        // GPS starts only when the reader is loaded and GPS is enabled. An existing manager is
        // reused, while its channels are bound again and it connects again.
        if (AmsFileReader.loaded && gpsSupported) {
            if (GpsLocationManager.getInstance() == null) {
                GpsLocationManager.initialize(this);
            }
            GpsLocationManager.getInstance().bindChannels(
                    AmsFileReader.getInstance().getVariables());
            GpsLocationManager.getInstance().connect();
        }
    }

    private void ensureMonitorFragment() {
        FragmentManager fm = getFragmentManager();
        Fragment existingFragment = fm.findFragmentById(R.id.framelayout_main);
        // An empty frame gets a new monitor page, chosen by liteMode and rotation just as
        // switchMonitorMode does. A page the system restored is kept and only recorded as
        // currentFragment.
        if (existingFragment == null) {
            Fragment newFragment;
            int rotation = CommonUtils.getRotation(Main_Activity.this);
            if (liteMode) {
                if ((rotation == Surface.ROTATION_0) || rotation == Surface.ROTATION_180) {
                    newFragment = new Monitor_V_Pro_Fragment();
                } else {
                    newFragment = new Monitor_H_Pro_Fragment();
                }
            } else {
                if ((rotation == Surface.ROTATION_0) || rotation == Surface.ROTATION_180) {
                    newFragment = new Monitor_V_Simple_Fragment();
                } else {
                    newFragment = new Monitor_H_Simple_Fragment();
                }
            }
            monitorFragment = (MonitorBase_Fragment) newFragment;
            currentFragment = newFragment;
            fm.beginTransaction()
                    .setCustomAnimations(R.animator.fragment_slide_right_enter,
                            R.animator.fragment_slide_left_exit)
                    .add(R.id.framelayout_main, monitorFragment, monitorFragment.getTag()).commit();
        } else {
            currentFragment = existingFragment;
        }
    }

    private void showEcuVersionDialog() {
        // The dialog cannot be cancelled, and Confirm only closes it.
        new AlertDialog.Builder(this)
                .setTitle(R.string.ECUVerIsLow)
                .setMessage(R.string.ECUUpConfirm)
                .setIcon(R.mipmap.danger)
                .setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        // With no back stack entries the back key asks whether to quit. With entries it goes back
        // to the monitor through switchMonitorMode instead of the default pop.
        if (fm.getBackStackEntryCount() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.Quit)
                    .setMessage(R.string.AppQuit)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (EcuLink.active) {
                                EcuLink current_link = EcuLink.getCurrent();
                                current_link.waitForAck(true);
                            }

                            // On quit, polling is stopped and the project is saved as JSON under
                            // its own name. The link is then released, with Bluetooth turned off
                            // first when altFlag is set. After services and GPS are shut down, the
                            // process is killed, so no static state outlives the quit.
                            PJ_Item pjitem = AmsFileReader.getInstance().getPjItem();
                            Gson gson = new Gson();
                            String json = gson.toJson(pjitem);
                            AppPreferences.saveProject(Main_Activity.this, pjitem.getPJ_Name(), json);

                            if (EcuLink.getCurrent() != null) {
                                if (PortStatus.altFlag)
                                    EcuLink.getCurrent().turnBluetoothOff();

                                EcuLink.getCurrent().release();
                            }

                            mApplication.shutdownServices();
                            if (GpsLocationManager.getInstance() != null)
                                GpsLocationManager.getInstance().release();

                            finish();
                            Process.killProcess(Process.myPid());
                        }
                    })
                    .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            switchMonitorMode();
        }
    }

    // ---- Inner classes ----

    private class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose Message extra is ECU_LINK_STATE or 192 are handled, and the
            // State extra then picks the reaction. A missing extra reads as -1 and matches
            // nothing.
            int msgID = intent.getIntExtra("Message", -1);
            if (msgID == EcuStatus.ECU_LINK_STATE || msgID == 192) {
                int msgFlag = intent.getIntExtra("State", -1);
                // On connect, the menu header and selection are shown, the ECU type is saved, and
                // parameter reading starts if the current page needs monitoring and the link is
                // not busy.
                if (msgFlag == EcuStatus.ECU_CONNECTED) {
                    slidingMenuFragment.setShowHeader(true);
                    slidingMenuFragment.setPendingSelection(StatusFlags.state);

                    AppPreferences.saveEcuType(context, EcuConstants.ecuType);

                    if (currentFragment instanceof Condition
                            && ((Condition) currentFragment).isSatisfied()
                            && !EcuLink.busy)
                        EcuConstants.commandState = EcuConstants.STATE_READ_PARAMS;
                } else if (msgFlag == 181) {
                    EcuLink.busy = false;
                } else if (msgFlag == EcuStatus.ECU_FLASH_FAILED) {
                    Toast.makeText(context, R.string.ECUFlashBreak, Toast.LENGTH_LONG).show();
                } else if (msgFlag == EcuStatus.ECU_LINKED) {
                    // The version dialog is posted to the main handler, so it is built after
                    // onReceive returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showEcuVersionDialog();
                        }
                    });
                } else if (msgFlag == EcuStatus.COMM_KEY_ERROR) {
                    // A wrong communication key opens the key pad screen, with "KeyError" as its
                    // argument.
                    KeyPad_Activity.launch(Main_Activity.this, "KeyError");
                }
            }
        }
    }
}
