/*
 * Base for monitor pages. onResume sets sensor orientation, registers MonitorItem children with
 * MonitorUpdater only when the ECU is connected and the AMS file is loaded, registers the link
 * receiver, then calls the subclass's onStateUpdate. onStop unregisters both, so gauges receive
 * updates only between resume and stop.
 */
package com.dradeto.smartlite.fragmentpage;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.ecu.EcuStatus;
import com.dradeto.smartlite.MonitorUpdater;
import com.dradeto.smartlite.monitoritems.MonitorItem;

/**
 * Base class for the monitor pages; it links gauge children to MonitorUpdater and forwards
 * "dradeTo.BluetoothLink" broadcasts to the subclass.
 */
public abstract class MonitorBase_Fragment extends Fragment {
    protected View contentView;
    protected BluetoothReceiver bluetoothReceiver;
    /**
     * Left at 0 here; subclasses assign their own value.
     */
    protected int pageType = 0;

    abstract void handleBroadcast(Context context, Intent intent);
    abstract void onStateUpdate();

    public void attachGaugeViews() {
        ViewGroup container = (ViewGroup)contentView;
        // Only direct children of contentView are scanned, so a MonitorItem nested inside a child
        // group is not registered.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof MonitorItem) {
                MonitorUpdater.getInstance().addMonitor((MonitorItem)child);
            }
        }
    }

    public void detachGaugeViews() {
        // When no updater instance exists there is nothing to unregister from.
        if(MonitorUpdater.getInstance() != null) {
            ViewGroup container = (ViewGroup)contentView;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof MonitorItem) {
                    MonitorUpdater.getInstance().removeMonitor((MonitorItem) child);
                }
            }
        }
    }

    public int getPageType(){
        return pageType;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        if (EcuLink.linkState == EcuStatus.ECU_CONNECTED && AmsFileReader.loaded) {
            this.attachGaugeViews();
        }
        // The null check stops a second registration across repeated resumes; onStop resets it to
        // null, so the next resume registers again.
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothReceiver();
            IntentFilter bluetoothFilter = new IntentFilter("dradeTo.BluetoothLink");
            getActivity().registerReceiver(bluetoothReceiver, bluetoothFilter);
        }

        // Called on every resume, after attaching, so subclasses can rebind views to state that
        // outlived the previous view.
        this.onStateUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.detachGaugeViews();
        if (bluetoothReceiver != null) {
            getActivity().unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    private class BluetoothReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MonitorBase_Fragment.this.handleBroadcast(context, intent);
        }
    }
}
