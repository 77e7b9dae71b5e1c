/*
 * Combines layout, hit-testing, view and view-container roles for the region in which series are
 * drawn.
 */
package com.ixvevio.charting.visuals;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IView;
import com.ixvevio.core.framework.IViewContainer;

public interface IRenderableSeriesArea extends ILayoutable, IHitTestable, IView, IViewContainer {
	
}
