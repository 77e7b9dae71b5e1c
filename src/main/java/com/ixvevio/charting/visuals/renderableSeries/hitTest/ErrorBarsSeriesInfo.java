/*
 * Fills hit-test details for an error-bars series. After the base update, it reads the X, Y, high
 * and low values at the hit data index from the series data. It takes the screen coordinate of the
 * hit point from the current render pass, swapping the axes on vertical charts.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IHlDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.FastErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;

public class ErrorBarsSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends HlSeriesInfo<TX, TY, FastErrorBarsRenderableSeries<TX, TY>> {
    public ErrorBarsSeriesInfo(FastErrorBarsRenderableSeries<TX, TY> fastErrorBarsRenderableSeries) {
        super(fastErrorBarsRenderableSeries);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean applyHitTestCalculations) {
        super.update(hitTestInfo, applyHitTestCalculations);

        IHlDataSeriesValues<TX, TY> dataSeries = (IHlDataSeriesValues<TX, TY>) renderableSeries.getDataSeries();
        if (dataSeries != null) {
            // The four values are read at the inherited dataSeriesIndex. The pixel coordinate
            // below uses hitTestInfo.pointSeriesIndex, an index into the render pass coordinate
            // arrays.
            xValue = dataSeries.getXValues().get(dataSeriesIndex);
            yValue = dataSeries.getYValues().get(dataSeriesIndex);
            highValue = dataSeries.getHighValues().get(dataSeriesIndex);
            lowValue = dataSeries.getLowValues().get(dataSeriesIndex);

            ErrorBarsRenderPassData renderPassData = (ErrorBarsRenderPassData) renderableSeries.getCurrentRenderPassData();
            // Vertical charts set the pair swapped, Y pixel first and then X pixel, so
            // xyCoordinate ends up in screen order.
            if (renderPassData.isVerticalChart()) {
                this.xyCoordinate.set(renderPassData.yCoords.get(hitTestInfo.pointSeriesIndex), renderPassData.xCoords.get(hitTestInfo.pointSeriesIndex));
            } else {
                this.xyCoordinate.set(renderPassData.xCoords.get(hitTestInfo.pointSeriesIndex), renderPassData.yCoords.get(hitTestInfo.pointSeriesIndex));
            }
        }
    }
}
