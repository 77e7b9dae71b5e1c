package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Draws the surface background on render surfaces that cannot be transparent.
 */
public interface IBackgroundManager {
    void drawBackground(IRenderContext2D renderContext, IAssetManager2D assetManager);

    /**
     * Releases the resources kept between frames.
     */
    void dispose();
}
