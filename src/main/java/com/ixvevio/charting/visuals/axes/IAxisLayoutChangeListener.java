/*
 * Notified when an axis's layout changes; the default renderers rebuild their components in
 * response.
 */
package com.ixvevio.charting.visuals.axes;

public interface IAxisLayoutChangeListener {

	void onAxisLayoutChanged();

}
