/*
 * Supplies the rows of the variable picker from the list ListFactory builds for a table id,
 * drawing each as a marker, a two-line label, a value and a unit. The label text also serves as
 * data: Gauge_DialogView reads the name before the newline to look up live values, so the format
 * must stay in step.
 */
package com.dradeto.smartlite.dialogs;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.ListFactory;

import java.util.List;

public class VarListAdapter extends BaseAdapter
{

	private List<EngineVarItem> items;
	private LayoutInflater inflater;
	private Context context;

	public VarListAdapter(Context context, int tableId)
	{
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = ListFactory.buildReadingItems(tableId);
		// For this table id a "---" placeholder with id -1 goes first, and Gauge_DialogView blanks
		// the value of any row whose label starts with "-".
		if (tableId == 162)
			items.add(0, new EngineVarItem(-1, R.string.Empty_String, "---", 0f, "", 0f, 0f));
	}

	private Spannable buildLabel(String varName)
	{
		// getIdentifier returns 0 when no string resource is named after the variable, which gives
		// a "----" second line. For "v1" without a resource, s is "v1\n----" and the 0.7 span
		// covers indexes 2 to 7.
		int id = context.getResources().getIdentifier(varName, "string", context.getPackageName());
		String s = varName + "\n" + (id != 0 ? context.getString(id) : "----");
		Spannable span = new SpannableString(s);
		span.setSpan(new RelativeSizeSpan(0.7f), s.indexOf("\n"), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	/**
	 * After clear the adapter holds no context or inflater, so it must not draw rows again.
	 */
	public void clear()
	{
		items.clear();
		inflater = null;
		context = null;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return items.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group)
	{
		View v = null;
		ViewHolder holder = null;
		// New rows get a ViewHolder stored as their tag, while recycled rows reuse theirs. Every
		// field is reset below because a recycled view keeps the previous row's text.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.engine_var_item, group, false);
			holder = new ViewHolder();
			holder.dividerView = convertView.findViewById(R.id.divider_top);
			holder.icon = (TextView) convertView.findViewById(R.id.icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.name_txv);
			holder.valueView = (TextView) convertView.findViewById(R.id.value_txv);
			holder.unitView = (TextView) convertView.findViewById(R.id.unit_txv);
			holder.barView = convertView.findViewById(R.id.bar_value);
			convertView.setTag(holder);
		}
		v = convertView;
		holder = (ViewHolder) v.getTag();

		EngineVarItem item = items.get(position);
		// The marker text is the item's markerResId taken as a string resource id.
		holder.icon.setText(item.getMarkerResId());
		holder.nameView.setText(buildLabel(item.getName()));
		// The value column first shows the initial value until a refresh writes live readings.
		holder.valueView.setText(String.valueOf(item.getInitialValue()));
		holder.unitView.setText(item.getUnit());
		holder.dividerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		return v;
	}

	public static class ViewHolder
	{
		public TextView icon, nameView, valueView, unitView;
		public View barView, dividerView;
	}
}
