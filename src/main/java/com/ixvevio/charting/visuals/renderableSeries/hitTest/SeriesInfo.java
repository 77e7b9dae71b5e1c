/*
 * A snapshot of one series at a hit-test point, used by cursors and tooltips: its name, stroke
 * color, data series type, hit result and screen coordinate. update(HitTestInfo, boolean)
 * refreshes the series-derived fields from the renderable series, then copies the index and flags
 * from the hit result. clear resets every field to an empty state. Subclasses extend both methods
 * to add their own values.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.model.dataSeries.DataSeriesType;
import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.drawing.common.PenStyle;

public class SeriesInfo<T extends IRenderableSeries> implements IHitTestInfoUpdatable {

    /**
     * Final, so it is changed in place with set; NaN values after clear mean there is no
     * coordinate.
     */
    public final PointF xyCoordinate = new PointF();
    public String seriesName;
    public int seriesColor;
    public DataSeriesType dataSeriesType;
    public boolean isWithinDataBounds;

    /**
     * -1 means no data point is described.
     */
    public int dataSeriesIndex = -1;
    public boolean isHit = false;

    public final T renderableSeries;

    public SeriesInfo(T renderableSeries) {
        this.renderableSeries = renderableSeries;
    }

    @Override
    public void clear() {
        xyCoordinate.set(Float.NaN, Float.NaN);
        seriesColor = 0xFFFFFF;

        seriesName = null;
        dataSeriesType = null;

        dataSeriesIndex = -1;
        isHit = false;
        isWithinDataBounds = false;
    }

    public final boolean isVisible(){ return renderableSeries.getIsVisible(); }

    @Override
    public final IRenderableSeries getRenderableSeries() {
        return renderableSeries;
    }

    protected final String formatXCursorValue(Comparable<?> comparable){
        return renderableSeries.getXAxis().formatCursorText(comparable);
    }

    protected final String formatYCursorValue(Comparable<?> comparable){
        return renderableSeries.getYAxis().formatCursorText(comparable);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean interpolate) {
        // Series-derived fields are refreshed first, then the hit fields are copied in.
        // xyCoordinate is not set here; subclasses such as OhlcSeriesInfo set it.
        update();

        this.dataSeriesIndex = hitTestInfo.dataSeriesIndex;
        this.isHit = hitTestInfo.isHit;
        this.isWithinDataBounds = hitTestInfo.isWithinDataBounds;
    }

    public void update() {
        final PenStyle strokeStyle = renderableSeries.getStrokeStyle();

        // With no stroke style the color falls back to opaque white in ARGB.
        this.seriesColor = (strokeStyle != null ? strokeStyle.color :  0xFFFFFFFF);

        final IDataSeries series = renderableSeries.getDataSeries();

        DataSeriesType dataSeriesType = null;
        String seriesName = null;

        // With no data series attached, both the name and the type become null.
        if(series != null){
            seriesName = series.getSeriesName();
            dataSeriesType = series.getDataSeriesType();
        }

        this.seriesName = seriesName;
        this.dataSeriesType = dataSeriesType;
    }
}
