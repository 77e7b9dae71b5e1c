/*
 * Holds the column settings shared by column-style XY series: a fill brush, its texture mapping
 * mode and a data point width, each kept in a smart property built with the inherited
 * invalidateElementCallback. Theme defaults arrive through applyThemeProvider via setWeakValue,
 * while the public setters use setStrongValue, and each getter returns its property's current
 * value.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

public abstract class BaseColumnRenderableSeries<TX extends Comparable<TX>, TY extends  Comparable<TY>> extends XyRenderableSeriesBase<TX, TY, ColumnRenderPassData> {
    /**
     * Starts as a solid brush of a fixed ARGB value; applyThemeProvider later offers the theme's
     * column fill through setWeakValue.
     */
    protected final SmartProperty<BrushStyle> fillBrushStyle = new SmartProperty<>(invalidateElementCallback, new SolidBrushStyle(0xFFFFFFFF));
    protected final SmartProperty<TextureMappingMode> fillBrushMappingMode = new SmartProperty<>(invalidateElementCallback, TextureMappingMode.PerPrimitive);
    /**
     * Default width is 0.4, and setDataPointWidth stores any double without a range check.
     */
    protected final SmartPropertyDouble dataPointWidth = new SmartPropertyDouble(invalidateElementCallback, 0.4);

    protected BaseColumnRenderableSeries(ColumnRenderPassData passData, IHitProvider<? super ColumnRenderPassData> hitTestProvider, INearestPointProvider<? super ColumnRenderPassData> nearestPointProvider) {
        super(passData, hitTestProvider, nearestPointProvider);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // The base class applies its theme values first, then this class sets the fill and the
        // inherited strokeStyle from the theme's column defaults.
        super.applyThemeProvider(themeProvider);

        fillBrushStyle.setWeakValue(themeProvider.getDefaultColumnFillStyle());
        strokeStyle.setWeakValue(themeProvider.getDefaultColumnLineStyle());
    }

    public final double getDataPointWidth() {
        return dataPointWidth.getValue();
    }

    public final TextureMappingMode getFillBrushMappingMode() {
        return fillBrushMappingMode.getValue();
    }

    public final BrushStyle getFillBrushStyle() {
        return fillBrushStyle.getValue();
    }

    public final void setDataPointWidth(double value) {
        dataPointWidth.setStrongValue(value);
    }

    public final void setFillBrushMappingMode(TextureMappingMode value) {
        fillBrushMappingMode.setStrongValue(value);
    }

    public final void setFillBrushStyle(BrushStyle value) {
        fillBrushStyle.setStrongValue(value);
    }
}
