/*
 * Same measure, layout and draw contract as IAxisRenderer, kept as a separate type so layout
 * managers receive the title renderer distinctly.
 */
package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawable;

public interface IAxisTitleRenderer extends IAxisLayoutChangeListener, IAxisRendererCore, IDrawable {

	int getDesiredWidth();

	int getDesiredHeight();

	void measure();

	void onLayout(IAssetManager2D assetManager, Rect axisLayoutRect);
}
