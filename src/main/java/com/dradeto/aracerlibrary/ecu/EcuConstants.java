/*
 * Holds the frame and state codes and the static state shared by the ECU link: the current ECU
 * type with its two header bytes, the reply code the receiver expects next, retry data and the
 * command being built. Each frame is two header bytes, a command byte, a payload length byte, the
 * payload and a final checksum byte over index 2 up to that byte; the builder methods leave that
 * last byte as 0 for the sender to fill.
 */
package com.dradeto.aracerlibrary.ecu;

public class EcuConstants {

    public static final char CMD_OK = 0x00;
    public static final char CMD_READ_PARAMS = 0x10;
    public static final char CMD_READ_MAP = 0x36;
    public static final char CMD_CHECK = 0x38;
    public static final char CMD_PARA = 0x50;

    public static final int TYPE_RCMINI5 = 0xC1;
    public static final int TYPE_RCSUPER = 0xC2;
    public static final int TYPE_RCSUPER2 = 0xC3;

    public static final int STATE_READ_PARAMS = 0x10;
    public static final int STATE_RESET = 0x12;
    public static final int STATE_STATUS = 0x13;
    public static final int STATE_READ_DATA = 0x36;
    public static final int STATE_CHECK = 0x38;
    public static final int STATE_INIT_RC_Mini = 0x3E;
    public static final int STATE_INIT_UNKNOWN = 0x40;
    public static final int STATE_WRITE = 0x42;
    public static final int STATE_EXIT = 0x50;
    public static final int STATE_READ_NEXT = 0x52;
    public static final int STATE_IDLE = 0x70;
    public static final int STATE_INIT_TYPE = 0xAD;
    public static final int STATE_WAITING = 0xF0;
    public static final int STATE_RESET_ALL = 0xF1;
    public static final int STATE_INIT = 0xF2;
    public static final int STATE_WRITE2 = 0xF3;
    public static final int DUMMY_BYTE = 0xF4;
    public static final int STATE_RESEND = 0xF5;

    public static int deviceCode = 888888;
    public static int commandState;

    /**
     * Changed by advanceEcuType and setTypeHeader, but the frame arrays below copied these values
     * once at class initialization, so a sender must rewrite indexes 0 and 1 before sending.
     */
    public static char headerByte1 = 0xFC;
    public static char headerByte2 = 0x05;
    /**
     * Reply code the receiver accepts at frame index 2; it is set from the command byte of each
     * frame sent.
     */
    public static char lastCode = 0x00;

    public static int retryCount;
    public static byte[] pendingFrame;
    public static char[] currentCommand;

    /**
     * Selects the header bytes and the branch taken while probing for an ECU.
     */
    public static int ecuType = TYPE_RCMINI5;

    public static final char[] emptyCommand = {0x00, 0x00, 0x00};

    /**
     * The last byte already holds the checksum, for example 256 - 0x12 = 0xEE.
     */
    public static char[] resetCommand = {
            headerByte1,
            headerByte2,
            0x12,
            0x00,
            0xEE
    };

    public static char[] statusCommand = {
            headerByte1,
            headerByte2,
            0x13,
            0x00,
            0xED
    };

    public static char[] readCommand = {
            headerByte1,
            headerByte2,
            0x36,
            0x00,
            0xCA
    };

    public static char[] checkCommand = {
            headerByte1,
            headerByte2,
            0x38,
            0x01,
            0x00,
            0xC7
    };

    public static char[] mapCommand = {
            headerByte1,
            headerByte2,
            0x38,
            0x03,
            'A',
            'S',
            'P',
            0xE1
    };

    public static char[] exitCommand = {
            headerByte1,
            headerByte2,
            0x50,
            0x00,
            0xB0
    };

    public static char[] idleCommand = {
            headerByte1,
            headerByte2,
            0x70,
            0x00,
            0x90
    };

    /**
     * Sums indexes 2 up to but not including the last one and returns the value that brings the
     * low byte of the sum to zero, for example 0x13 gives 0xED.
     */
    public static byte checksum(byte[] data) {
        int limit = data.length - 1;
        int sum = 0;

        for (int i = 2; i < limit; i++)
            sum = sum + (char) data[i];

        // Subtraction binds before the mask, so a sum whose low byte is 0 gives 256 & 0xFF = 0.
        return (byte) (256 - (sum & 0xFF) & 0xFF);
    }

    /**
     * Steps through C3, C1, C2, C0, C4 and back to C3, loading each type's header bytes; any other
     * type is left as it is.
     */
    public static void advanceEcuType() {
        if (ecuType == TYPE_RCSUPER2) {
            ecuType = TYPE_RCMINI5;
            headerByte1 = 0xFC;
            headerByte2 = 0x05;
        } else if (ecuType == TYPE_RCMINI5) {
            ecuType = TYPE_RCSUPER;
            headerByte1 = 0xF8;
            headerByte2 = 0x01;
        } else if (ecuType == TYPE_RCSUPER) {
            ecuType = 0xC0;
            headerByte1 = 0xF8;
            headerByte2 = 0x01;
        } else if (ecuType == 0xC0) {
            ecuType = 0xC4;
            headerByte1 = 0xFB;
            headerByte2 = 0xAC;
        } else if (ecuType == 0xC4) {
            ecuType = TYPE_RCSUPER2;
            headerByte1 = 0xF8;
            headerByte2 = 0x02;
        }
    }

    /**
     * Packs the low 24 bits of the code high byte first, for example 0x123456 gives 0x12, 0x34,
     * 0x56.
     */
    public static char[] buildKeyCheckFrame(int deviceCode) {
        return new char[]{headerByte1, headerByte2, 0x38, 0x04, 0x00, (char) ((deviceCode >> 16) & 0xFF),
                (char) ((deviceCode >> 8) & 0xFF), (char) (deviceCode & 0xFF), 0x00};
    }

    /**
     * Types C0 and C4 fall into the last branch here, while advanceEcuType gives them other header
     * bytes.
     */
    public static void setTypeHeader() {
        if (ecuType == TYPE_RCSUPER) {
            headerByte1 = 0xF8;
            headerByte2 = 0x01;
        } else if (ecuType == TYPE_RCMINI5) {
            headerByte1 = 0xFC;
            headerByte2 = 0x05;
        } else {
            headerByte1 = 0xF8;
            headerByte2 = 0x02;
        }
    }

    /**
     * The cast keeps the low 16 bits, and only the low 8 reach the wire once converted to bytes.
     */
    public static char[] buildReadFrame(int startAddress) {
        return new char[]{
                headerByte1,
                headerByte2,
                'R',
                0x01,
                (char) startAddress,
                0x00,
        };
    }

    public static String getEcuName() {
        if (ecuType == TYPE_RCSUPER)
            return "RC Super";
        if (ecuType == TYPE_RCMINI5)
            return "RC Mini5";
        if (ecuType == TYPE_RCSUPER2)
            return "RC Super2";

        return "Unknow ECU";
    }

    /**
     * Sends the count high byte first, for example 0x1234 gives 0x12 then 0x34.
     */
    public static char[] buildWriteFrame(int dataBytes) {
        return new char[]{
                headerByte1,
                headerByte2,
                'B',
                2,
                (char) (dataBytes >> 8),
                (char)(dataBytes & 0xFF),
                '\000'
        };
    }
}
