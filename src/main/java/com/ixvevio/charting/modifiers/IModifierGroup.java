/*
 * Modifier that is also a motion-event group: it holds child modifiers, finds a child by events
 * group tag and sets the group's event group tag.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.core.utility.touch.IReceiveMotionEventGroup;

public interface IModifierGroup extends IChartModifier, IReceiveMotionEventGroup // NOPMD
{
	public IChartModifier getChildModifierByTag(final String tag);

	public ChartModifierCollection getChildModifiers();

	public void setChildModifiers(final ChartModifierCollection modifiers);

	public String setMotionEventGroup(final String eventGroupTag);
}
