/*
 * Base for palette providers that keeps one attached renderable series. On attach it checks that
 * series against the class given to the constructor, and subclasses read the protected
 * renderableSeries field afterwards.
 */
package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.utility.ColorUtil;

public abstract class PaletteProviderBase<T extends IRenderableSeries> implements IPaletteProvider {
    /**
     * Alpha is 0, so this colour is fully transparent white.
     */
    public static final int DEFAULT_COLOR = ColorUtil.argb(0, 255, 255, 255);

    private final Class<T> renderableSeriesType;
    protected T renderableSeries;

    protected PaletteProviderBase(Class<T> renderableSeriesType) {
        this.renderableSeriesType = renderableSeriesType;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void attachTo(IRenderableSeries attachable) {
        // Attaching the same series again returns early and skips the type check.
        if (renderableSeries == attachable) {
            return;
        }

        // Attaching a different series simply replaces the previous one; no detach is called on it
        // first.
        renderableSeries = (T) Guard.instanceOf(attachable, renderableSeriesType);
    }

    @Override
    public final void detach() {
        renderableSeries = null;
    }

    @Override
    public final boolean isAttached() {
        return renderableSeries != null;
    }
}
