/*
 * Receives each complete frame, as chars, whose checksum matched.
 */
package com.dradeto.aracerlibrary.ecu;

public interface FrameListener {
	public void onFrame(char[] packet);
}
