/*
 * Axis variant that adds a bar time frame, returned as a double.
 */
package com.ixvevio.charting.visuals.axes;

public interface ICategoryDateAxis extends IAxis  {
	double getBarTimeFrame();
}
