/*
 * Callback that receives raw bytes read from the port, with their count.
 */
package com.dradeto.aracerlibrary.port_control;

public interface RxDataReceived_Event {
	void Rx_Received(byte[] data, int length);
}
