/*
 * Sends ECU read requests for every table listed by AmsFileReader, one at a time, and writes each
 * reply into that table's values. On the polling thread, run builds a queue of request frames and
 * then sends the head of the queue each time state is READY. It records the requested key in
 * currentId before sending. onFrame, called with the reply, decodes it against currentId, fills
 * the cells and sets state back to READY so the loop can send the next request. When the queue is
 * empty the loop ends and the link is reported as ECU_CONNECTED.
 */
package com.dradeto.aracerlibrary.link;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ams.AmsFileReader.TableInfo;
import com.dradeto.aracerlibrary.ams.AmsFileReader.TableValues;
import com.dradeto.aracerlibrary.bluetooth.BluetoothCallback;
import com.dradeto.aracerlibrary.ecu.EcuConstants;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.ecu.EcuStatus;
import com.dradeto.aracerlibrary.ecu.FrameListener;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Issues read commands to poll table values, one at a time. The next read is sent
 * once the response to the previous one has been received.
 */
public class DataPoller implements FrameListener, Runnable {
    /**
     * Handshake values shared by run and onFrame: run sends only in READY and moves to BUSY, and
     * onFrame moves back to READY once a reply is handled.
     */
    private final int READY = 1;
    private final int BUSY = 2;

    /**
     * Starts BUSY so that nothing is sent before run has built the queue and set READY itself.
     */
    private int state = BUSY;
    /**
     * Key of the request now in flight; run sets it from the frame's id bytes, and onFrame uses it
     * to find the TableInfo and TableValues the reply belongs to.
     */
    private int currentId;
    private boolean running = false;
    private Context context;
    /**
     * Prebuilt request frames in send order, filled by buildRequests and drained one per reply by
     * run.
     */
    private Queue<byte[]> pending = new LinkedList<byte[]>();

    private BluetoothCallback linkService;

    public DataPoller(Context context, BluetoothCallback service) {
        this.linkService = service;
        this.context = context;
    }


    /**
     * At startup, reads the AMS file and builds requests for each table
     */
    private void buildRequests() {
        // Clearing first means a second run does not queue every request twice.
        pending.clear();
        SparseArray<TableInfo> tableInfos = AmsFileReader.getInstance().getTableInfos();
        byte[] command;
        for (int i = 0; i < tableInfos.size(); i++) {
            TableInfo info = tableInfos.valueAt(i);
            int group = info.getGroup();
            int nRows = info.getRowCount();
            info.getColumnCount();
            String dataType = info.getDataType();
            int id = info.getKey();
            // Tables with no group and no rows get a single 7-byte 0x04 request; the key goes high
            // byte first, e.g. key 300 gives bytes 1 and 44, and the checksum is taken with its
            // own slot still zero.
            if (group == 0 && nRows == 0) { // 0x04 command
                command = new byte[7];
                command[0] = (byte) EcuConstants.headerByte1;
                command[1] = (byte) EcuConstants.headerByte2;
                command[2] = 4;
                command[3] = 2;
                command[4] = (byte) (id / 256);
                command[5] = (byte) (id % 256);
                command[6] = EcuConstants.checksum(command);
            } else if (group != 0 && nRows == 0) { // 0x22 command
                command = new byte[8];
                command[0] = (byte) EcuConstants.headerByte1;
                command[1] = (byte) EcuConstants.headerByte2;
                command[2] = 34;
                command[3] = 3;
                command[4] = (byte) (id / 256);
                command[5] = (byte) (id % 256);
                command[6] = 0;
                command[7] = EcuConstants.checksum(command);
            } else if (group != 0 && nRows != 0) { // 0x22 command, one per page
                // This layout gets two requests per row, so 26 rows give pages 0 to 51; onFrame
                // puts even and odd pages into the two halves of one row.
                if (group == 56 && nRows == 26 && dataType.equals("2ByteTb")) {
                    for (int page = 0; page < nRows * 2; page++) {
                        command = new byte[8];
                        command[0] = (byte) EcuConstants.headerByte1;
                        command[1] = (byte) EcuConstants.headerByte2;
                        command[2] = 34;
                        command[3] = 3;
                        command[4] = (byte) (id / 256);
                        command[5] = (byte) (id % 256);
                        command[6] = (byte) (page);
                        command[7] = EcuConstants.checksum(command);
                        pending.offer(command);
                    }
                } else {
                    for (int page = 0; page < nRows; page++) {
                        command = new byte[8];
                        command[0] = (byte) EcuConstants.headerByte1;
                        command[1] = (byte) EcuConstants.headerByte2;
                        command[2] = 34;
                        command[3] = 3;
                        command[4] = (byte) (id / 256);
                        command[5] = (byte) (id % 256);
                        command[6] = (byte) (page);
                        command[7] = EcuConstants.checksum(command);
                        pending.offer(command);
                    }
                }
                // The page requests are already queued, so this skips the single offer at the end
                // of the loop.
                continue;
            } else {
                // Tables with no group but some rows match no request shape and are not polled.
                continue;
            }
            pending.offer(command);
        }
    }


    /**
     * The run loop sees running as false at its next check and stops; pending is set to null,
     * which run checks for before it polls.
     */
    public void release() {
        running = false;
        pending.clear();
        pending = null;
        linkService = null;
        context = null;
    }

