/*
 * Opens one attached USB device and streams its bytes: onCreate registers the receiver and calls
 * findDevice, which opens the device at once or asks permission, and the receiver's permission
 * reply, attach and detach events then drive open and close. open stores the connection, interface
 * and both endpoints, then starts a ReadThread that polls the IN endpoint and hands each non-empty
 * read to the Rx listener. write sends on the OUT endpoint from the caller's thread. close stops
 * the read loop by flag, then releases and closes the connection.
 */
package com.dradeto.aracerlibrary.serialport;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;

import com.dradeto.aracerlibrary.port_control.RxDataReceived_Event;

/**
 * USB serial link to the ECU over Android's USB host API: takes the first attached device with a
 * bulk IN and a bulk OUT endpoint, asks the user's permission, then reads on a thread and hands
 * the bytes to the Rx listener. Its state goes out as the broadcasts RIO_Manager listens to.
 */
public class UsbService extends Service {
	public static final String ACTION_USB_PERMISSION_GRANTED = "com.felhr.usbservice.USB_PERMISSION_GRANTED";
	public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "com.felhr.usbservice.USB_PERMISSION_NOT_GRANTED";
	public static final String ACTION_NO_USB = "com.felhr.usbservice.NO_USB";
	public static final String ACTION_USB_DISCONNECTED = "com.felhr.usbservice.USB_DISCONNECTED";
	public static final String ACTION_USB_NOT_SUPPORTED = "com.felhr.usbservice.USB_NOT_SUPPORTED";
	private static final String ACTION_USB_PERMISSION = "com.dradeto.aracerlibrary.USB_PERMISSION";

	/**
	 * Set in onCreate and cleared in onDestroy, so other code can check whether the service runs
	 * without binding to it.
	 */
	public static boolean isStarted = false;

	private final IBinder binder = new UsbBinder();
	private UsbManager usbManager;
	private UsbDeviceConnection connection;
	private UsbInterface usbInterface;
	private UsbEndpoint endpointIn, endpointOut;
	private ReadThread readThread;
	private RxDataReceived_Event rxListener;

	public class UsbBinder extends Binder {
		/**
		 * Returns the service object itself, so a client bound in the same process calls
		 * setRxListener and write on it directly.
		 */
		public UsbService getService() {
			return UsbService.this;
		}
	}

	private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null)
					open(device);
				else
					send(ACTION_USB_PERMISSION_NOT_GRANTED);
			} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
				// Ignored while a device is open, so a second attached device does not replace it.
				if (connection == null) findDevice();
			} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
				if (connection != null) {
					close();
					send(ACTION_USB_DISCONNECTED);
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		isStarted = true;
		usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		registerReceiver(usbReceiver, filter);
		findDevice();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky: if the system kills the service it is not recreated until started or bound
		// again.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(usbReceiver);
		close();
		isStarted = false;
	}

	public void setRxListener(RxDataReceived_Event rxListener) {
		this.rxListener = rxListener;
	}

	public void write(byte[] data) {
		UsbDeviceConnection c = connection;
		// Blocking transfer on the caller's thread with a 1000 ms timeout; nothing is sent while
		// no device is open.
		if (c != null) c.bulkTransfer(endpointOut, data, data.length, 1000);
	}

	private void send(String action) {
		sendBroadcast(new Intent(action));
	}

	private void findDevice() {
		if (usbManager == null || usbManager.getDeviceList().isEmpty()) {
			send(ACTION_NO_USB);
			return;
		}
		// The device list is a map, so with several devices attached the pick follows its
		// iteration order.
		UsbDevice device = usbManager.getDeviceList().values().iterator().next();
		if (usbManager.hasPermission(device)) {
			open(device);
		} else {
			Intent permission = new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName());
			// setPackage makes the broadcast explicit to this app, and FLAG_MUTABLE lets the
			// system add the device and grant extras the receiver reads.
			usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0, permission, PendingIntent.FLAG_MUTABLE));
		}
	}

	/**
	 * Claims the first interface that has a bulk endpoint in each direction.
	 */
	private void open(UsbDevice device) {
		for (int i = 0; i < device.getInterfaceCount(); i++) {
			UsbInterface intf = device.getInterface(i);
			UsbEndpoint in = null, out = null;
			for (int e = 0; e < intf.getEndpointCount(); e++) {
				UsbEndpoint ep = intf.getEndpoint(e);
				if (ep.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) continue;
				if (ep.getDirection() == UsbConstants.USB_DIR_IN) in = ep;
				else out = ep;
			}
			if (in != null && out != null) {
				UsbDeviceConnection c = usbManager.openDevice(device);
				// A failed open or claim ends the search, and the not-supported broadcast follows.
				if (c == null || !c.claimInterface(intf, true)) break;
				connection = c;
				usbInterface = intf;
				endpointIn = in;
				endpointOut = out;
				readThread = new ReadThread();
				readThread.start();
				send(ACTION_USB_PERMISSION_GRANTED);
				return;
			}
		}
		send(ACTION_USB_NOT_SUPPORTED);
	}

	private void close() {
		if (readThread != null) {
			// The thread is not joined; it leaves its loop within one 200 ms read timeout.
			readThread.running = false;
			readThread = null;
		}
		if (connection != null) {
			connection.releaseInterface(usbInterface);
			connection.close();
			connection = null;
		}
	}

	private class ReadThread extends Thread {
		volatile boolean running = true;

		@Override
		public void run() {
			byte[] buffer = new byte[512];
			while (running) {
				// The field is read each pass, so the loop also ends once close has cleared it.
				UsbDeviceConnection c = connection;
				if (c == null) break;
				// Returns the byte count, or a negative value on timeout or error, which is
				// skipped.
				int n = c.bulkTransfer(endpointIn, buffer, buffer.length, 200);
				if (n > 0 && rxListener != null) {
					// A fresh copy per read lets the listener keep the array while buffer is
					// reused.
					byte[] data = new byte[n];
					System.arraycopy(buffer, 0, data, 0, n);
					rxListener.Rx_Received(data, data.length);
				}
			}
		}
	}
}
