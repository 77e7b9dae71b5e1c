/*
 * Runnable that forces the shared status to the NeedLVCheck message in red, the same override
 * ConnectionStatus applies when the ECU is linked. It then pushes the result to the status view if
 * one is attached. The status field must be assigned before run is called.
 */
package com.dradeto.smartlite.common;

import androidx.core.content.ContextCompat;

import com.dradeto.smartlite.R;

class StatusRefresher implements Runnable{

    ConnectionStatus status;

    @Override
    public void run() {

        ConnectionStatus.statusText = status.context.getString(R.string.NeedLVCheck);
        ConnectionStatus.statusColor = ContextCompat.getColor(status.context, R.color.material_red_700);
        if(status.statusView != null){
            status.statusView.setText(ConnectionStatus.statusText);
            status.statusView.setTextColor(ConnectionStatus.statusColor);
        }
    }
}
