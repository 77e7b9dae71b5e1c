/*
 * Grid-line renderer attached to an axis; onLayout gives it the width and height to cover.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.drawing.common.IAssetManager2D;

public interface IAxisGridLinesRenderer extends IAxisGridLinesDrawable, IAxisRendererCore {

	void onLayout(IAssetManager2D assetManager, int width, int height);

}
