/*
 * Computes hit-test details for a fixed error-bars series, where every point shares one high error
 * and one low error taken from the series settings rather than from per-point data. update reads X
 * and Y at the hit index and derives highValue and lowValue from Y and those settings through the
 * Y math. It then sets the hit pixel from the current render pass, swapping the axes on vertical
 * charts.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IXyDataSeriesValues;
import com.ixvevio.charting.visuals.renderableSeries.ErrorType;
import com.ixvevio.charting.visuals.renderableSeries.FastFixedErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.data.numerics.math.IMath;

public class FixedErrorBarsSeriesInfo<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends XySeriesInfo<TX, TY, FastFixedErrorBarsRenderableSeries<TX, TY>> {

    public TY highValue;
    public TY lowValue;

    public FixedErrorBarsSeriesInfo(FastFixedErrorBarsRenderableSeries<TX, TY> fastErrorBarsRenderableSeries) {
        super(fastErrorBarsRenderableSeries);
    }

    /**
     * Turns a signed error into a Y value: a relative error is scaled by the absolute value of Y,
     * an absolute error is used as is, and only the sign of error picks the direction. For Y = 50,
     * relative 0.1 gives 50 + 5 = 55 and relative -0.2 gives 50 - 10 = 40. For Y = -50, relative
     * 0.1 gives -45, still upward.
     */
    private TY getErrorValue(IMath<TY> math, TY dataValue, double error, ErrorType type) {
        double yValue = math.toDouble(dataValue);
        double errorValue = type == ErrorType.Relative ? Math.abs(error * yValue) : Math.abs(error);
        double signed = Math.signum(error) * errorValue;
        return math.fromDouble(yValue + signed);
    }

    public final String getFormattedHighValue() {
        return formatYCursorValue(this.highValue);
    }

    public final String getFormattedLowValue() {
        return formatYCursorValue(this.lowValue);
    }

    @Override
    public void update(HitTestInfo hitTestInfo, boolean applyHitTestCalculations) {
        super.update(hitTestInfo, applyHitTestCalculations);

        IXyDataSeriesValues<TX, TY> dataSeries = (IXyDataSeriesValues<TX, TY>) renderableSeries.getDataSeries();
        if (dataSeries != null) {
            // Read at the inherited dataSeriesIndex, while the pixel lookup below uses
            // pointSeriesIndex instead.
            xValue = dataSeries.getXValues().get(dataSeriesIndex);
            yValue = dataSeries.getYValues().get(dataSeriesIndex);

            double high = renderableSeries.getErrorHigh();
            // The low error is negated, as where the bars are drawn, so a positive one lies below.
            double low = -renderableSeries.getErrorLow();
            ErrorType errorType = renderableSeries.getErrorType();

            final IMath<TY> yMath = dataSeries.getYMath();
            highValue = getErrorValue(yMath, yValue, high, errorType);
            lowValue = getErrorValue(yMath, yValue, low, errorType);

            ErrorBarsRenderPassData renderPassData = (ErrorBarsRenderPassData) renderableSeries.getCurrentRenderPassData();
            if (renderPassData.isVerticalChart()) {
                this.xyCoordinate.set(renderPassData.yCoords.get(hitTestInfo.pointSeriesIndex), renderPassData.xCoords.get(hitTestInfo.pointSeriesIndex));
            } else {
                this.xyCoordinate.set(renderPassData.xCoords.get(hitTestInfo.pointSeriesIndex), renderPassData.yCoords.get(hitTestInfo.pointSeriesIndex));
            }
        }
    }
}
