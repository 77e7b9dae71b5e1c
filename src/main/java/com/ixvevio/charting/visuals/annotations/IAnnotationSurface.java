/*
 * Combines the layout and view-container roles; annotations read its layout width and height.
 */
package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.core.framework.IViewContainer;

public interface IAnnotationSurface extends ILayoutable, IViewContainer {
}
