/*
 * Holds the link status codes 224 to 232 that EcuLink posts as argument 1 of message 160, and
 * turns a code into log text, giving "??" for any code not listed. Its two static flags are shared
 * with EcuLink.
 */
package com.dradeto.aracerlibrary.ecu;

public class EcuStatus {

	public static final int ECU_UNLINK = 224;
	public static final int ECU_TIMEOUT_ABORT = 225;
	public static final int ECU_NOT_SUPPORT = 226;
	public static final int COMM_KEY_ERROR = 227;
	public static final int ECU_FLASH_FAILED = 228;
	public static final int ECU_CONTACT = 229;
	public static final int ECU_LINKED = 230;
	public static final int READ_ALL_MAP = 231;
	public static final int ECU_CONNECTED = 232;

	public static final int ECU_LINK_STATE = 160;

	public static boolean ecuReady;
	public static boolean ecuLinked;

	public static String getStatusText(int statCode) {
		String text = "??";

		switch (statCode) {
		case ECU_UNLINK:
			text = "ECU Unlink";
			break;
		case ECU_TIMEOUT_ABORT:
			text = "Timeout Abort";
			break;
		case ECU_NOT_SUPPORT:
			text = "ECU Not Support";
			break;
		case COMM_KEY_ERROR:
			text = "Comm Key Error";
			break;
		case ECU_FLASH_FAILED:
			text = "ECu Flash Break";
			break;
		case ECU_CONTACT:
			text = "ECU Contact";
			break;
		case ECU_LINKED:
			// ECU_LINKED maps to an empty string, unlike the "??" used for unknown codes.
			text = "";
			break;
		case READ_ALL_MAP:
			text = "Read all map";
			break;
		case ECU_CONNECTED:
			text = "ECU Connected.. ^^";
			break;
		default:
			break;
		}

		return text;
	}
}
