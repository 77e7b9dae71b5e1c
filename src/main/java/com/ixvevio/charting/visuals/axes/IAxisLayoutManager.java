/*
 * Lays out an axis from its two renderers: measure receives the axis and title renderers with a
 * desired AxisLayoutState, and onLayout then positions both.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IAssetManager2D;

public interface IAxisLayoutManager extends IAxisLayoutChangeListener, IAttachable<IAxis> {

	public void measure(IAxisRenderer axisRenderer, IAxisTitleRenderer titleRenderer, AxisLayoutState desiredState);

	public void onLayout(IAssetManager2D assetManager, IAxisRenderer axisRenderer, IAxisTitleRenderer titleRenderer);
}
