/*
 * Callback for port status codes, such as the 177 Bluetooth-enable request.
 */
package com.dradeto.aracerlibrary.port_control;

public interface StatusCallback {
	void onStatusChanged(int Status);
}
