package com.ixvevio.drawing.common;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.framework.IDisposable;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Asset manager that builds assets through the createNew*From methods at full opacity. Callers
 * ask for the same pens, brushes and fonts every frame and never dispose them, so these are
 * cached by style (and mapping mode) and released together in dispose; the manager stays usable
 * afterwards.
 */
public abstract class AssetManagerBase extends DisposableBase implements IAssetManager2D {
    /**
     * Brushes are cached per mapping mode, then by style. The caches rely on the styles'
     * value-based equals and hashCode.
     */
    private final Map<TextureMappingMode, Map<BrushStyle, IBrush2D>> brushes = new EnumMap<>(TextureMappingMode.class);
    private final Map<PenStyle, IPen2D> pens = new HashMap<>();
    private final Map<FontStyle, IFont> fonts = new HashMap<>();

    @Override
    public IBrush2D createBrush(BrushStyle brushStyle) {
        return createBrush(brushStyle, TextureMappingMode.PerPrimitive);
    }

    @Override
    public IBrush2D createBrush(BrushStyle brushStyle, TextureMappingMode textureMappingMode) {
        // A mode's inner map is created on the first request for that mode.
        Map<BrushStyle, IBrush2D> brushesOfMode = brushes.get(textureMappingMode);
        if (brushesOfMode == null) {
            brushesOfMode = new HashMap<>();
            brushes.put(textureMappingMode, brushesOfMode);
        }

        IBrush2D brush = brushesOfMode.get(brushStyle);
        if (brush == null) {
            brush = createNewBrushFrom(brushStyle, textureMappingMode, 1f);
            brushesOfMode.put(brushStyle, brush);
        }
        return brush;
    }

    @Override
    public IPen2D createPen(PenStyle penStyle) {
        IPen2D pen = pens.get(penStyle);
        if (pen == null) {
            pen = createNewPenFrom(penStyle, 1f);
            pens.put(penStyle, pen);
        }
        return pen;
    }

    @Override
    public IFont createFont(FontStyle fontStyle) {
        IFont font = fonts.get(fontStyle);
        if (font == null) {
            font = createNewFontFrom(fontStyle);
            fonts.put(fontStyle, font);
        }
        return font;
    }

    protected abstract IBrush2D createNewBrushFrom(BrushStyle brushStyle, TextureMappingMode textureMappingMode, float opacity);

    protected abstract IPen2D createNewPenFrom(PenStyle penStyle, float opacity);

    protected abstract IFont createNewFontFrom(FontStyle fontStyle);

    protected abstract ISprite2D createNewSpriteFrom(Bitmap bitmap, RectF rect);

    /**
     * Disposes the cached pens, brushes and fonts; later requests create new ones.
     */
    @Override
    public void dispose() {
        // Each inner map is disposed and emptied before the outer map is cleared. Clearing only
        // the outer map would drop brushes without disposing them.
        for (Map<BrushStyle, IBrush2D> brushesOfMode : brushes.values()) {
            disposeAndClear(brushesOfMode);
        }
        brushes.clear();
        disposeAndClear(pens);
        disposeAndClear(fonts);
    }

    /**
     * Empties the map after disposing, so a later request builds a fresh asset instead of
     * returning a disposed one.
     */
    private static void disposeAndClear(Map<?, ? extends IDisposable> assets) {
        for (IDisposable asset : assets.values()) {
            asset.dispose();
        }
        assets.clear();
    }
}
