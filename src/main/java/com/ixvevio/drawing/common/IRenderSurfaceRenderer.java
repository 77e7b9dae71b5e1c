/*
 * Receives a render surface's callbacks: attach and detach, size changes with old and new sizes,
 * and per frame onDraw followed by onFrameDrawEnd.
 */
package com.ixvevio.drawing.common;

import com.ixvevio.drawing.utility.RenderedMessage;

public interface IRenderSurfaceRenderer {
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager);

    /**
     * Called after onDraw has finished the frame.
     */
    void onFrameDrawEnd(RenderedMessage message);

    void onSurfaceAttached(IRenderSurface renderSurface);

    void onSurfaceDetached(IRenderSurface renderSurface);

    void onSurfaceSizeChanged(int width, int height, int oldWidth, int oldHeight);
}
