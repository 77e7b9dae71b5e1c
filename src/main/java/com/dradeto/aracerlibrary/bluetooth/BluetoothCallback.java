/*
 * Operations for connecting to a Bluetooth device, sending bytes and releasing the link.
 */
package com.dradeto.aracerlibrary.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface BluetoothCallback {
	public void connect(final BluetoothDevice device);
	public void write(byte[] data);
	public void release();
}
