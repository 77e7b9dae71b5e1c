/*
 * A list that lets the user pick variables for a gauge and shows their live values while it is
 * open. setSourceView reads the gauge's current selection and chooses the mode: one name, or three
 * names when the gauge is a FlagGroup. Clicks update the row markers, and getSelectedItems returns
 * the result in the shape that matches the mode. Once attached, it registers with MonitorUpdater,
 * whose tick and refresh calls rewrite the visible values from AmsFileReader.
 */
package com.dradeto.smartlite.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ams.AmsFileReader.Variable;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.MonitorUpdater;
import com.dradeto.smartlite.j_gauge.FlagGroup;
import com.dradeto.smartlite.monitoritems.MonitorItem;

public class Gauge_DialogView extends RelativeLayout implements MonitorItem
{

	private VarListAdapter adapter;
	private ListView listView;
	private String selectedName;
	private String[] selectedNames;
	private AlertDialog dialog;
	private Context context;

	public Gauge_DialogView(Context context, int mapTableId)
	{
		super(context);
		
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.common_listview_layout, this, true);
		setupList(mapTableId);
	}

	/**
	 * Marks only the row whose name equals varName and records that name as selectedName, so
	 * varName must not be null. If no row matches, every marker is cleared and selectedName keeps
	 * its old value.
	 */
	private void selectItem(String varName)
	{
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			EngineVarItem item = (EngineVarItem) adapter.getItem(i);
			String name = item.getName();
			if (varName.equals(name))
			{
				item.setMarkerResId(R.string.Eng_Var_Selection);
				this.selectedName = varName;
			} else
				item.setMarkerResId(R.string.Empty_String);
		}
		((BaseAdapter) adapter).notifyDataSetChanged();
	}

	/**
	 * varNames needs at least three non-null entries, and a row is marked when it matches any of
	 * the first three.
	 */
	private void selectItems(String[] varNames)
	{
		ListAdapter adapter = listView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			EngineVarItem item = (EngineVarItem) adapter.getItem(i);
			String name = item.getName();
			if (varNames[0].equals(name) || varNames[1].equals(name) || varNames[2].equals(name))
				item.setMarkerResId(R.string.Eng_Var_Selection);
			else
				item.setMarkerResId(R.string.Empty_String);
		}
		((BaseAdapter) adapter).notifyDataSetChanged();
	}

	/**
	 * Slot of selectedNames that the next flag-group click overwrites.
	 */
	private int selectedIndex = 0;

	private void setupList(int id)
	{
		listView = (ListView) findViewById(R.id.common_listview);
		adapter = new VarListAdapter(getContext(), id);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				EngineVarItem item = (EngineVarItem) listView.getAdapter().getItem(position);
				String name = item.getName();
				if (mode == MODE_FLAGGROUP)
				{
					// replace the three selected names in turn, skipping names already selected
					if (!selectedNames[0].equals(name) && !selectedNames[1].equals(name) && !selectedNames[2].equals(name))
					{
						selectedNames[selectedIndex] = item.getName();
						selectedIndex++;
						// The slot wraps after the third one: with {A,B,C} and index 0, clicking D
						// gives {D,B,C} and index 1.
						selectedIndex = selectedIndex < 3 ? selectedIndex : 0;
						selectItems(selectedNames);
					}
				} else
				{
					selectItem(name);
					// In single mode a click confirms at once by pressing the dialog's positive
					// button. The reference is then dropped, so later clicks only move the marker.
					if (dialog != null)
					{
						dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
						dialog = null;
					}
				}
			}
		});
	}

	/**
	 * After release, context is null, so refresh returns early. The adapter is also cleared and
	 * every view under the root view is removed.
	 */
	public void release()
	{
		listView = null;
		adapter.clear();
		adapter = null;
		dialog = null;
		((ViewGroup) getRootView()).removeAllViews();
		context = null;
	}

	private final static int MODE_NORMAL = 1;
	private final static int MODE_FLAGGROUP = 3;
	private int mode = MODE_NORMAL;

	/**
	 * Must run before getSelectedItems, since it sets the mode. A view that is neither a FlagGroup
	 * nor a TextView must implement MonitorItem, and its first variable name becomes the
	 * selection.
	 */
	public void setSourceView(View gaugeView)
	{
		String name = null;
		if (gaugeView instanceof FlagGroup)
		{
			selectedNames = ((FlagGroup) gaugeView).get_VarName();
			selectItems(selectedNames);
			mode = MODE_FLAGGROUP;
		} else
		{
			if (gaugeView instanceof TextView)
				name = ((TextView) gaugeView).getText().toString();
			else
			{
				MonitorItem item = ((MonitorItem) gaugeView);
				String[] names = item.get_VarName();
				name = names[0];
			}
			selectItem(name);
			mode = MODE_NORMAL;
		}
	}

	/**
	 * counter starts at 30, so the first refresh comes sooner. With delay 20, ticks reach 50, then
	 * 70, which returns true and resets to 0; after that each refresh takes four ticks, reaching
	 * 80.
	 */
	private int threshold = 70, counter = 30;

	// accumulates elapsed time and reports when a refresh is due
	@Override
	public boolean tick(int delay)
	{
		counter += delay;
		if (counter >= threshold)
		{
			counter = 0;
			return true;
		}
		return false;
	}

	@Override
	public String[] get_VarName()
	{
		return null;
	}

	@Override
	public void refresh()
	{
		// Returns early once release has nulled context; otherwise context must be an Activity so
		// the update can run on its UI thread.
		if (context == null){
			return;
		}
		((Activity) context).runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// Only the rows currently on screen are updated, so a row scrolled into view
					// shows its initial value until the next refresh.
					int count = listView.getChildCount();
					String name, substrName;
					View child;
					VarListAdapter.ViewHolder holder;
					ArrayMap<String, Variable> variables = AmsFileReader.getInstance().getVariables();
					for (int i = 0; i < count; i++)
					{
						child = listView.getChildAt(i);						
						if (child == null)
							continue;						
						holder = (VarListAdapter.ViewHolder) child.getTag();						
						if (holder == null)
							continue;						
						substrName = holder.nameView.getText().toString().substring(0, 1);

						// the empty "---" entry has no value
						if (substrName.equals("-"))
						{
							holder.valueView.setText("");
							continue;
						}						
						// VarListAdapter builds the label as name, newline, description, so the
						// text before the newline is the map key.
						name = holder.nameView.getText().toString();
						name = name.substring(0, name.indexOf("\n"));
						// A name missing from the map leaves variable null, and the resulting
						// exception is caught below, ending this pass.
						Variable variable = variables.get(name);
						holder.valueView.setText(String.valueOf(variable.getValue()));
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void set_VarInf(Variable[] variable)
	{

	}

	/**
	 * Returns a String in single mode or the three-name array in flag-group mode, so callers must
	 * check the type.
	 */
	public Object getSelectedItems()
	{
		if (mode == MODE_NORMAL)
			return selectedName;
		else
			return selectedNames;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Registration with MonitorUpdater waits 100 ms and is skipped if no updater exists at
		// that moment.
		postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (MonitorUpdater.getInstance() != null)
					MonitorUpdater.getInstance().addMonitor(Gauge_DialogView.this);
			}
		}, 100);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (MonitorUpdater.getInstance() != null)
			MonitorUpdater.getInstance().removeMonitor(this);
	}

	public void setDialog(AlertDialog dialog)
	{
		this.dialog = dialog;
	}
}
