package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.ICleanable;

/**
 * Updates from a hit-test value. Implementations can be cleared and reused through ICleanable.
 */
public interface IAxisInfoUpdatable extends ICleanable {
	/**
	 * Updates this instance with the given hit test value
	 * @param hitTestValue
	 */
	void update(Comparable hitTestValue);

	/**
	 * Returns associated axis for this tooltip 
	 * @return the associated axis
	 */
	public IAxis getAxis();
}
