/*
 * Combines layout, hit-testing and view-container roles into one surface type for chart modifiers.
 */
package com.ixvevio.charting.visuals;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IViewContainer;

public interface IChartModifierSurface extends ILayoutable, IHitTestable, IViewContainer {}
