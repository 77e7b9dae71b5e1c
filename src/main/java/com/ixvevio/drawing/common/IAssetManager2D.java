package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * Creates the pens, brushes, fonts and textures a render context draws with. Pens, brushes and
 * fonts belong to the manager and must not be disposed by callers; textures belong to the caller.
 */
public interface IAssetManager2D extends IDisposable {
    /**
     * Uses TextureMappingMode.PerPrimitive.
     */
    IBrush2D createBrush(BrushStyle brushStyle);

    IBrush2D createBrush(BrushStyle brushStyle, TextureMappingMode textureMappingMode);

    IPen2D createPen(PenStyle penStyle);

    /**
     * The color passed when drawing text is a separate colorCode, as in drawText and
     * beginTextDrawing.
     */
    IFont createFont(FontStyle fontStyle);

    /**
     * A texture whose pixels are set with IRenderContext2D.setTexturePixels.
     */
    ITexture2D createTexture(int width, int height);

    /**
     * A texture drawn into through IRenderContext2D.drawCanvasTexture.
     */
    ITexture2D createCanvasTexture(int width, int height);
}
