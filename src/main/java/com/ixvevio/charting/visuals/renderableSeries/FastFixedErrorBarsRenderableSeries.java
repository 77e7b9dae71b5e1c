/*
 * Draws a fixed error bar at every data point, reaching a set distance above and below each point
 * on the Y axis, or along the X axis. The distance is either an absolute offset or a fraction of
 * the point's own value. internalUpdate runs the base update first, then copies the width, mode
 * and direction settings into the shared ErrorBarsRenderPassData. After that it fills the pass
 * data's high and low value arrays and turns them into pixel coordinates. internalDraw reads only
 * that pass data. getXRange and getYRange widen the auto-range by the same error, so the bars stay
 * inside the visible area.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultFixedErrorBarsSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ErrorBarsHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestHorizontalPointProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastFixedErrorBarsRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XyRenderableSeriesBase<TX, TY, ErrorBarsRenderPassData>
{
    /**
     * Pens for the low and high halves of each bar, both built around the inherited strokeStyle
     * property; internalDraw skips drawing when either one resolves to null.
     */
    protected final SmartProperty<PenStyle> strokeLowStyle;
    protected final SmartProperty<PenStyle> strokeHighStyle;

    protected final SmartProperty<ErrorDirection> errorDirection;
    protected final SmartProperty<ErrorMode> errorMode;

    protected final SmartPropertyDouble dataPointWidth;

    /**
     * Relative scales the error by each point's value; any other type uses errorHigh and errorLow
     * as absolute offsets.
     */
    protected final SmartProperty<ErrorType> errorType;

    /**
     * Error amounts, default 0.1 each; errorLow is negated before use, so a positive value always
     * extends the bar away from the point on the low side.
     */
    protected final SmartProperty<Double> errorHigh;
    protected final SmartProperty<Double> errorLow;

    public FastFixedErrorBarsRenderableSeries()
    {
        this(new ErrorBarsRenderPassData(), new ErrorBarsHitProvider(), new NearestHorizontalPointProvider());
    }

    protected FastFixedErrorBarsRenderableSeries(ErrorBarsRenderPassData currentRenderPassData, IHitProvider<? super ErrorBarsRenderPassData> hitProvider, INearestPointProvider<? super ErrorBarsRenderPassData> nearestPointProvider)
    {
        super(currentRenderPassData, hitProvider, nearestPointProvider);

        this.strokeLowStyle = new SmartProperty<PenStyle>(strokeStyle, invalidateElementCallback);
        this.strokeHighStyle = new SmartProperty<PenStyle>(strokeStyle, invalidateElementCallback);

        this.errorDirection = new SmartProperty<ErrorDirection>(invalidateElementCallback, ErrorDirection.Vertical);
        this.errorMode = new SmartProperty<ErrorMode>(invalidateElementCallback, ErrorMode.Both);

        this.dataPointWidth = new SmartPropertyDouble(invalidateElementCallback, 0.8);

        this.errorType = new SmartProperty<ErrorType>(invalidateElementCallback, ErrorType.Relative);

        this.errorHigh = new SmartProperty<Double>(invalidateElementCallback, 0.1);
        this.errorLow = new SmartProperty<Double>(invalidateElementCallback, 0.1);

        setSeriesInfoProvider(new DefaultFixedErrorBarsSeriesInfoProvider());
    }

    /**
     * Moves one value by the error dif, keeping the sign of dif: with Relative, value 50 and dif
     * -0.1 give 50 - |(-0.1 * 50)| = 45, and in absolute mode 50.1 for dif 0.1. A dif of 0 returns
     * the value unchanged because signum(0) is 0.
     */
    private double getError(double value, final double dif)
    {
        boolean relativeErrorType = getErrorType() == ErrorType.Relative;
        double errorAbs = Math.abs(dif);
		double correction = relativeErrorType ? Math.abs(dif * value) : errorAbs;
        // value + sign(dif) * correction
        return value +  Math.signum(dif) * correction;
    }

    /**
     * Does what getError does for each of the first size entries, writing into errorValues. The
     * check on the error type and the absolute value are computed once, outside the loop. Both
     * arrays must hold at least size items.
     */
    private void updateErrorValues(double[] errorValues, double[] originalValues, int size, double errorValue)
    {
	    boolean relativeErrorType = getErrorType() == ErrorType.Relative;
	    double errorAbs = Math.abs(errorValue);

	    for (int i = 0; i < size; i++)
        {
            final double correction = relativeErrorType ? Math.abs(originalValues[i] * errorValue) : errorAbs;
            errorValues[i] = originalValues[i] + Math.signum(errorValue) * correction;
        }
    }

    /**
     * Needs super.internalUpdate to have run first, so that the x/y values and the coordinate
     * calculators in the pass data belong to this render pass.
     */
    private void updateWithFixedError()
    {
        final int size = currentRenderPassData.pointsCount();

        final double errorHi = getErrorHigh();
        final double errorLo = getErrorLow();

	    final DoubleValues highValues = currentRenderPassData.highValues;
	    final DoubleValues lowValues = currentRenderPassData.lowValues;

	    final FloatValues highValuesCoords = currentRenderPassData.highCoords;
	    final FloatValues lowValuesCoords = currentRenderPassData.lowCoords;

        // The sizes are set before getItemsArray is called, so the backing arrays can hold size
        // values when updateErrorValues writes them.
        highValues.setSize(size);
        lowValues.setSize(size);

        final ICoordinateCalculator coordCalc;

        if (getErrorDirection() == ErrorDirection.Vertical)
        {
            final DoubleValues yValues = currentRenderPassData.yValues;

            updateErrorValues(highValues.getItemsArray(), yValues.getItemsArray(), size, errorHi);
            // The low error is negated here, so with Relative a y of 20 and errorLow 0.1 give a
            // low value of 18, while errorHigh gives 22.
            updateErrorValues(lowValues.getItemsArray(), yValues.getItemsArray(), size,-errorLo);

            coordCalc = currentRenderPassData.getYCoordinateCalculator();
        }
        else
        {
            final DoubleValues xValues = currentRenderPassData.xValues;

            updateErrorValues(highValues.getItemsArray(), xValues.getItemsArray(), size, errorHi);
            updateErrorValues(lowValues.getItemsArray(), xValues.getItemsArray(), size, -errorLo);

            coordCalc = currentRenderPassData.getXCoordinateCalculator();
        }

        // Data values are mapped to pixels with the calculator of the axis the bars run along; the
        // high coordinates come first, then the low ones.
        highValuesCoords.setSize(size);
        coordCalc.getCoordinates(highValues.getItemsArray(), highValuesCoords.getItemsArray(), size);

        lowValuesCoords.setSize(size);
        coordCalc.getCoordinates(lowValues.getItemsArray(), lowValuesCoords.getItemsArray(), size);
    }

    public final double getDataPointWidth()
    {
        return dataPointWidth.getValue();
    }

    public final ErrorDirection getErrorDirection()
    {
        return errorDirection.getValue();
    }

    public final double getErrorHigh()
    {
        return errorHigh.getValue();
    }

    public final double getErrorLow()
    {
        return errorLow.getValue();
    }

    public final ErrorMode getErrorMode()
    {
        return errorMode.getValue();
    }

    public final ErrorType getErrorType()
    {
        return errorType.getValue();
    }

    public final PenStyle getStrokeHighStyle()
    {
        return strokeHighStyle.getValue();
    }

    public final PenStyle getStrokeLowStyle()
    {
        return strokeLowStyle.getValue();
    }

    /**
     * Only widens the range for horizontal bars. errorLow is applied to the minimum and errorHigh
     * to the maximum. With Relative, a range of 10..100 and both errors at 0.1, the result is
     * 9..110.
     */
    @Override
    public IRange<TX> getXRange()
    {
        final IRange<TX> xRange = super.getXRange();

        if (getErrorDirection() == ErrorDirection.Horizontal)
        {
            final double errorMin = getError(xRange.getMinAsDouble(), -getErrorLow());
            final double errorMax = getError(xRange.getMaxAsDouble(), getErrorHigh());
            xRange.setMinMaxDouble(errorMin, errorMax);
        }

        return xRange;
    }

    /**
     * Vertical bars widen the Y range from the base result in the same way as getXRange;
     * horizontal bars leave it as it is.
     */
    @Override
    public IRange<TY> getYRange(ICoordinateCalculator xCoordinateCalculator, boolean shouldIncludePositiveOnly)
    {
        final IRange<TY> yRange = super.getYRange(xCoordinateCalculator, shouldIncludePositiveOnly);

        if (getErrorDirection() == ErrorDirection.Vertical)
        {
            final double errorMin = getError(yRange.getMinAsDouble(), -getErrorLow());
            final double errorMax = getError(yRange.getMaxAsDouble(), getErrorHigh());
            yRange.setMinMaxDouble(errorMin, errorMax);
        }

        return yRange;
    }

    /**
     * Nothing is drawn when either pen style is null, or when both are invisible; if only one is
     * invisible, both pens are still created and passed on.
     */
    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ErrorBarsRenderPassData data)
    {
        PenStyle strokeStyleHigh = getStrokeHighStyle();
        PenStyle strokeStyleLow = getStrokeLowStyle();

        if (strokeStyleHigh == null || strokeStyleLow == null)
            return;

        if (!strokeStyleHigh.isVisible() && !strokeStyleLow.isVisible())
            return;

        IPen2D strokePenH = assetManager.createPen(strokeStyleHigh);
        IPen2D strokePenL = assetManager.createPen(strokeStyleLow);

        final ISeriesDrawingManager seriesVisitor = getServices().getService(ISeriesDrawingManager.class);
        seriesVisitor.beginDraw(renderContext, currentRenderPassData);

        // The low pen comes before the high pen in this call.
        DrawingHelper.drawErrorBars(currentRenderPassData, seriesVisitor, strokePenL, strokePenH);

        seriesVisitor.endDraw();
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState)
    {
        super.internalUpdate(assetManager, renderPassState);

        ICoordinateCalculator xCoordinateCalculator = currentRenderPassData.getXCoordinateCalculator();

        // Scales the pixel width that DrawingHelper derives from xCoords and the viewport by the
        // dataPointWidth fraction; for example, 20 px at 0.8 gives bars 16 px wide.
        final float dataPointWidthPx = DrawingHelper.calculateDataPointWidth(currentRenderPassData.xCoords,
                xCoordinateCalculator.getViewportDimension());
	    currentRenderPassData.dataPointWidthPx = (float) (dataPointWidthPx * getDataPointWidth());
        currentRenderPassData.errorMode = getErrorMode();
        currentRenderPassData.errorDirection = getErrorDirection();

        // This call must come last, because it reads the error direction that was stored just
        // above.
        updateWithFixedError();
    }

    public final void setDataPointWidth(double value)
    {
        dataPointWidth.setStrongValue(value);
    }

    public final void setErrorDirection(ErrorDirection value)
    {
        errorDirection.setStrongValue(value);
    }

    public final void setErrorHigh(double value)
    {
        errorHigh.setStrongValue(value);
    }

    public final void setErrorLow(double value)
    {
        errorLow.setStrongValue(value);
    }

    public final void setErrorMode(ErrorMode value)
    {
        errorMode.setStrongValue(value);
    }

    public final void setErrorType(ErrorType errorType)
    {
        this.errorType.setStrongValue(errorType);
    }

    public final void setStrokeHighStyle(PenStyle value)
    {
        strokeHighStyle.setStrongValue(value);
    }

    public final void setStrokeLowStyle(PenStyle value)
    {
        strokeLowStyle.setStrongValue(value);
    }

}
