/*
 * Shows a filterable channel list for an AlertDialog: a ChartDataLoader supplies names and
 * parameter types to the list adapter, two tabs switch the adapter between filter modes 1 and 2,
 * and a list tap records the channel. If setDialog was called first, the tap also presses the
 * dialog's positive button, so that button's handler can read getCurSelectChannel.
 */
package com.dradeto.smartlite.ixvevio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradeto.smartlite.R;

/**
 * Dialog view used in the channel selection popup.
 */
public class Channel_DialogView extends RelativeLayout {

    /**
     * Set through setDialog and cleared after one list tap, so only the first tap after each
     * setDialog call presses the positive button.
     */
    private AlertDialog dialog;

    private TextView paraView, statusView;
    private ListView listView;

    private ChannelListAdapter adapter;

    /**
     * Stays empty until a row is tapped or set_CurSelected is called.
     */
    private String curChannel = "";

    private OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            // Any view other than paraView, which in practice is statusView, maps to mode 2.
            int mode = v.equals(paraView) ? 1 : 2;

            paraView.setBackgroundResource(v.equals(paraView) ? R.drawable.logitem_select_background : R.drawable.logitem_unselect_background);
            statusView.setBackgroundResource(v.equals(statusView) ? R.drawable.logitem_select_background : R.drawable.logitem_unselect_background);

            adapter.setFilterMode(mode);
        }
    };

    public Channel_DialogView(Context context, ChartDataLoader loader) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.ixvevio_listview_layout, this, true);

        setupViews(loader.getNames(), loader.getParaTypes());
    }

    private void setupViews(String[] names, String[] paraTypes) {
        paraView = findViewById(R.id.para_txv);
        statusView = findViewById(R.id.status_txv);

        paraView.setOnClickListener(clickListener);
        statusView.setOnClickListener(clickListener);

        listView = findViewById(R.id.common_listview);

        adapter = new ChannelListAdapter(getContext(), names, paraTypes);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is cast to String, so the adapter's getItem must return a channel name.
                curChannel = (String) listView.getAdapter().getItem(position);
                set_CurSelected(curChannel);

                if (dialog != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                    dialog = null;
                }
            }
        });

        // The first tab highlight comes from the adapter class's static filterMode, not from state
        // held by this instance.
        paraView.setBackgroundResource(ChannelListAdapter.filterMode == 1 ? R.drawable.logitem_select_background : R.drawable.logitem_unselect_background);
        statusView.setBackgroundResource(ChannelListAdapter.filterMode == 2 ? R.drawable.logitem_select_background : R.drawable.logitem_unselect_background);
    }

    /**
     * Retrieve the name of the currently selected channel.
     */
    public String getCurSelectChannel() {
        return curChannel;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Because it is public, this can also mark a channel before any tap; notifyDataSetChanged
     * redraws the rows so the new highlight appears.
     */
    public void set_CurSelected(String cName) {
        curChannel = cName;
        adapter.setHighlight(cName);
        adapter.notifyDataSetChanged();
    }
}
