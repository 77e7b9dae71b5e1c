/*
 * Singleton that listens for "dradeTo.BluetoothLink" broadcasts and turns the ECU link state they
 * carry into two outputs: a multi-line Spannable for a registered StatusListener, and a single
 * line of text and color on an attached TextView. initialize must run before getInstance returns
 * anything but null. The listener path also runs on demand through setStatus, using the stored
 * title and subtitle. The last text and color are kept in static fields, so a TextView attached
 * later through setStatusView, or changed by StatusRefresher, shows the current state at once.
 */
package com.dradeto.smartlite.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradeto.aracerlibrary.ecu.EcuConstants;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.ecu.EcuStatus;
import com.dradeto.aracerlibrary.port_control.PortStatus;
import com.dradeto.smartlite.R;

public class ConnectionStatus {

    public interface StatusListener {
        void onStatusChanged(Spannable status);
    }

    private static ConnectionStatus instance;

    Context context;
    private StatusReceiver receiver;
    private StatusListener listener;
    TextView statusView;
    private String title;
    private String subtitle;
    /**
     * Static so the last status survives between views and can be written by StatusRefresher in
     * the same package.
     */
    static String statusText = "";
    static int statusColor = 0;

    private ConnectionStatus(Context c) {

        context = c;
        if (receiver == null) {
            receiver = new StatusReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    "dradeTo.BluetoothLink");
            // Registering on the application context ties the receiver to the process rather than
            // to the caller's context, so it keeps working after that context goes away.
            c.getApplicationContext().registerReceiver(receiver, intentFilter);
        }
    }

    public static ConnectionStatus getInstance() {

        return instance;
    }

    /**
     * Builds title, subtitle and a state line, and colors only the last line. For example, title
     * "A", subtitle "B" and ECU_CONNECTED give "A\nB\nConnected", so the span runs from index 3 to
     * 13.
     */
    private void updateStatus(Context context, int State) {

        String msg = title + "\n" + subtitle + "\n";
        // In USB mode the title and subtitle are replaced by a single fixed line.
        if(PortStatus.usbMode)
            msg = "Connect by iLink\n";

        // Get color from R.color
        int resID = R.color.material_light_yellow_700;
        switch (State) {
            case EcuStatus.ECU_CONNECTED:
                msg = msg.concat("Connected");
                resID = R.color.material_light_blue_800;
                break;
            case EcuStatus.ECU_NOT_SUPPORT:
                msg = msg.concat("ECU Type Not Support...");
                resID = R.color.material_red_600;
                break;
            case EcuStatus.ECU_LINKED:
                msg = msg.concat("ECU Ver. Too Low...");
                resID = R.color.material_red_600;
                break;
            case 176:
            case 181:
            case EcuStatus.ECU_UNLINK:
                msg = msg.concat("Unconnected...");
                resID = R.color.material_red_600;
                break;

            case 182:
                msg = msg.concat("Device Found...");
                break;
            case 179:
                msg = msg.concat("Connecting...");
                break;
            case EcuStatus.READ_ALL_MAP:
                msg = msg.concat("Read Engine MAP...");
                break;
            case EcuStatus.COMM_KEY_ERROR:
                msg = msg.concat("Conn. Key Error...");
                resID = R.color.material_red_600;
                break;
            case EcuStatus.ECU_FLASH_FAILED:
                msg = msg.concat("Flash Breaking...");
                resID = R.color.material_red_600;
                break;
            default:
                // Unlisted states add no text, so msg ends in "\n" and the span covers only that
                // final newline.
                resID = R.color.material_white_00;
                break;
        }
        int color = ContextCompat.getColor(context, resID);

        Spannable sText = new SpannableString(msg);
        sText.setSpan(new ForegroundColorSpan(color), msg.lastIndexOf("\n"), msg.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // No null check here, so setStatus must only be called after setListener has supplied a
        // listener.
        listener.onStatusChanged(sText);
    }

    private void updateFromIntent(Context context, Intent intent) {

        // Both extras default to -1, which matches none of the cases below, so msg stays null and
        // the color stays white.
        int msgType = intent.getIntExtra("Message", -1);
        int stateType = intent.getIntExtra("State", -1);
        int resID = R.color.material_white_00;
        String msg = null;
        switch (msgType) {
            case 161:
                String assetName = intent.getStringExtra("Table");
                msg = "ReadBack ".concat(assetName);
                resID = R.color.material_blue_200;
                break;
            case EcuStatus.ECU_LINK_STATE:
            case 192:
                switch (stateType) {
                    case EcuStatus.ECU_CONNECTED:
                        // If ecuType matches none of these types, msg stays null while the color
                        // is still set to green.
                        if (EcuConstants.ecuType == 192)
                            msg = "RC1 ECU Connected";
                        else if (EcuConstants.ecuType == EcuConstants.TYPE_RCSUPER)
                            msg = "Super ECU Connected";
                        else if (EcuConstants.ecuType == EcuConstants.TYPE_RCMINI5)
                            msg = "RC Mini-5 ECU Connected";
                        else if (EcuConstants.ecuType == EcuConstants.TYPE_RCSUPER2)
                            msg = "Super2 ECU Connected";
                        else if (EcuConstants.ecuType == 196)
                            msg = "Mini ECU Connected";

                        resID = R.color.material_green_500;
                        break;
                    case EcuStatus.ECU_NOT_SUPPORT:
                        msg = context.getString(R.string.LS_ECUNotSupport);
                        resID = R.color.material_orange_600;
                        break;
                    case EcuStatus.ECU_LINKED:
                        msg = context.getString(R.string.LS_ECULowVer);
                        resID = R.color.material_red_700;
                        break;
                    case 181:
                        msg = EcuConstants.getEcuName() + " retry failed...";
                        resID = R.color.material_orange_600;
                        break;
                    case 182:
                        msg = "Found Device ".concat(EcuLink.getCurrent()
                                .getTargetAddress());
                        break;
                    case EcuStatus.ECU_FLASH_FAILED:
                        msg = context.getString(R.string.LS_ECUFlashBreak);
                        resID = R.color.material_red_700;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        statusText = msg;
        statusColor = ContextCompat.getColor(context, resID);
        // When the ECU is flagged as linked, any message above is overridden with NeedLVCheck in
        // red, the same result StatusRefresher writes.
        if(EcuStatus.ecuLinked) {
            statusText = context.getString(R.string.NeedLVCheck);
            statusColor = ContextCompat.getColor(context, R.color.material_red_700);
        }
        statusView.setText(statusText);
        statusView.setTextColor(statusColor);
    }

    private class StatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {

            // Only link-state messages (ECU_LINK_STATE or 192) reach the listener, and only when
            // one is set. The TextView path below runs for every broadcast once a view is
            // attached.
            int msgType = intent.getIntExtra("Message", -1);
            if (listener != null && (msgType == EcuStatus.ECU_LINK_STATE || msgType == 192)) {
                int stateType = intent.getIntExtra("State", -1);
                updateStatus(ctx, stateType);
            }
            // Apply to textView
            if (statusView != null)
                updateFromIntent(ctx, intent);
        }
    }

    /**
     * Only the first call creates the instance and registers the receiver, and later contexts are
     * ignored. It returns true on every call.
     */
    public static boolean initialize(Context c) {

        if (instance == null)
            instance = new ConnectionStatus(c);

        return true;
    }

    /**
     * Stores the header lines used by every later broadcast, then renders right away with the
     * current EcuLink.linkState.
     */
    public void setStatus(Context c, String title, String subtitle) {

        this.title = title;
        this.subtitle = subtitle;
        updateStatus(c, EcuLink.linkState);
    }

    /**
     * A null view is ignored and keeps the previous one. A new view immediately receives the
     * cached text and color, so it does not stay blank until the next broadcast.
     */
    public void setStatusView(TextView view) {

        if (view != null) {
            statusView = view;
            statusView.setText(statusText);
            statusView.setTextColor(statusColor);
        }
    }

    public void setListener(StatusListener listener) {

        this.listener = listener;
    }

}
