/*
 * Reads the map date, the notes and the name field from child views found by id, so those views
 * must be in this layout before any getter is called.
 */
package com.dradeto.smartlite.ezsymap_control;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeto.smartlite.R;

public class SaveMapFile_ViewGroup extends LinearLayout
{

	protected SaveMapFile_ViewGroup()
	{
		super(null);
	}

	public String getDate()
	{
		return ((TextView) findViewById(R.id.mapdate_txv)).getText().toString();
	}
	
	public EditText getName_EditText()
	{
		return (EditText) findViewById(R.id.map_Map_edit);
	}

	public String getNotes()
	{
		return ((EditText) findViewById(R.id.map_notes_edit)).getText().toString();
	}
}
