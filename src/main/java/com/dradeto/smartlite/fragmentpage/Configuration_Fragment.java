/*
 * Binds each settings control when the view is created: the four switches load their stored
 * booleans from the system base preferences and write them back on change, and the buttons open
 * the language dialog, tips, key change, device chooser or flash page, or go back. The device
 * chooser, device label and flash page all work on the project record held by the current
 * AmsFileReader and fall back to doing nothing or showing no device when there is none. Changes
 * other parts must act on go out through the ConfigListener for GPS, locale and tips, or EcuLink
 * for the chosen device, each call skipped when its target is null.
 */
package com.dradeto.smartlite.fragmentpage;

import android.app.AlertDialog;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.pj_item.PJ_Item;
import com.dradeto.smartlite.ConfigListener;
import com.dradeto.smartlite.KeyPad_Activity;
import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.AppPreferences;
import com.dradeto.smartlite.condition.Condition;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Settings page: GPS support, Bluetooth auto-enable and auto-off, the high RPM range, language,
 * tips, the link key, the ECU's Bluetooth device and the flash entry.
 */
public class Configuration_Fragment extends Fragment implements Condition {

    /**
     * Locale tags offered by the language chooser, in the order of R.string.Lang_* below.
     */
    private static final String[] LANGUAGE_TAGS = {"en", "zh_TW"};

    /**
     * Set by the host; it may stay null, and every use checks it first.
     */
    private ConfigListener listener;
    private TextView deviceText;

    public void setConfigListener(ConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSatisfied() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.configuration_fragmentlayout, container, false);
        SharedPreferences prefs = AppPreferences.getSystemBaseSet(getActivity());

        bindSwitch(view, R.id.gps_switch, "GPSSUPPORT", prefs.getBoolean("GPSSUPPORT", false));
        bindSwitch(view, R.id.btautoen_switch, "BTAUTOEN", prefs.getBoolean("BTAUTOEN", false));
        // The auto-off switch defaults to on when never saved; the other three default to off.
        bindSwitch(view, R.id.btautooff_switch, "BTAUTOOFF", prefs.getBoolean("BTAUTOOFF", true));
        bindSwitch(view, R.id.rpmrange_switch, "Hight_RPMRange", prefs.getBoolean("Hight_RPMRange", false));

        deviceText = (TextView) view.findViewById(R.id.ecudevice_txv);
        // deviceText must be assigned before showDevice, which writes into it.
        showDevice();

        view.findViewById(R.id.language_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLanguage();
            }
        });
        view.findViewById(R.id.tips_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onShowTips(true);
            }
        });
        view.findViewById(R.id.keychange_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyPad_Activity.launch(getActivity(), "KeyChange");
            }
        });
        view.findViewById(R.id.ecudevice_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseDevice();
            }
        });
        view.findViewById(R.id.flash_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuickBurn();
            }
        });
        view.findViewById(R.id.return_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    /**
     * Saves the switch under key as it changes; the GPS switch also tells the listener, which
     * starts or releases GPS.
     */
    private void bindSwitch(View root, int id, final String key, boolean checked) {
        CompoundButton button = (CompoundButton) root.findViewById(id);
        // The stored state is set before the listener is attached, so showing the page neither
        // rewrites the preference nor fires the GPS callback.
        button.setChecked(checked);
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton b, boolean isChecked) {
                // apply updates the in-memory value at once and writes to disk in the background.
                AppPreferences.editSystemBaseSet(getActivity()).putBoolean(key, isChecked).apply();
                if (key.equals("GPSSUPPORT") && listener != null)
                    listener.onGpsSupportChanged(isChecked);
            }
        });
    }

    private void chooseLanguage() {
        // Entry order must match LANGUAGE_TAGS, since which indexes it: choosing the first entry
        // passes "en" to parseLocale.
        String[] names = {getString(R.string.Lang_English), getString(R.string.Lang_Chinese)};
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Language)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onLocaleChanged(((Main_Activity) getActivity()).parseLocale(LANGUAGE_TAGS[which]));
                    }
                }).show();
    }

    /**
     * Offers the paired devices; the one chosen becomes the project's ECU device, the project
     * record is saved and the link connects to it.
     */
    private void chooseDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter no dialog is shown.
        if (adapter == null) return;
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        // Copied into a list so a dialog index maps back to a device; names and lookup come from
        // the same list, so their order matches.
        final List<BluetoothDevice> devices = new ArrayList<>(bonded);
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = devices.get(i).getName() + "\n" + devices.get(i).getAddress();
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ECUDevice)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BluetoothDevice device = devices.get(which);
                        PJ_Item pjItem = AmsFileReader.getInstance() == null ? null : AmsFileReader.getInstance().getPjItem();
                        // With no project loaded the choice is discarded.
                        if (pjItem == null) return;
                        pjItem.setbLinkMAC(device.getAddress());
                        pjItem.setbLinkName(device.getName());
                        // The whole record is saved as JSON under the project name, so the choice
                        // outlasts this page.
                        AppPreferences.saveProject(getActivity(), pjItem.getPJ_Name(), new Gson().toJson(pjItem));
                        // Refreshes the label before the link is asked to connect.
                        showDevice();
                        if (EcuLink.getCurrent() != null)
                            EcuLink.getCurrent().connectDevice(device.getAddress());
                    }
                }).show();
    }

    private void showDevice() {
        PJ_Item pjItem = AmsFileReader.getInstance() == null ? null : AmsFileReader.getInstance().getPjItem();
        // Only the stored address decides whether a device is shown.
        if (pjItem != null && pjItem.getbLinkMAC() != null)
            deviceText.setText(pjItem.getbLinkName() + "  " + pjItem.getbLinkMAC());
        else
            deviceText.setText(R.string.NoDevice);
    }

    /**
     * Opens the flash page with the project's firmware (SOF) and map (AMS) files.
     */
    private void openQuickBurn() {
        PJ_Item pjItem = AmsFileReader.getInstance() == null ? null : AmsFileReader.getInstance().getPjItem();
        if (pjItem == null) return;
        Bundle args = new Bundle();
        // A missing file is passed as an empty string rather than null.
        args.putString("SOF", pathOf(pjItem.getPJ_SOFFile()));
        args.putString("AMS", pathOf(pjItem.getPJ_AMSFile()));
        QuickBurn_Fragment quickBurn = new QuickBurn_Fragment();
        quickBurn.setArguments(args);
        // Replaces the main frame and adds to the back stack, so going back returns to this
        // settings page.
        getFragmentManager().beginTransaction()
                .replace(R.id.framelayout_main, quickBurn)
                .addToBackStack(null)
                .commit();
    }

    private static String pathOf(File file) {
        return file == null ? "" : file.getPath();
    }
}
