/*
 * Backs a channel picker list. The constructor copies two parallel arrays of names and flags, and
 * rebuildVisible filters the names by the static filterMode into the list the adapter serves.
 * setFilterMode switches the filter and refreshes the list. setHighlight only records a name, and
 * getView colours that name when rows are next bound.
 */
package com.dradeto.smartlite.ixvevio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradeto.smartlite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter {
    /**
     * Static, so every adapter shares it: 1 shows names whose flag is not "Flag", 2 shows names
     * flagged "Flag", and any other value shows none. A new adapter filters with whatever mode was
     * last set.
     */
    public static int filterMode = 1;
    private String highlightName = "";

    private LayoutInflater inflater;
    private List<String> allNames;
    private List<String> flagNames;
    private List<String> visibleNames;

    /**
     * flags must have an entry for every index of all, because rebuildVisible reads both lists by
     * the same index.
     */
    public ChannelListAdapter(Context context, String[] all, String[] flags) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.allNames = new ArrayList<>();
        Collections.addAll(this.allNames, all);
        this.flagNames = new ArrayList<>();
        Collections.addAll(this.flagNames, flags);
        this.visibleNames = new ArrayList<>();
        rebuildVisible();
    }

    /**
     * Example: names A, B, C with flags "", "Flag", "" give A, C in mode 1 and B in mode 2.
     */
    private void rebuildVisible() {
        int total = allNames.size();
        visibleNames.clear();
        for (int i = 0; i < total; i++) {
            boolean match = false;
            if (filterMode == 1) {
                match = !flagNames.get(i).equals("Flag");
            } else if (filterMode == 2) {
                match = flagNames.get(i).equals("Flag");
            }
            if (match) {
                visibleNames.add(allNames.get(i));
            }
        }
    }

    public void setFilterMode(int mode) {
        // Rebuilds and notifies only on a real change, so setting the current mode again does
        // nothing.
        if (mode != filterMode) {
            filterMode = mode;
            rebuildVisible();
            notifyDataSetChanged();
        }
    }

    public void setHighlight(String name) {
        this.highlightName = name;
    }

    @Override
    public int getCount() {
        return visibleNames.size();
    }

    @Override
    public Object getItem(int pos) {
        return visibleNames.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.channel_select_item, parent, false);
            holder = new ChannelViewHolder();
            holder.divider = convertView.findViewById(R.id.divider_top);
            holder.nameView = convertView.findViewById(R.id.name_txv);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        String displayName = visibleNames.get(position);
        holder.nameView.setText(displayName);
        // Opaque yellow for the name equal to highlightName, opaque white otherwise. Rows are
        // recycled, so both branches must set the colour.
        holder.nameView.setTextColor(displayName.equals(highlightName) ? 0xFF_FF_FF_00 : 0xFF_FF_FF_FF);
        // Only the first row shows its top divider; a recycled row has to reset it either way.
        holder.divider.setVisibility(position != 0 ? View.GONE : View.VISIBLE);

        return convertView;
    }

    public static class ChannelViewHolder {
        public View divider;
        public TextView nameView;
    }
}
