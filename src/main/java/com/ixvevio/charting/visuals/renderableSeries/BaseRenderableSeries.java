/*
 * Provides the shared base for a chart series that draws a data series on a surface through a
 * cached render pass data object. On each pass, updateRenderPassData rebuilds that object under
 * its write lock, but only when the data, viewport size or coordinate calculators changed. It then
 * tells the render pass state which axes need their data ranges recomputed. After a rebuild,
 * update runs subclass preparation, and onDraw and the hit tests read the same object under its
 * read lock, so they never see a half-written pass. Property setters and data series changes call
 * invalidateElement, which asks the parent surface to redraw unless updates are suspended.
 * Attaching to or detaching from a surface also attaches or detaches the palette provider, point
 * marker and series info provider.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Rect;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IDataSeriesObserver;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.NativePointResamplerFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.locks.Lock;

/**
 * Subclasses fix the X and Y value types, the render pass data type and the accepted data series
 * type. They supply the drawing, the render data filling and the data series type check.
 */
public abstract class BaseRenderableSeries<TX extends Comparable<TX>,
                                            TY extends Comparable<TY>,
                                            TRenderPassData extends ISeriesRenderPassData,
                                            TDataSeries extends IDataSeries<TX, TY>>
        implements IRenderableSeries {
    /**
     * Log tag used when an invalidation is dropped because updates are suspended.
     */
    protected static final String TAG = "RenderableSeries";

    /**
     * One shared listener instance is handed to most smart properties below, so a change to any of
     * them ends in invalidateElement.
     */
    protected final BaseRenderableSeries<TX, TY, TRenderPassData, TDataSeries>.InvalidateRenderableSeriesCallback invalidateElementCallback = new InvalidateRenderableSeriesCallback();

    /**
     * Visibility starts as true; on a change the listeners registered through
     * addIsVisibleChangeListener are told first, then a redraw is requested.
     */
    private final SmartPropertyBoolean isVisible = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            notifyListeners(isVisibleListeners);
            invalidateElement();
        }
    }, true);

    /**
     * Selection starts as false; a change applies or discards the selected series style.
     */
    private final SmartPropertyBoolean isSelected = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            ISeriesStyle seriesStyle = getSelectedSeriesStyle();
            // A redraw is requested only when a selected style exists, but the selection listeners
            // are notified either way.
            if (seriesStyle != null) {
                if (newValue) {
                    seriesStyle.applyStyle(BaseRenderableSeries.this);
                } else {
                    seriesStyle.discardStyle(BaseRenderableSeries.this);
                }
                invalidateElement();
            }

            notifyListeners(isSelectedListeners);
        }
    }, false);

    /**
     * The resampling mode is read in updateRenderPassData and passed to the subclass along with
     * the native resampler factory.
     */
    private final SmartProperty<ResamplingMode> resamplingMode = new SmartProperty<>(invalidateElementCallback, ResamplingMode.Auto);
    private final SmartProperty<LineDrawMode> drawNaNAs = new SmartProperty<>(invalidateElementCallback, LineDrawMode.Gaps);
    /**
     * Y value of the zero line, turned into a pixel coordinate by getYZeroCoord.
     */
    private final SmartPropertyDouble zeroLineY = new SmartPropertyDouble(invalidateElementCallback, 0d);

    protected final SmartProperty<PenStyle> strokeStyle = new SmartProperty<>(invalidateElementCallback, new PenStyle(0xFFFFFFFF, false, 1.0f));

    /**
     * Both axis ids start with the same default id string, so a series is bound to the default
     * axes until an id is changed.
     */
    private final SmartProperty<String> xAxisId = new SmartProperty<>(invalidateElementCallback, "DefaultAxisId");
    private final SmartProperty<String> yAxisId = new SmartProperty<>(invalidateElementCallback, "DefaultAxisId");

    /**
     * Clipping is off by default; when on, onDraw limits drawing to the rectangle built in
     * setClipRect.
     */
    protected final SmartPropertyBoolean clipToBounds = new SmartPropertyBoolean(invalidateElementCallback, false);
    /**
     * Reused by every clipped draw instead of creating a new Rect per frame.
     */
    private final Rect clipRect = new Rect();

    /**
     * Listener lists are guarded by this object's monitor in add, remove and notifyListeners.
     */
    private final ArrayList<RenderableSeriesChangeListener> isVisibleListeners = new ArrayList<>();
    private final ArrayList<RenderableSeriesChangeListener> isSelectedListeners = new ArrayList<>();

    /**
     * Any change to the observed data series marks the data range as stale and requests a redraw.
     * The flag forces the next updateRenderPassData to rebuild and is cleared in
     * notifyDataRangeChanged.
     */
    private final IDataSeriesObserver dataSeriesChangeObserver = new IDataSeriesObserver() {
        @Override
        public void onDataSeriesChanged(IDataSeries<?, ?> dataSeries, int updateInfo) {
            dataRangeChanged = true;
            invalidateElement();
        }
    };

    /**
     * A single render pass data object, reused across passes; its read/write lock separates the
     * writer (updateRenderPassData) from the readers (onDraw, hitTest, verticalSliceHitTest).
     */
    protected final TRenderPassData currentRenderPassData;

    /**
     * Both providers work only on the render pass data, so hit tests reflect the last completed
     * pass, not the raw data series.
     */
    private final IHitProvider<? super TRenderPassData> hitProvider;
    private final INearestPointProvider<? super TRenderPassData> nearestPointProvider;

    private IServiceContainer services;
    private IIxveVioSurface parentSurface;

    private IPaletteProvider paletteProvider;
    private IPointMarker pointMarker;
    private ISeriesStyle selectedSeriesStyle;
    private ISeriesInfoProvider seriesInfoProvider;

    /**
     * The axes are assigned only in notifyDataRangeChanged, so getXAxis and getYAxis return null
     * until the first updateRenderPassData call.
     */
    private IAxis xAxis, yAxis;
    private TDataSeries dataSeries;
    /**
     * Volatile so a write made in the data series observer is seen by whichever thread runs the
     * render pass and reads it.
     */
    private volatile boolean dataRangeChanged;

    /**
     * Set in attachTo and cleared in detach; tryAttachTo and tryDetachFrom act only while it is
     * true.
     */
    private boolean isAttached;

    /**
     * The render pass data must be non-null, because onDraw, update and the hit tests dereference
     * it without checking.
     */
    protected BaseRenderableSeries(TRenderPassData renderPassData,
                                   IHitProvider<? super TRenderPassData> hitProvider,
                                   INearestPointProvider<? super TRenderPassData> nearestPointProvider) {
        this.currentRenderPassData = renderPassData;
        this.hitProvider = hitProvider;
        this.nearestPointProvider = nearestPointProvider;
    }

    /**
     * A calculator whose viewport dimension is 0 or 1 is rejected, so a collapsed axis never
     * triggers a render data rebuild.
     */
    private static boolean isValidCoordCalc(ICoordinateCalculator coordCalculator) {
        return coordCalculator != null && coordCalculator.getViewportDimension() > 1;
    }

    /**
     * Drawing is skipped entirely while updates on this series are suspended.
     */
    private boolean isValidForDrawingInternal() {
        return !getIsSuspended();
    }

    /**
     * Rejects an empty viewport and a one-pixel viewport, such as one from a view that has not
     * been laid out yet.
     */
    private static boolean isValidViewportSize(Size viewportSize) {
        return !viewportSize.isEmpty() && !viewportSize.isOnePixelSize();
    }

    /**
     * When the axis changes, both the old one (null on the first pass) and the new one are
     * notified, so each recomputes its range with or without this series.
     */
    private void notifyDataRangeChanged(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState) {
        if (xAxis != this.xAxis) {
            renderPassState.notifyDataRangeChanged(this.xAxis);
            this.xAxis = xAxis;
            renderPassState.notifyDataRangeChanged(this.xAxis);
        }

        if (yAxis != this.yAxis) {
            renderPassState.notifyDataRangeChanged(this.yAxis);
            this.yAxis = yAxis;
            renderPassState.notifyDataRangeChanged(this.yAxis);
        }

        // A data change marks only the current axes. The flag is reset in finally, so a throwing
        // notification cannot leave it set and force a rebuild on every pass.
        if (dataRangeChanged) {
            try {
                renderPassState.notifyDataRangeChanged(this.xAxis);
                renderPassState.notifyDataRangeChanged(this.yAxis);
            } finally {
                dataRangeChanged = false;
            }
        }
    }

    /**
     * Runs under the same monitor as add and remove, so a listener list cannot change mid-loop.
     * The size is read once before the loop.
     */
    private synchronized void notifyListeners(ArrayList<RenderableSeriesChangeListener> listeners) {
        for (int i = 0, sz = listeners.size(); i < sz; i++) {
            RenderableSeriesChangeListener listener = listeners.get(i);
            listener.onRenderableSeriesChanged(this);
        }
    }

    /**
     * Attaches a child only when this series is attached and the child is not. A null child is
     * ignored, so setters can pass fields that were never set.
     */
    protected static void tryAttachTo(IRenderableSeries rSeries, IAttachable<IRenderableSeries> carrier) {
        if (rSeries.isAttached() && carrier != null && !carrier.isAttached()) {
            carrier.attachTo(rSeries);
        }
    }

    /**
     * Mirror of tryAttachTo. It needs this series to still be attached, which fixes the order of
     * steps in detach.
     */
    protected static void tryDetachFrom(IRenderableSeries rSeries, IAttachable<IRenderableSeries> carrier) {
        if (rSeries.isAttached() && carrier != null && carrier.isAttached()) {
            carrier.detach();
        }
    }

    @SuppressWarnings("unchecked")
    private TDataSeries tryValidateAndCast(IDataSeries dataSeries) {
        if (isOfValidType(dataSeries)) {
            return (TDataSeries)dataSeries;
        } else {
            if (dataSeries != null) {
                throw new UnsupportedOperationException(String.format("%s is not supported by %s type", dataSeries.getClass().getSimpleName(), getClass().getSimpleName()));
            }

            return null;
        }
    }

    @Override
    public final void addIsSelectedChangeListener(RenderableSeriesChangeListener changeListener) {
        // Null listeners are rejected; adding one already present does nothing, so it is never
        // called twice per change.
        Guard.notNull(changeListener, "listener");

        synchronized (this) {
            if (!isSelectedListeners.contains(changeListener)) {
                isSelectedListeners.add(changeListener);
            }
        }
    }

    @Override
    public final void addIsVisibleChangeListener(RenderableSeriesChangeListener changeListener) {
        Guard.notNull(changeListener, "listener");

        synchronized (this) {
            if (!isVisibleListeners.contains(changeListener)) {
                isVisibleListeners.add(changeListener);
            }
        }
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) { }

    @Override
    public void attachTo(IIxveVioSurface target) {
        Guard.notNull(target, "target");

        parentSurface = target;
        services = parentSurface.getServices();
        isAttached = true;

        IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }

        tryAttachTo(BaseRenderableSeries.this, paletteProvider);
        tryAttachTo(BaseRenderableSeries.this, pointMarker);
        tryAttachTo(BaseRenderableSeries.this, seriesInfoProvider);

        // The render pass data is disposed on both attach and detach, so nothing built for another
        // surface is kept.
        disposeCachedData();
    }

    @Override
    public void decrementSuspend() {

    }

    @Override
    public void detach() {
        tryDetachFrom(BaseRenderableSeries.this, paletteProvider);
        tryDetachFrom(BaseRenderableSeries.this, pointMarker);
        tryDetachFrom(BaseRenderableSeries.this, seriesInfoProvider);

        parentSurface = null;
        services = null;
        isAttached = false;

        disposeCachedData();
    }

    /**
     * Base behaviour only disposes the shared render pass data; subclasses holding more cached
     * state can override it.
     */
    protected void disposeCachedData() {
        currentRenderPassData.dispose();
    }

    /**
     * Needs the series to be attached, since the drawing manager comes from services, which is
     * null after detach.
     */
    protected final void drawPointMarkers(
            IRenderContext2D renderContext,
            IAssetManager2D assetManager,
            FloatValues xCoords,
            FloatValues yCoords) {
        IPointMarker pointMarker = getPointMarker();

        if (pointMarker != null) {
            IPaletteProvider paletteProvider = getPaletteProvider();

            IDrawingContext pointMarkerDrawingContext =
                    DrawingContextFactory.getPointMarkerDrawingContext(assetManager, pointMarker);

            ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);
            PenStyle markerPenStyle = pointMarker.getStrokeStyle();
            BrushStyle markerFillStyle = pointMarker.getFillStyle();
            // The marker's own fill and stroke form the default colour used for any point without
            // a palette colour.
            PointMarkerPathColor defaultColor = new PointMarkerPathColor(markerFillStyle, markerPenStyle);

            drawingManager.beginDraw(renderContext, currentRenderPassData);

            // When the palette provider implements IPointMarkerPaletteProvider, colours are chosen
            // per point, with the marker colours as fallback. Otherwise every marker is drawn in
            // the default colour.
            if (paletteProvider instanceof IPointMarkerPaletteProvider) {
                IPointMarkerPaletteProvider pointMarkerPaletteProvider = (IPointMarkerPaletteProvider)paletteProvider;
                DefaultPointMarkerPathColorProvider pointMarkerPathColorProvider = new DefaultPointMarkerPathColorProvider(defaultColor);
                drawingManager.iteratePoints(
                        pointMarkerDrawingContext,
                        pointMarkerPathColorProvider,
                        xCoords,
                        yCoords,
                        pointMarkerPaletteProvider);
            } else {
                drawingManager.iteratePoints(pointMarkerDrawingContext, defaultColor, xCoords, yCoords);
            }

            // Every beginDraw is paired with this endDraw on the same drawing manager.
            drawingManager.endDraw();
        }
    }

    public final boolean getClipToBounds() {
        return clipToBounds.getValue();
    }

    @Override
    public final TRenderPassData getCurrentRenderPassData() {
        return currentRenderPassData;
    }

    @Override
    public final TDataSeries getDataSeries() {
        return dataSeries;
    }

    public final LineDrawMode getDrawNaNAs() {
        return drawNaNAs.getValue();
    }

    @Override
    public final boolean getIsSelected() {
        return isSelected.getValue();
    }

    @Override
    public final boolean getIsSuspended() {
        // Suspension state is kept by UpdateSuspender per series instance, not in a field of this
        // class.
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final boolean getIsVisible() {
        return isVisible.getValue();
    }

    @Override
    public final IPaletteProvider getPaletteProvider() {
        return paletteProvider;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final IPointMarker getPointMarker() {
        return pointMarker;
    }

    @Override
    public final ResamplingMode getResamplingMode() {
        return resamplingMode.getValue();
    }

    @Override
    public final ISeriesStyle getSelectedSeriesStyle() {
        return selectedSeriesStyle;
    }

    @Override
    public final ISeriesInfoProvider getSeriesInfoProvider() {
        return seriesInfoProvider;
    }

    @Override
    public final IServiceContainer getServices() {
        return services;
    }

    @Override
    public final PenStyle getStrokeStyle() {
        return strokeStyle.getValue();
    }

    @Override
    public final IAxis getXAxis() {
        return xAxis;
    }

    @Override
    public final String getXAxisId() {
        return xAxisId.getValue();
    }

    /**
     * Assumes a data series is set; a null data series would fail here.
     */
    @Override
    public IRange<TX> getXRange() {
        return getDataSeries().getXRange();
    }

    @Override
    public final IAxis getYAxis() {
        return yAxis;
    }

    @Override
    public final String getYAxisId() {
        return yAxisId.getValue();
    }

    /**
     * The Y range comes only from data inside the X window of the given calculator; the flag asks
     * the data series to leave out values that are not positive.
     */
    @Override
    public IRange<TY> getYRange(
            ICoordinateCalculator xCoordinateCalculator,
            boolean shouldIncludePositiveOnly) {
        return getDataSeries().getWindowedYRange(xCoordinateCalculator, shouldIncludePositiveOnly);
    }

    /**
     * Converts the zero line value to a pixel position on the given Y axis, where fills or columns
     * can start.
     */
    protected float getYZeroCoord(ICoordinateCalculator yCoordCalc) {
        return yCoordCalc.getCoordinate(getZeroLineY());
    }

    public final double getZeroLineY() {
        return zeroLineY.getValue();
    }

    @Override
    public final void hitTest(HitTestInfo result, float pointX, float pointY) {
        // Uses a default hit radius of 10 pixels.
        hitTest(result, pointX, pointY, 10.0f);
    }

    @Override
    public final void hitTest(HitTestInfo result, float pointX, float pointY, float hitTestRadius) {
        Guard.notNull(result, "hitTestResult");

        // Cleared first, so a render pass that is not valid leaves an empty result rather than one
        // from an earlier test.
        result.clear();

        Lock readLock = currentRenderPassData.getLock().readLock();
        readLock.lock();
        try {
            if (currentRenderPassData.isValid()) {
                // vertical charts have swapped axes, so the point coordinates are swapped too
                if (currentRenderPassData.isVerticalChart()) {
                    nearestPointProvider.setNearestPoint2D(result, pointY, pointX, hitTestRadius, this, currentRenderPassData);
                } else {
                    nearestPointProvider.setNearestPoint2D(result, pointX, pointY, hitTestRadius, this, currentRenderPassData);
                }

                // Hit details are filled in only when a nearest point was found within the radius.
                if (!result.isEmpty()) {
                    hitProvider.update2D(result, this, currentRenderPassData);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Called from onDraw under the read lock, and only when the series is visible, has values and
     * has a valid render pass; clipping is already set when clipToBounds is on.
     */
    protected abstract void internalDraw(
            IRenderContext2D renderContext,
            IAssetManager2D assetManager,
            TRenderPassData seriesRenderPassData);

    /**
     * Called from update only for a valid render pass; the base step just refreshes the palette
     * provider before drawing.
     */
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        if (paletteProvider != null) {
            paletteProvider.update();
        }
    }

    /**
     * Called under the write lock, between onBeginDataUpdate and onEndDataUpdate. Any exception it
     * throws is logged and clears the render pass data.
     */
    protected abstract void internalUpdateRenderPassData(
            TRenderPassData renderPassData,
            TDataSeries dataSeries,
            ResamplingMode resamplingMode,
            IPointResamplerFactory resamplerFactory) throws Exception;

    @Override
    public void invalidateElement() {
        if (getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine(TAG, "IsSuspended=true. Ignoring InvalidateElement() call");
        } else if (parentSurface != null) {
            parentSurface.invalidateElement();
        }
    }

    @Override
    public final boolean isAttached() {
        return isAttached;
    }

    /**
     * Decides which data series types setDataSeries accepts.
     */
    protected abstract boolean isOfValidType(IDataSeries<?, ?> dataSeries);

    /**
     * Calculators are compared by reference, so a new calculator instance forces a rebuild even
     * with equal values. The viewport is compared with equals. For example, same calculators, same
     * size and no data change means the rebuild is skipped.
     */
    protected boolean isUpdateOfRenderPassDataRequired(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize) {
        return dataRangeChanged ||
               !Objects.equals(currentRenderPassData.getViewportSize(), viewportSize) ||
               currentRenderPassData.getXCoordinateCalculator() != xCoordinateCalculator ||
               currentRenderPassData.getYCoordinateCalculator() != yCoordinateCalculator;
    }

    protected boolean isValidForDrawing() {
        // The series must be visible, have a data series with values and have a valid render pass
        // before anything is drawn.
        boolean hasDataSeries = dataSeries != null && dataSeries.getHasValues();
        boolean hasPointSeries = currentRenderPassData != null && currentRenderPassData.isValid();
        return getIsVisible() && hasDataSeries && hasPointSeries;
    }

    @Override
    public final void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // The read lock is held for the whole draw, so updateRenderPassData cannot rewrite the
        // points while they are being drawn.
        final Lock readLock = currentRenderPassData.getLock().readLock();
        readLock.lock();
        try {
            if (isValidForDrawing() && isValidForDrawingInternal()) {
                if (getClipToBounds()) {
                    // Save and the restore in finally keep this series' clip from leaking to the
                    // next series, even if internalDraw throws.
                    renderContext.save();
                    try {
                        Rect clipRect = this.clipRect;
                        setClipRect(clipRect);
                        renderContext.setClipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);

                        internalDraw(renderContext, assetManager, currentRenderPassData);
                    } finally {
                        renderContext.restore();
                    }
                } else {
                    internalDraw(renderContext, assetManager, currentRenderPassData);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public void onRenderSurfaceChanged() {
        // Forwards the surface change to the point marker, the only child handled here.
        if (pointMarker != null) {
            pointMarker.onRenderSurfaceChanged();
        }
    }

    @Override
    public final synchronized void removeIsSelectedChangeListener(RenderableSeriesChangeListener changeListener) {
        isSelectedListeners.remove(changeListener);
    }

    @Override
    public final synchronized void removeIsVisibleChangeListener(RenderableSeriesChangeListener changeListener) {
        isVisibleListeners.remove(changeListener);
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        invalidateElement();
    }

    /**
     * Builds the plot area from each calculator's offset and viewport dimension. For example, an X
     * offset of 10 and a dimension of 300 give left 10 and right 310.
     */
    protected void setClipRect(Rect rect) {
        ICoordinateCalculator xCoordCalc = currentRenderPassData.getXCoordinateCalculator();
        ICoordinateCalculator yCoordCalc = currentRenderPassData.getYCoordinateCalculator();

        // On a vertical chart the X axis runs vertically, so the X calculator sets top and bottom
        // and the Y calculator sets left and right.
        if (currentRenderPassData.isVerticalChart()) {
            rect.left = yCoordCalc.getCoordinatesOffset();
            rect.right = rect.left + yCoordCalc.getViewportDimension();

            rect.top = xCoordCalc.getCoordinatesOffset();
            rect.bottom = rect.top + xCoordCalc.getViewportDimension();
        } else {
            rect.left = xCoordCalc.getCoordinatesOffset();
            rect.right = rect.left + xCoordCalc.getViewportDimension();

            rect.top = yCoordCalc.getCoordinatesOffset();
            rect.bottom = rect.top + yCoordCalc.getViewportDimension();
        }
    }

    public final void setClipToBounds(boolean value) {
        clipToBounds.setStrongValue(value);
    }

    @Override
    public final void setDataSeries(IDataSeries dataSeries) {
        if (this.dataSeries == dataSeries)
            return;

        if (this.dataSeries != null) {
            this.dataSeries.removeObserver(dataSeriesChangeObserver);
        }

        this.dataSeries = tryValidateAndCast(dataSeries);
        // A new or null series marks the data range as stale, so the next pass rebuilds and
        // notifies the axes.
        dataRangeChanged = true;

        if (this.dataSeries != null) {
            this.dataSeries.addObserver(dataSeriesChangeObserver);
        }

        invalidateElement();
    }

    public final void setDrawNaNAs(LineDrawMode value) {
        drawNaNAs.setStrongValue(value);
    }

    @Override
    public final void setIsSelected(boolean value) {
        isSelected.setStrongValue(value);
    }

    @Override
    public final void setIsVisible(boolean value) {
        isVisible.setStrongValue(value);
    }

    @Override
    public final void setPaletteProvider(IPaletteProvider paletteProvider) {
        if (this.paletteProvider == paletteProvider)
            return;

        tryDetachFrom(BaseRenderableSeries.this, this.paletteProvider);

        this.paletteProvider = paletteProvider;

        tryAttachTo(BaseRenderableSeries.this, this.paletteProvider);
        invalidateElement();
    }

    @Override
    public final void setPointMarker(IPointMarker pointMarker) {
        if (this.pointMarker == pointMarker)
            return;

        tryDetachFrom(BaseRenderableSeries.this, this.pointMarker);

        this.pointMarker = pointMarker;

        tryAttachTo(BaseRenderableSeries.this, this.pointMarker);
        invalidateElement();
    }

    @Override
    public void setResamplingMode(ResamplingMode resamplingMode) {
        this.resamplingMode.setStrongValue(resamplingMode);
    }

    @Override
    public final void setSelectedSeriesStyle(ISeriesStyle selectedSeriesStyle) {
        if (this.selectedSeriesStyle == selectedSeriesStyle)
            return;

        boolean isSelected = this.isSelected.getValue();

        if (this.selectedSeriesStyle != null && isSelected) {
            this.selectedSeriesStyle.discardStyle(this);
        }

        this.selectedSeriesStyle = selectedSeriesStyle;

        if (this.selectedSeriesStyle != null && isSelected) {
            this.selectedSeriesStyle.applyStyle(this);
        }

        invalidateElement();
    }

    @Override
    public final void setSeriesInfoProvider(ISeriesInfoProvider seriesInfoProvider) {
        if (this.seriesInfoProvider == seriesInfoProvider)
            return;

        tryDetachFrom(BaseRenderableSeries.this, this.seriesInfoProvider);

        this.seriesInfoProvider = seriesInfoProvider;

        tryAttachTo(BaseRenderableSeries.this, this.seriesInfoProvider);
        invalidateElement();
    }

    @Override
    public final void setStrokeStyle(PenStyle strokeStyle) {
        this.strokeStyle.setStrongValue(strokeStyle);
    }

    @Override
    public final void setXAxisId(String xAxisId) {
        this.xAxisId.setStrongValue(xAxisId);
    }

    @Override
    public final void setYAxisId(String yAxisId) {
        this.yAxisId.setStrongValue(yAxisId);
    }

    public final void setZeroLineY(double value) {
        zeroLineY.setStrongValue(value);
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public final void update(IAssetManager2D assetManager, RenderPassState renderPassState) {
        // Skips subclass preparation when the last updateRenderPassData left the render pass data
        // invalid or cleared.
        if (currentRenderPassData.isValid()) {
            internalUpdate(assetManager, renderPassState);
        }
    }

    @Override
    public final void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState) {
        final Size viewportSize = renderPassState.getViewportSize();
        final ICoordinateCalculator xCoordinateCalculator = xAxis.getCurrentCoordinateCalculator();
        final ICoordinateCalculator yCoordinateCalculator = yAxis.getCurrentCoordinateCalculator();

        if (!isUpdateOfRenderPassDataRequired(xCoordinateCalculator, yCoordinateCalculator, viewportSize)) {
            return;
        }

        final TDataSeries dataSeries = getDataSeries();
        final Lock writeLock = currentRenderPassData.getLock().writeLock();
        writeLock.lock();
        try {
            // A missing data series, a collapsed calculator, an unusable viewport or a render pass
            // refusing the update clears the data. onDraw and the hit tests then skip this series.
            if (dataSeries != null && isValidCoordCalc(xCoordinateCalculator) && isValidCoordCalc(yCoordinateCalculator) &&
                isValidViewportSize(viewportSize) && currentRenderPassData.isValidForUpdate(dataSeries, xCoordinateCalculator, yCoordinateCalculator)) {
                try {
                    currentRenderPassData.onBeginDataUpdate(xCoordinateCalculator, yCoordinateCalculator, viewportSize);

                    internalUpdateRenderPassData(currentRenderPassData, dataSeries, getResamplingMode(),
                            NativePointResamplerFactory.instance());

                    // The sorted and evenly spaced flags of the data series are handed to the
                    // render pass data when it is finalised.
                    currentRenderPassData.onEndDataUpdate(dataSeries.isDataSortedAscending(), dataSeries.isDataEvenlySpaced());
                } catch (Exception e) {
                    IxveVioDebugLogger.instance().handleException(e);
                    currentRenderPassData.clear();
                }
            } else {
                currentRenderPassData.clear();
            }
        } finally {
            writeLock.unlock();
        }

        // Axis notification happens after the write lock is released, and also after a cleared
        // pass, so the axes still learn about lost data.
        notifyDataRangeChanged(xAxis, yAxis, renderPassState);
    }

    @Override
    public final void verticalSliceHitTest(HitTestInfo result, float pointX, float pointY) {
        Guard.notNull(result, "hitTestResult");

        result.clear();

        final Lock readLock = currentRenderPassData.getLock().readLock();
        readLock.lock();
        try {
            if (currentRenderPassData.isValid()) {
                if (currentRenderPassData.isVerticalChart()) {
                    nearestPointProvider.setNearestHorizontalPointResult(result, pointY, pointX, this, currentRenderPassData);
                } else {
                    nearestPointProvider.setNearestHorizontalPointResult(result, pointX, pointY, this, currentRenderPassData);
                }

                if (!result.isEmpty()) {
                    hitProvider.updateVertical(result, this, currentRenderPassData);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Implements the object, boolean and double listener interfaces, so the one instance in
     * invalidateElementCallback can serve every smart property type; each change only requests a
     * redraw.
     */
    protected final class InvalidateRenderableSeriesCallback
            implements SmartProperty.IPropertyChangeListener,
            SmartPropertyBoolean.IPropertyChangeListener,
            SmartPropertyDouble.IPropertyChangeListener {

        @Override
        public void onPropertyChanged(double oldValue, double newValue) {
            BaseRenderableSeries.this.invalidateElement();
        }

        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            BaseRenderableSeries.this.invalidateElement();
        }

        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            BaseRenderableSeries.this.invalidateElement();
        }
    }
}
