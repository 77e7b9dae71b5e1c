/*
 * Builds Android Canvas-backed drawing assets for the shared asset manager: brushes, pens, fonts,
 * sprites and textures. AssetManagerBase decides when these factory hooks run, and each hook here
 * only constructs a new Canvas object from the given style and settings. Brush creation picks the
 * concrete brush class from the runtime type of the style. Both texture factories produce the same
 * CanvasTexture.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixvevio.drawing.common.AssetManagerBase;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.ISprite2D;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.LinearGradientBrushStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.RadialGradientBrushStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

final class CanvasAssetManager extends AssetManagerBase {
    @Override
    public ITexture2D createCanvasTexture(int width, int height) {
        return new CanvasTexture(width, height);
    }

    @Override
    protected IBrush2D createNewBrushFrom(BrushStyle brushStyle, TextureMappingMode textureMappingMode, float opacity) {
        // The style types are tested in this order and the first match wins, so a style that is an
        // instance of more than one of these classes gets the earliest brush. A null style matches
        // none of them and reaches the exception below.
        if (brushStyle instanceof SolidBrushStyle) {
            SolidBrushStyle solidBrushStyle = (SolidBrushStyle) brushStyle;
            return new CanvasSolidBrush(solidBrushStyle, opacity, textureMappingMode);
        } else
        if (brushStyle instanceof LinearGradientBrushStyle) {
            LinearGradientBrushStyle linearGradientBrushStyle = (LinearGradientBrushStyle) brushStyle;
            return new CanvasLinearGradientBrush(linearGradientBrushStyle, opacity, textureMappingMode);
        } else
        if (brushStyle instanceof RadialGradientBrushStyle) {
            RadialGradientBrushStyle radialGradientBrushStyle = (RadialGradientBrushStyle) brushStyle;
            return new CanvasRadialGradientBrush(radialGradientBrushStyle, opacity, textureMappingMode);
        } else
        if (brushStyle instanceof TextureBrushStyle) {
            TextureBrushStyle textureBrushStyle = (TextureBrushStyle) brushStyle;
            return new CanvasTextureBrush(textureBrushStyle, opacity, textureMappingMode);
        } else {
            throw new IllegalArgumentException("Unsupported brush style");
        }
    }

    @Override
    protected IFont createNewFontFrom(FontStyle fontStyle) {
        return new CanvasFont(fontStyle);
    }

    @Override
    protected IPen2D createNewPenFrom(PenStyle penStyle, float opacity) {
        return new CanvasPen(penStyle, opacity);
    }

    @Override
    protected ISprite2D createNewSpriteFrom(Bitmap bitmap, RectF rect) {
        return new CanvasSprite(bitmap, rect);
    }

    @Override
    public ITexture2D createTexture(int width, int height) {
        // Gives the same result as createCanvasTexture: a CanvasTexture of the requested width and
        // height.
        return new CanvasTexture(width, height);
    }
}
