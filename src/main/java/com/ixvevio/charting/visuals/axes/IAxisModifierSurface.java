/*
 * Annotation surface for an axis; init binds it to the axis it serves.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;

public interface IAxisModifierSurface extends IAnnotationSurface {
	
	public void init(IAxis axis);

}
