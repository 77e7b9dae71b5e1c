/*
 * Shows InfoItem entries as list rows, keeping them in the order they were added. addItem appends
 * an entry and notifies the list so it redraws. getView reuses a recycled row when one is given
 * and inflates a new one otherwise. It then copies the item's text, gravity and color resource
 * into that row's text view.
 */
package com.dradeto.smartlite.monitoritems;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.Roboto_TextView;

import java.util.ArrayList;
import java.util.List;

public class InformationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	
	private List<InfoItem> items;
	
	private Context context;

	public InformationAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = new ArrayList<InfoItem>();
		
		this.context = context;
	}

	public void addItem(InfoItem item) {
		this.items.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int arg) {
		return this.items.get(arg);
	}

	@Override
	public long getItemId(int arg) {
		// The row id comes from the item's own getId, not from its position, so ids follow the
		// items rather than the order they sit in.
		return this.items.get(arg).getId();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int arg, View convert_view, ViewGroup parent) {
		// Inflate the view
		if (convert_view == null) {
			convert_view = this.inflater.inflate(R.layout.information_item, parent, false);
		}
		
		// Get the information
		InfoItem info = this.items.get(arg);
		
		Roboto_TextView info_txv = (Roboto_TextView) convert_view.findViewById(R.id.inf_txv);
		info_txv.setText(info.getText());
		info_txv.setGravity(info.getGravity());
		
		// From API 23 the theme-aware getColor overload is used. Older versions fall back to the
		// deprecated one-argument form, which is why getView suppresses deprecation warnings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			info_txv.setTextColor(this.context.getResources().getColor(info.getColorRes(), this.context.getTheme()));
		} else {
			info_txv.setTextColor(this.context.getResources().getColor(info.getColorRes()));
		}
		
		return convert_view;
	}
}
