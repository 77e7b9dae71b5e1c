/*
 * Inflates a tips layout whose checkbox records whether the tips keep showing. isDontShowAgain
 * reports the unchecked state, so setCheckBox(true) makes it return false.
 */
package com.dradeto.smartlite.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dradeto.smartlite.R;

public class TipsView extends LinearLayout
{

	public TipsView(Context context)
	{
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.tipsview_layout, this, true);
	}

	public boolean isDontShowAgain()
	{
		return !((CheckBox) findViewById(R.id.checkbox_showagain)).isChecked();
	}
	
	public void setCheckBox(boolean b){
		((CheckBox) findViewById(R.id.checkbox_showagain)).setChecked(b);
	}
}
