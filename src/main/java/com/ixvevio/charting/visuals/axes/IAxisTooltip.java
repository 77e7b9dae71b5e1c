/*
 * Themeable tooltip for an axis that also updates from hit-test values; updateTooltip runs an
 * action against the tooltip's View.
 */
package com.ixvevio.charting.visuals.axes;

import android.view.View;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.ITooltip;
import com.ixvevio.core.common.Action1;

public interface IAxisTooltip extends IThemeable, ITooltip, IAxisInfoUpdatable
{	
	public void updateTooltip(final Action1<View> modifierAction);
	
	public void setBackgroundResource(final int id);
	
	public AxisInfo getAxisInfo();
}
