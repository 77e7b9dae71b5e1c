/*
 * Draws error bars with separate pens for the high and low parts, and takes direction, mode and a
 * relative bar width as settable properties. internalUpdate computes the pixel width of one bar
 * and copies the current mode and direction into currentRenderPassData. internalDraw then passes
 * that pass data and both pens to DrawingHelper.drawErrorBars between beginDraw and endDraw. A
 * dedicated series-info provider is installed when the series is constructed.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultErrorBarsSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ErrorBarsHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestHorizontalPointProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

public class FastErrorBarsRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends HlRenderableSeriesBase<TX, TY, ErrorBarsRenderPassData> {

    /**
     * Both stroke properties are built from the inherited strokeStyle property, not from a plain
     * default value as the other properties are.
     */
    protected final SmartProperty<PenStyle> strokeLowStyle = new SmartProperty<PenStyle>(strokeStyle, invalidateElementCallback);
    protected final SmartProperty<PenStyle> strokeHighStyle = new SmartProperty<PenStyle>(strokeStyle, invalidateElementCallback);
    protected final SmartProperty<ErrorDirection> errorDirection = new SmartProperty<>(invalidateElementCallback, ErrorDirection.Vertical);
    protected final SmartProperty<ErrorMode> errorMode = new SmartProperty<>(invalidateElementCallback, ErrorMode.Both);
    /**
     * Bar width as a fraction of the pixel spacing between points; at the default 0.8, a bar spans
     * four fifths of one spacing.
     */
    protected final SmartPropertyDouble dataPointWidth = new SmartPropertyDouble(invalidateElementCallback, 0.8);

    public FastErrorBarsRenderableSeries() {
        this(new ErrorBarsRenderPassData(), new ErrorBarsHitProvider(), new NearestHorizontalPointProvider());
    }

    protected FastErrorBarsRenderableSeries(final ErrorBarsRenderPassData currentRenderPassData,
                                            final IHitProvider<? super ErrorBarsRenderPassData> hitProvider,
                                            final INearestPointProvider<? super ErrorBarsRenderPassData> nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
        // Error-bar series use their own series-info provider, set once the base constructor has
        // run.
        this.setSeriesInfoProvider(new DefaultErrorBarsSeriesInfoProvider());
    }

    public final void setDataPointWidth(final double dataPointWidth) {
        this.dataPointWidth.setStrongValue(dataPointWidth);
    }

    public final double getDataPointWidth() {
        return this.dataPointWidth.getValue();
    }

    public final void setErrorDirection(final ErrorDirection errorDirection) {
        this.errorDirection.setStrongValue(errorDirection);
    }
    public final ErrorDirection getErrorDirection() {
        return this.errorDirection.getValue();
    }

    public final void setErrorMode(final ErrorMode errorMode) {
        this.errorMode.setStrongValue(errorMode);
    }
    public final ErrorMode getErrorMode() {
        return this.errorMode.getValue();
    }

    /**
     * Sets the stroke of the High part of the {@link FastErrorBarsRenderableSeries}
     */
    public final void setStrokeHighStyle(final PenStyle value) {
        this.strokeHighStyle.setStrongValue(value);
    }

    /**
     * Gets the stroke of the High part of the {@link FastErrorBarsRenderableSeries}
     */
    public final PenStyle getStrokeHighStyle() {
        return this.strokeHighStyle.getValue();
    }

    /**
     * Sets the stroke of the Low part of the {@link FastErrorBarsRenderableSeries}
     */
    public final void setStrokeLowStyle(final PenStyle value) {
        this.strokeLowStyle.setStrongValue(value);
    }

    /**
     * Gets the stroke of the Low part of the {@link FastErrorBarsRenderableSeries}
     */
    public final PenStyle getStrokeLowStyle() {
        return this.strokeLowStyle.getValue();
    }

    @Override
    protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final ErrorBarsRenderPassData renderPassData) {
        final PenStyle strokeHighPenStyle = this.getStrokeHighStyle();
        final PenStyle strokeLowPenStyle = this.getStrokeLowStyle();

        // Nothing is drawn if either pen style is null or both are invisible. This return comes
        // before beginDraw, so no begin/end pair happens in that case.
        if (strokeHighPenStyle == null || strokeLowPenStyle == null || (!strokeHighPenStyle.isVisible() && !strokeLowPenStyle.isVisible())) {
            return;
        }

        final IPen2D strokeHighPen = assetManager.createPen(strokeHighPenStyle);
        final IPen2D strokeLowPen = assetManager.createPen(strokeLowPenStyle);

        final ISeriesDrawingManager seriesDrawingManager = this.getServices().getService(ISeriesDrawingManager.class);

        seriesDrawingManager.beginDraw(renderContext, currentRenderPassData);
        // The low pen is passed before the high pen, matching drawErrorBars' parameter order;
        // swapping them would colour the wrong halves.
        DrawingHelper.drawErrorBars(currentRenderPassData, seriesDrawingManager, strokeLowPen, strokeHighPen);
        seriesDrawingManager.endDraw();
    }

    @Override
    protected void internalUpdate(final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);

        final ICoordinateCalculator xCalculator = currentRenderPassData.getXCoordinateCalculator();
        // data point width in pixels, scaled by the relative data point width
        final double dataPointWidth = DrawingHelper.calculateDataPointWidth(currentRenderPassData.xCoords, xCalculator.getViewportDimension()) * this.getDataPointWidth();
        // Example: 25 px spacing at a relative width of 0.8 stores 20 px, narrowed to float for
        // the pass data.
        currentRenderPassData.dataPointWidthPx = (float) dataPointWidth;
        // Mode and direction are written into the pass data, so drawing reads them from the same
        // object as the coordinates and width.
        currentRenderPassData.errorMode = this.getErrorMode();
        currentRenderPassData.errorDirection = this.getErrorDirection();
    }


}
