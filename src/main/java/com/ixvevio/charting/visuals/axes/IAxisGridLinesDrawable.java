/*
 * Draws an axis's grid lines into a 2D render context; each call names the render operation layer
 * currently being drawn.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

public interface IAxisGridLinesDrawable {	

	public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers currentLayer);
}
