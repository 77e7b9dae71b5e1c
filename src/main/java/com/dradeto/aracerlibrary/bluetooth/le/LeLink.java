/*
 * Carries serial bytes over a BLE GATT link in a fixed order: connect opens GATT with this object
 * as its callback, a good connection starts service discovery, and discovery picks the data
 * characteristic, enables notifications and reports the port ready. Incoming notifications go
 * straight to the Rx listener. Outgoing bytes are cut into chunks on the pending queue and written
 * one at a time, each write callback starting the next. The characteristic, queue and writing flag
 * are shared by caller and GATT callback threads, so they change only under this object's lock.
 */
package com.dradeto.aracerlibrary.bluetooth.le;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;

import com.dradeto.aracerlibrary.bluetooth.BluetoothCallback;
import com.dradeto.aracerlibrary.port_control.RxDataReceived_Event;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serial link over Bluetooth LE: one GATT characteristic carries the bytes both ways, received
 * as notifications and sent as writes of at most 20 bytes, one at a time. Port states go to the
 * handler as BluetoothService sends them: 182 once notifications are on, 181 on failure or loss.
 */
public class LeLink extends BluetoothGattCallback implements BluetoothCallback {
	private static final UUID SERIAL_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private static final UUID SERIAL_DATA = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/**
	 * Largest write in bytes; a 45-byte write becomes chunks of 20, 20 and 5.
	 */
	private static final int CHUNK = 20;

	private Handler handler;
	private Context context;
	private RxDataReceived_Event rxListener;
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic data;
	private final ArrayDeque<byte[]> pending = new ArrayDeque<>();
	/**
	 * True while a characteristic write is in flight; cleared by its write callback or by a
	 * disconnect.
	 */
	private boolean writing;

	private LeLink(Handler handler, Context context, RxDataReceived_Event rxListener) {
		this.handler = handler;
		this.context = context;
		this.rxListener = rxListener;
	}

	public static LeLink create(Handler handler, Context context, RxDataReceived_Event rxListener) {
		return new LeLink(handler, context, rxListener);
	}

	private synchronized void notifyState(int eventID) {
		// Sends message what 192 with the event id as arg1; nothing goes out once release has
		// cleared the handler.
		if (handler != null)
			handler.obtainMessage(192, eventID, -1).sendToTarget();
	}

	@Override
	public synchronized void connect(BluetoothDevice device) {
		gatt = device.connectGatt(context, false, this);
	}

	@Override
	public void write(byte[] bytes) {
		synchronized (this) {
			// Before discovery has found the characteristic, or after a disconnect, the bytes are
			// dropped, not queued.
			if (data == null) return;
			for (int i = 0; i < bytes.length; i += CHUNK)
				pending.add(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + CHUNK)));
		}
		writeNext();
	}

	private synchronized void writeNext() {
		if (writing || pending.isEmpty() || gatt == null || data == null) return;
		data.setValue(pending.peek());
		// writeCharacteristic returns false when the stack cannot start the write; the chunk then
		// stays at the head and is retried on the next write or callback.
		writing = gatt.writeCharacteristic(data);
		if (writing) pending.poll();
	}

	@Override
	public synchronized void release() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
		data = null;
		pending.clear();
		if (handler != null) handler.removeCallbacksAndMessages(null);
		handler = null;
		rxListener = null;
		context = null;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
		if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
			g.discoverServices();
		} else {
			synchronized (this) {
				// Clearing data makes write drop bytes until a new discovery; chunks still pending
				// are written after it.
				data = null;
				writing = false;
			}
			notifyState(181);
		}
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt g, int status) {
		BluetoothGattService service = g.getService(SERIAL_SERVICE);
		BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(SERIAL_DATA);
		if (status != BluetoothGatt.GATT_SUCCESS || c == null) {
			notifyState(181);
			return;
		}
		g.setCharacteristicNotification(c, true);
		synchronized (this) {
			data = c;
		}
		BluetoothGattDescriptor config = c.getDescriptor(CLIENT_CONFIG);
		if (config != null) {
			config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			// When the descriptor write starts, readiness is reported from onDescriptorWrite
			// instead; otherwise 182 is sent at once.
			if (g.writeDescriptor(config)) return;
		}
		notifyState(182);
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
		notifyState(status == BluetoothGatt.GATT_SUCCESS ? 182 : 181);
		// Starts any chunk queued while the descriptor write was pending.
		writeNext();
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
		byte[] value = c.getValue();
		// Read once into a local, so a release clearing the field between the check and the call
		// does no harm.
		RxDataReceived_Event rx = rxListener;
		if (rx != null && value != null) rx.Rx_Received(value, value.length);
	}

	@Override
	public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
		synchronized (this) {
			writing = false;
		}
		writeNext();
	}
}
