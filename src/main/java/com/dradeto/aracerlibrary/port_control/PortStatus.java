/*
 * Global port flags shared by the port code, plus human-readable labels for port status codes.
 */
package com.dradeto.aracerlibrary.port_control;

public class PortStatus {
    /**
     * Read by RIO_Manager to choose between the USB service and Bluetooth for connecting, sending
     * and failure handling.
     */
    public static boolean usbMode = false;
    public static boolean altFlag = false;

    //auto enabling of bluetooth. false = report status 177 to the status callback instead
    public static boolean autoEnableBluetooth = false;

    /**
     * Codes without a case, such as 180, fall through and return "??".
     */
    public static String describe(int status) {
        String des = "??";
        switch (status) {
            case 176:
                des = "NONE";
                break;
            case 177:
                des = "Req. BluetoothEn";
                break;
            case 178:
                des = "Req. Scan Device";
                break;
            case 179:
                des = "Start Connecting";
                break;
            case 181:
                des = "Connection Failed";
                break;
            case 182:
                des = "Port Connected";
                break;
        }
        return des;
    }
}
