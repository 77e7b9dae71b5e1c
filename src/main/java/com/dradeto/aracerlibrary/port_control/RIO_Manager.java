/*
 * Runs the single port used to reach the ECU, either a USB serial service or a Bluetooth link
 * chosen by the remote device's type. Each status change goes through setRTstatus as message 192
 * on RTHandle, and that handler alone updates LinkStatus. On 182 it restarts the ECU link, on 180
 * or 181 it stops the link and schedules a reconnect, and on 178 it runs discovery for the target
 * address. The handler also rebroadcasts every change through EcuLink. SendOut passes data on only
 * while LinkStatus is 182. USB broadcasts and Bluetooth discovery results feed back into the same
 * status path.
 */
package com.dradeto.aracerlibrary.port_control;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dradeto.aracerlibrary.bluetooth.BluetoothCallback;
import com.dradeto.aracerlibrary.bluetooth.BluetoothService;
import com.dradeto.aracerlibrary.bluetooth.le.LeLink;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.serialport.UsbService;

import java.lang.ref.WeakReference;
import java.util.Set;

/**
 *
 * Concept: USB Priority over Bluetooth
 *
 * Port states: 176 none, 177 Bluetooth enable requested, 178 device scan requested,
 * 179 connecting, 180/181 connection failed or closed, 182 connected.
 *
 */
public class RIO_Manager {
    private static RIO_Manager _instance;
    private BluetoothAdapter mBluetoothAdapter = null;

    /**
     * Last action received from UsbService; on a port failure in USB mode, the handler retries
     * only if this is not a disconnect or no-USB action.
     */
    private String SerailPort_Action = UsbService.ACTION_USB_DISCONNECTED;
    /**
     * Created with the manager and given to each Bluetooth service it builds, so status messages
     * from every source come through one handler.
     */
    private RTHandleClass RTHandle = new RTHandleClass(this);
    private Context context;
    private boolean Isregister_UsbReceiver = false;
    private RxDataReceived_Event mRxListener;
    public static BluetoothCallback mBluetoothService = null;
    private StatusCallback RT_Callback;
    private static final String TAG = "RIO_Manager";
    /**
     * Static, so the current port state survives a Release and is shared by the handler and the
     * instance methods.
     */
    private static int LinkStatus = 176;

    private static class RTHandleClass extends Handler {
        /**
         * A weak reference, so a pending message does not by itself keep the manager reachable;
         * handleMessage returns when it is gone or released.
         */
        WeakReference<RIO_Manager> rio_Reference;

        RTHandleClass(RIO_Manager O) {
            rio_Reference = new WeakReference<RIO_Manager>(O);
        }