    @Override
    public void onFrame(char[] frame) {
        // A missing or short reply stores nothing, but READY still lets the next request go out so
        // polling does not stall.
        if (frame == null || frame.length < 5) {
            state = READY;
            return;
        }
        // The reply code is byte 2 minus one, so a byte of 35 selects the 0x22 branch (34) and a
        // byte of 5 selects the 0x04 branch (4).
        int status = (int) (frame[2] & 0xFF) - 1;
        SparseArray<TableInfo> tableInfos = AmsFileReader.getInstance().getTableInfos();
        SparseArray<TableValues> tables = AmsFileReader.getInstance().getTableValues();
        TableInfo info = tableInfos.get(currentId);
        TableValues table = tables.get(currentId);
        // A key unknown to AmsFileReader leaves nothing to fill, so the reply is dropped and
        // polling moves on.
        if (info == null || table == null) {
            state = READY;
            return;
        }
        // Byte 4 carries the page number of a 0x22 reply and picks the row that gets written.
        int nPage = (int) frame[4];
        if (status == 34) { // reply to a 0x22 command
            if (info.getDataType().equals("2ByteTb")) {
                if (info.getGroup() == 56 && info.getName().equals("D3Cyl1_VM")) {
                    int start = 0;
                    // Even pages fill columns 0 to 27 and odd pages fill 28 to 55 of row nPage /
                    // 2; for example page 5 writes row 2, columns 28 to 55.
                    if (nPage % 2 == 0) {
                        start = 0;
                    } else {
                        start = 28;
                    }
                    int index = 0;
                    for (int col = start; col < start + 28; col++) {
                        int i = index + 5;
                        // Stops at the end of a short frame instead of reading past it, leaving
                        // the rest of the row unchanged.
                        if (i + 1 >= frame.length) break;
                        // Two chars per cell, high byte first, from byte 5 on; chars are unsigned,
                        // so 0x01 then 0x2C gives 300 with no sign extension.
                        int b = (frame[i] << 8) + frame[i + 1];
                        setCell(table, nPage / 2, col, String.valueOf(b));
                        index += 2;
                    }
                } else {
                    int index = 0;
                    for (int col = 0; col < info.getGroup(); col++) {
                        int i = index + 5;
                        if (i + 1 >= frame.length) break;
                        int b = (frame[i] << 8) + frame[i + 1];
                        setCell(table, nPage, col, String.valueOf(b));
                        index += 2;
                    }
                }
            } else {
                // One-byte tables take one byte per column from byte 5 on, filling as many columns
                // as the group value.
                for (int col = 0; col < info.getGroup(); col++) {
                    if (5 + col >= frame.length) break;
                    setCell(table, nPage, col, String.valueOf((int) frame[5 + col]));
                }
            }
        } else if (status == 4) { // reply to a 0x04 command
            // The column count picks how many bytes are read from byte 6 into row 0: 1, 2 or 4.
            // Any other count stores nothing, and for 4 the frame must be longer than 9.
            int nPages = info.getColumnCount();
            if (frame.length > 5 + nPages) {
                if (nPages == 1) {
                    setCell(table, 0, 0, String.valueOf((int) frame[6]));
                } else if (nPages == 2) {
                    setCell(table, 0, 0, String.valueOf((int) frame[6]));
                    setCell(table, 0, 1, String.valueOf((int) frame[7]));
                } else if (nPages == 4) {
                    setCell(table, 0, 0, String.valueOf((int) frame[6]));
                    setCell(table, 0, 1, String.valueOf((int) frame[7]));
                    setCell(table, 0, 2, String.valueOf((int) frame[8]));
                    setCell(table, 0, 3, String.valueOf((int) frame[9]));
                }
            }
        }
        // Announces a table once per pass: on the page 0 reply of a 0x22 table, or on the single
        // 0x04 reply.
        if ((status == 34 && nPage == 0) || status == 4) { // announce the table update
            Intent intent = new Intent("dradeTo.BluetoothLink");
            intent.putExtra("Message", 161);
            intent.putExtra("Table", info.getName());
            Context ctx = context;
            // context is read into a local so that a release on another thread between the check
            // and the send does not cause a null dereference.
            if (ctx != null) ctx.sendBroadcast(intent);
        }
        // Every path that reaches here ends the BUSY wait, letting run send the next request.
        state = READY;
    }

    /**
     * Writes that fall outside the table's rows or columns are dropped without error.
     */
    private static void setCell(TableValues table, int row, int col, String value) {
        if (table.rows == null || row < 0 || row >= table.rows.length) return;
        if (table.rows[row] == null || col < 0 || col >= table.rows[row].length) return;
        table.rows[row][col] = value;
    }

    @Override
    public void run() {
        // The queue must exist before READY is set, or the first poll would find it empty and end
        // polling at once.
        buildRequests();  // at setup
        state = READY;
        running = true;
        while (running) {
            byte[] command;
            // pending is read once into a local, because release can set the field to null between
            // the null check and poll.
            Queue<byte[]> queue = pending;
            if (state == READY && queue != null) {
                command = queue.poll();
                // Stays BUSY until onFrame handles the reply, so only one request is ever
                // outstanding.
                state = BUSY;
                if (command != null) {
                    // The key is rebuilt from the two id bytes, masked so that signed bytes
                    // give back the key that was requested.
                    currentId = ((command[4] & 0xFF) << 8) + (command[5] & 0xFF);
                    EcuLink.getCurrent().sendCommand(command);
                } else {
                    // An empty queue means every table was requested, so polling ends and the
                    // connected state is reported.
                    running = false;
                    EcuLink.getCurrent().sendState(EcuStatus.ECU_CONNECTED);
                }
            } else {
                //delay 50ms
                try {
                    // Checks the handshake every 50 ms while a reply is awaited.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
