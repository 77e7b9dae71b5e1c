/*
 * Gets frames EcuLink routes by reply code, with that code.
 */
package com.dradeto.aracerlibrary.ecu;

public interface ResponseHandler {
	public void handleResponse(char id, char[] data);
}
