/*
 * Axis tick-and-label renderer contract: measure sets the desired width and height, then onLayout
 * places output within the given rect before drawing.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawable;

public interface IAxisRenderer extends IAxisLayoutChangeListener, IAxisRendererCore, IDrawable {

	int getDesiredWidth();

	int getDesiredHeight();

	void measure();

	void onLayout(IAssetManager2D assetManager, Rect axisLayoutRect);
}