        @Override
        public void handleMessage(Message msg) {
            RIO_Manager RIOM = rio_Reference.get();
            if (RIOM == null || RIOM.context == null) return;
            if (msg.what == 192) { // port status event
                Log.d(TAG, "Port State: " + PortStatus.describe(LinkStatus) + " -----> " + PortStatus.describe(msg.arg1));
                LinkStatus = msg.arg1;
                // Failure in USB mode re-signals 182 after 2.5 s while a USB device is still
                // present; in Bluetooth mode it drops the service and reconnects to TargetDevice
                // after 5 s.
                if (LinkStatus == 181 || LinkStatus == 180) { //Port closed: stop the ECU link, then reconnect
                    EcuLink.getCurrent().stop(); //Force stop EcuLink
                    if (PortStatus.usbMode) {
                        if (!RIOM.SerailPort_Action.equals(UsbService.ACTION_USB_DISCONNECTED) &&
                                !RIOM.SerailPort_Action.equals(UsbService.ACTION_NO_USB)) {
                            RIOM.RTHandle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RIOM.setRTstatus(182);
                                }
                            }, 2500);
                        }
                    } else {
                        RIOM.ReStartConnecting(5000);
                    }
                } else if (LinkStatus == 182) { // port connected
                    EcuLink.getCurrent().restartLink();
                } else if (LinkStatus == 178) { // device type unknown: scan for it
                    // Cleared so the discovery receiver only sets it once the target MAC is
                    // actually seen.
                    RIOM.TargetDevice = null;
                    IntentFilter filter;
                    filter = new IntentFilter();
                    filter.addAction(BluetoothDevice.ACTION_FOUND);
                    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    RIOM.context.registerReceiver(RIOM.mBluetoothDiscoveryReceiver, filter);
                    RIOM.mBluetoothAdapter.startDiscovery();
                }
                // Runs for every status event, including those with no case above.
                EcuLink.getCurrent().broadcastState(192, LinkStatus);
            }
        }
    }

    /**
     * The port mode is read from PortStatus.usbMode; in USB mode the receiver is registered and
     * the service started and bound at once.
     */
    private RIO_Manager(Context context, StatusCallback callback, boolean usbMode) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.context = context;
        RT_Callback = callback;
        if (PortStatus.usbMode) {
            setFilters();
            startService(UsbService.class, usbConnection, null); // Start UsbService(if it was not started before) and Bind it
        }
    }

    private void UnregisterDiscoveryReceiver() {
        try {
            context.unregisterReceiver(mBluetoothDiscoveryReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null when there is no Bluetooth adapter and usbMode is false; a later call with
     * different arguments reuses the first instance.
     */
    public static RIO_Manager initial(Context context, StatusCallback callback, boolean usbMode) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (_instance == null && (mBluetoothAdapter != null || usbMode))
            _instance = new RIO_Manager(context, callback, usbMode);
        return _instance;
    }

    private void setFilters() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbService.ACTION_USB_PERMISSION_GRANTED);
        filter.addAction(UsbService.ACTION_NO_USB);
        filter.addAction(UsbService.ACTION_USB_DISCONNECTED);
        filter.addAction(UsbService.ACTION_USB_NOT_SUPPORTED);
        filter.addAction(UsbService.ACTION_USB_PERMISSION_NOT_GRANTED);
        context.registerReceiver(mUsbReceiver, filter);
        Isregister_UsbReceiver = true;
    }

    private void startService(Class<?> service, ServiceConnection serviceConnection, Bundle extras) {
        // Starts the service only when it is not already running, but binds every time; extras are
        // copied only as strings.
        if (!UsbService.isStarted) {
            Intent startService = new Intent(context, service);
            if (extras != null && !extras.isEmpty()) {
                Set<String> keys = extras.keySet();
                for (String key : keys) {
                    String extra = extras.getString(key);
                    startService.putExtra(key, extra);
                }
            }
            context.startService(startService);
        }
        Intent bindingIntent = new Intent(context, service);
        context.bindService(bindingIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /*
     * Notifications from UsbService will be received here.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            String action;
            // The action is kept before the switch so the status handler can judge whether a USB
            // device is still present.
            SerailPort_Action = action = arg1.getAction();
            switch (action) {
                case UsbService.ACTION_USB_PERMISSION_GRANTED:
                    Toast.makeText(arg0, "USB Ready", Toast.LENGTH_SHORT).show();
                    // Permission granted reports the port connected after a 200 ms delay, through
                    // the handler.
                    RTHandle.postDelayed(new Runnable() {
                        public void run() {
                            setRTstatus(182);
                        }
                    }, 200);
                    break;
                case UsbService.ACTION_USB_PERMISSION_NOT_GRANTED:
                    Toast.makeText(arg0, "USB Permission not granted", Toast.LENGTH_SHORT).show();
                    break;
                case UsbService.ACTION_NO_USB:
                    Toast.makeText(arg0, "No USB connected", Toast.LENGTH_SHORT).show();
                    break;
                case UsbService.ACTION_USB_DISCONNECTED:
                    Toast.makeText(arg0, "USB disconnected", Toast.LENGTH_SHORT).show();
                    // A disconnect goes through the handler as 181, which stops the ECU link.
                    RTHandle.post(new Runnable() {
                        public void run() {
                            setRTstatus(181);
                        }
                    });
                    break;
                case UsbService.ACTION_USB_NOT_SUPPORTED:
                    Toast.makeText(arg0, "USB device not supported", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * Keeps the bound UsbService and hands it the Rx listener.
     */
    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            // The Rx listener is handed over when the service binds, so setmRxListener must be
            // called first for USB data to reach it.
            usbService = ((UsbService.UsbBinder) arg1).getService();
            usbService.setRxListener(mRxListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            usbService = null;
        }
    };


    public void BTOFF() {
        if (mBluetoothAdapter != null)
            mBluetoothAdapter.disable();
    }

    /**
     * Drops any Bluetooth service and cancels every pending handler task and message, so only this
     * delayed connect remains queued.
     */
    public void ReStartConnecting(int timer) {
        Reset_ALLProcess();
        RTHandle.removeCallbacksAndMessages(null);
        RTHandle.postDelayed(RunConnecting, timer);
    }

    private Runnable RunConnecting = new Runnable() {
        public void run() {
            if (!PortStatus.usbMode) {
                // Only Bluetooth reconnects from here; in USB mode this does nothing.
                Start_blinkConnect(TargetDevice.getAddress());
            }
        }
    };

    public void Release() {
        // Registration and binding happen together, so the flag covers both undo steps.
        if (Isregister_UsbReceiver) {
            context.unregisterReceiver(mUsbReceiver);
            context.unbindService(usbConnection);
        }
        RT_Callback = null;
        mRxListener = null;
        context = null;
        if (mBluetoothService != null) {
            mBluetoothService.release();
            mBluetoothService = null;
        }
        mBluetoothAdapter = null;
        _instance = null;
    }


    public void Reset_ALLProcess() {
        if (mBluetoothService != null) {
            mBluetoothService.release();
            mBluetoothService = null;
        } else if (PortStatus.usbMode && LinkStatus != 181) {
            setRTstatus(181);
        }
    }

    public void SendOut(byte[] data) {
        // Data is dropped unless the port reports connected.
        if (LinkStatus == 182) {
            if (PortStatus.usbMode) {
                if (usbService != null)
                    usbService.write(data);
            } else if (mBluetoothService != null)
                mBluetoothService.write(data);
        }
    }


    /**
     * Connects to the Bluetooth device with the given address, enabling Bluetooth
     * or scanning for the device first when needed.
     *
     * @param DeviceAddr MAC address of the target device
     */
    public void Start_blinkConnect(String DeviceAddr) {
        if (mBluetoothAdapter == null) return;
        // Cancels earlier retries and delayed status tasks so that they do not race this attempt.
        RTHandle.removeCallbacksAndMessages(null);
        TargetMAC = DeviceAddr;
        if (!mBluetoothAdapter.isEnabled()) {
            // With auto-enable, the adapter is switched on and this method retries after 1.5 s;
            // without it, the callback gets 177 and nothing is retried.
            if (PortStatus.autoEnableBluetooth) {
                mBluetoothAdapter.enable();
                RTHandle.postDelayed(new Runnable() {
                    public void run() {
                        Start_blinkConnect(TargetMAC);
                    }
                }, 1500);
            } else RT_Callback.onStatusChanged(177);
            return;
        } else if (TargetMAC == null) //No Targeted Device
            return;

        // Any earlier service is released before a new one replaces it.
        if (mBluetoothService != null) mBluetoothService.release();

        TargetDevice = mBluetoothAdapter.getRemoteDevice(DeviceAddr);
        switch (TargetDevice.getType()) {
            case BluetoothDevice.DEVICE_TYPE_DUAL:
            case BluetoothDevice.DEVICE_TYPE_CLASSIC:
                // Classic and dual-mode devices use the classic service, and LE devices use
                // LeLink; each gets the handler and the Rx listener current at this moment.
                mBluetoothService = new BluetoothService(RTHandle, mRxListener);
                break;
            case BluetoothDevice.DEVICE_TYPE_LE:
                mBluetoothService = LeLink.create(RTHandle, context, mRxListener);
                break;
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN:
                // An unknown type triggers discovery through the handler, which calls back here
                // once the device is found.
                setRTstatus(178);
                return;
            default:
                return;
        }
        // Set directly, not through the handler, so 179 is not broadcast from here.
        LinkStatus = 179;
        mBluetoothService.connect(TargetDevice);
    }

    public BluetoothDevice getTargetDevice() {
        return TargetDevice;
    }


    public void setRTstatus(int status) {
        // Posts the status as message 192 so that all state changes run on the handler's thread in
        // arrival order.
        RTHandle.obtainMessage(192, status, -1).sendToTarget();
    }

    private String TargetMAC;
    private BluetoothDevice TargetDevice;
    private UsbService usbService;

    public void setSerialPort(boolean status) {
        if (status) {
            setFilters();
            startService(UsbService.class, usbConnection, null); // Start UsbService(if it was not started before) and Bind it
            // Cancels a pending Bluetooth reconnect so it cannot fire once USB is in use.
            RTHandle.removeCallbacks(RunConnecting);
        } else {
            if (Isregister_UsbReceiver) {
                context.unregisterReceiver(mUsbReceiver);
                Isregister_UsbReceiver = false;
                context.unbindService(usbConnection);
            }
            // Turning the serial port off always stops the ECU link, even when no receiver was
            // registered.
            EcuLink.getCurrent().stop();
        }
    }

    public void setmRxListener(RxDataReceived_Event mRxListener) {
        this.mRxListener = mRxListener;
    }


    private BroadcastReceiver mBluetoothDiscoveryReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice D = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only a device whose address matches the target is kept; discovery is then
                // cancelled, which leads to the finished action.
                if (D.getAddress().equals(TargetMAC)) {
                    TargetDevice = D;
                    mBluetoothAdapter.cancelDiscovery();
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // The receiver is registered once per scan, so it is removed when the scan ends;
                // connecting is retried only if the target was seen.
                UnregisterDiscoveryReceiver();
                if (TargetDevice != null)
                    Start_blinkConnect(TargetDevice.getAddress());
            }
        }
    };


}
