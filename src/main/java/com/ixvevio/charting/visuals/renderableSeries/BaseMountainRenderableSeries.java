/*
 * Adds an area fill brush and a digital-line flag to XY series that render through
 * MountainRenderPassData. Both live in smart properties tied to the inherited
 * invalidateElementCallback. applyThemeProvider sets the theme's mountain line and fill through
 * setWeakValue after the base class has applied its own values, and the public setters use
 * setStrongValue.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.MountainRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.BrushStyle;

public abstract class BaseMountainRenderableSeries<TX extends Comparable<TX>, TY extends  Comparable<TY>> extends XyRenderableSeriesBase<TX, TY, MountainRenderPassData> {
    /**
     * Created without an explicit default; in this class only applyThemeProvider and setAreaStyle
     * give it a value.
     */
    protected final SmartProperty<BrushStyle> areaStyle = new SmartProperty<>(invalidateElementCallback);
    /**
     * Created without an explicit default, like areaStyle; setIsDigitalLine is the only setter for
     * it in this class.
     */
    protected final SmartPropertyBoolean isDigitalLine = new SmartPropertyBoolean(invalidateElementCallback);

    protected BaseMountainRenderableSeries(MountainRenderPassData passData, IHitProvider<? super MountainRenderPassData> hitTestProvider, INearestPointProvider<? super MountainRenderPassData> nearestPointProvider) {
        super(passData, hitTestProvider, nearestPointProvider);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        strokeStyle.setWeakValue(themeProvider.getDefaultMountainLineStyle());
        areaStyle.setWeakValue(themeProvider.getDefaultMountainFillStyle());
    }

    public final BrushStyle getAreaStyle() {
        return areaStyle.getValue();
    }

    public final boolean isDigitalLine() {
        return isDigitalLine.getValue();
    }

    public final void setAreaStyle(BrushStyle value) {
        areaStyle.setStrongValue(value);
    }

    public final void setIsDigitalLine(boolean value) {
        isDigitalLine.setStrongValue(value);
    }
}
