package com.ixvevio.charting.visuals.rendering;

/**
 * Told when the surface swaps its render surface, so cached render resources can be dropped.
 */
public interface IRenderSurfaceChangedListener {
    void onRenderSurfaceChanged();
}
