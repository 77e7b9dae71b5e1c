/*
 * Runs one chart render pass: it checks the surface is complete, then under read locks on data
 * series and axes it auto-ranges the axes, lays out the chart and updates axes, series and
 * annotations before drawing anything. Drawing goes background first, then the series area (fill,
 * gridlines, series, border), clipped through a reusable region wrapper, then the axes. Problems
 * are recorded on the per-pass RenderPassState as errors or warnings, and an error in a validation
 * step stops the pass without drawing. Actions arriving as PreRenderedActionMessage events are
 * queued and run once at the start of the next pass.
 */
package com.ixvevio.charting.visuals.rendering;

import android.graphics.Rect;

import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.viewportManagers.IViewportManager;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.IRenderSurfaceRenderer;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.RegionRenderContextWrapper;
import com.ixvevio.drawing.utility.RenderedMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;

public final class RenderSurfaceRenderer implements IRenderSurfaceRenderer {
    /**
     * Four border lines of four floats each (x1, y1, x2, y2) make up the 16 slots of linesCoords.
     */
    private static final int COORDS_IN_RECTANGLE = 16;
    /**
     * Layout sizes below this in either dimension are rejected, so a 1 x 300 viewport fails
     * hasValidViewportSize.
     */
    private static final int MIN_VALID_VIEWPORT_SIZE = 2;
    private static final Predicate<IAxis> HAS_VALID_RANGE = new Predicate<IAxis>() {
        @Override
        public boolean select(final IAxis item) {
            // Despite the name, this selects an axis whose visible range is not valid and which
            // will never auto-range, that is, an axis that cannot be fixed during this pass.
            return !item.hasValidVisibleRange() && item.getAutoRange() == AutoRange.Never;
        }
    };
    private static final Predicate<IRenderableSeries> HAS_DATA_SERIES = new Predicate<IRenderableSeries>() {
        @Override
        public boolean select(final IRenderableSeries item) {
            // Used with ListUtil.all in hasValidValues, so a single series without a data series
            // triggers the warning.
            return item.getDataSeries() != null;
        }
    };

    /**
     * Calls update on every item in list order, using the same asset manager and pass state for
     * each.
     */
    private static <__Type extends IUpdatable> void updateItems(final List<__Type> items, final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        for (int i = 0, size = items.size(); i < size; i++) {
            items.get(i).update(assetManager, renderPassState);
        }
    }

    /**
     * Runs X axes before Y axes, giving the viewport manager the chance to recompute ranges before
     * hasValidValues checks them.
     */
    private static void tryPerformAutoRange(final AxisCollection xAxes, final AxisCollection yAxes, final IViewportManager viewportManager) {
        for (int i = 0, size = xAxes.size(); i < size; i++) {
            viewportManager.tryPerformAutoRange(xAxes.get(i));
        }

        for (int i = 0, size = yAxes.size(); i < size; i++) {
            viewportManager.tryPerformAutoRange(yAxes.get(i));
        }
    }

    /**
     * Called only after hasValidValues succeeds, so the viewport manager sees axes whose ranges
     * are usable.
     */
    private static void updateAxesVisibleRange(final AxisCollection xAxes, final AxisCollection yAxes, final IViewportManager viewportManager) {
        for (int i = 0, size = xAxes.size(); i < size; i++) {
            viewportManager.updateXAxis(xAxes.get(i));
        }

        for (int i = 0, size = yAxes.size(); i < size; i++) {
            viewportManager.updateYAxis(yAxes.get(i));
        }
    }

    /**
     * Calculates Series render pass data
     */
    private static void updateSeriesRenderPassData(final RenderableSeriesCollection renderableSeries, final AxisCollection xAxes, final AxisCollection yAxes, final RenderPassState renderPassState) {
        // Each series is matched to its axes by id; an id that resolves to no axis adds a warning
        // and skips only that series.
        for (int i = 0, size = renderableSeries.size(); i < size; i++) {
            final IRenderableSeries items = renderableSeries.get(i);

            final String xAxisId = items.getXAxisId();
            final String yAxisId = items.getYAxisId();

            final IAxis xAxis = xAxes.getAxisById(xAxisId);
            final IAxis yAxis = yAxes.getAxisById(yAxisId);

            //this check is necessary to avoid failing whole render pass in case if one of renderableSeries has wrong xAxisId or yAxisId assigned
            if (xAxis == null || yAxis == null) {
                // Both ids are checked on their own, so a series with two bad ids gets two
                // warnings.
                if (xAxis == null)
                    renderPassState.addWarning(String.format("Could not draw a renderable series of type %s. XAxis with Id == %s doesn't exist. Please ensure that the XAxisId property is set to a valid value.",
                            items.getClass().getSimpleName(), xAxisId == null ? "null" : xAxisId));
                if (yAxis == null)
                    renderPassState.addWarning(String.format("Could not draw a renderable series of type %s. YAxis with Id == %s doesn't exist. Please ensure that the YAxisId property is set to a valid value.",
                            items.getClass().getSimpleName(), yAxisId == null ? "null" : yAxisId));
            } else {
                // Runs only after updateCoreAxes has prepared both axes for this pass, so the
                // series reads their current state.
                items.updateRenderPassData(xAxis, yAxis, renderPassState);
            }
        }
    }

    /**
     * Updates the core state of each axis for the current render pass
     */
    private static void updateCoreAxes(final AxisCollection axisCollection, final RenderPassState renderPassState) {
        // Must run after renderPassState has the viewport size, which updateCoreData sets just
        // before calling this.
        for (int i = 0, size = axisCollection.size(); i < size; i++) {
            axisCollection.get(i).updateCore(renderPassState);
        }
    }

    /**
     * Each queued action runs once with this pass's context and asset manager.
     */
    private static void executePreRenderedActions(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final List<Action2<IRenderContext2D, IAssetManager2D>> actions) {
        try {
            for (int i = 0, size = actions.size(); i < size; i++) {
                final Action2<IRenderContext2D, IAssetManager2D> action2 = actions.get(i);
                action2.execute(renderContext, assetManager);
            }
        } finally {
            // Clearing in finally empties the queue even when an action throws, so a failing
            // action is not retried on the next frame.
            actions.clear();
        }
    }

    /**
     * Only the axis range check decides the result; the two series checks add warnings but never
     * stop the pass, which leaves a blank chart possible.
     */
    private static boolean hasValidValues(final RenderableSeriesCollection renderableSeries, final AxisCollection xAxes, final AxisCollection yAxes, final RenderPassState renderPassState) {
        // True only when ListUtil.any finds no axis on either side that HAS_VALID_RANGE selects.
        final boolean hasValidAxesVisibleRanges = !ListUtil.any(xAxes, HAS_VALID_RANGE) && !ListUtil.any(yAxes, HAS_VALID_RANGE);
        final boolean hasValidSeries = !ListUtil.isNullOrEmpty(renderableSeries);
        // An empty or null collection makes both series checks fail, so both warnings are added
        // together.
        final boolean hasGoodSeries = hasValidSeries && ListUtil.all(renderableSeries, HAS_DATA_SERIES);

        if (!hasValidAxesVisibleRanges) {
            renderPassState.addError("Because the VisibleRange on one or more X or Y Axes is null, zero or undefined.");
        }

        if (!hasValidSeries) {
            renderPassState.addWarning("Because the IxveVioSurface.RenderableSeries collection is null or empty. " +
                    "Please ensure that you have set some RenderableSeries with RenderableSeries.DataSeries assigned, " +
                    "or you have set Axis.VisibleRange for all axes in order to view a blank chart.");
        }

        if (!hasGoodSeries) {
            renderPassState.addWarning("Because none of the IxveVioSurface.RenderableSeries has a DataSeries assigned");
        }

        // A false result makes updateCoreData skip layout and drawing for this pass.
        return hasValidAxesVisibleRanges;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so each failing pass records one
     * error.
     */
    private static boolean isSurfaceValid(final IIxveVioSurface ixveVioSurface, final RenderPassState renderPassState) {
        final IRenderSurface renderSurface = ixveVioSurface.getRenderSurface();
        final AxisCollection xAxes = ixveVioSurface.getXAxes();
        final AxisCollection yAxes = ixveVioSurface.getYAxes();
        final IViewportManager viewportManager = ixveVioSurface.getViewportManager();
        final ILayoutManager layoutManager = ixveVioSurface.getLayoutManager();

        // Without a render surface nothing can be drawn, and the other checks are skipped.
        if (renderSurface == null) {
            renderPassState.addError("Because the IxveVioSurface.RenderSurface is null. " +
                    "Please ensure either the default RenderSurface is set, or a custom one has been assigned to IxveVioSurface.RenderSurface");
            return false;
        }

        // Null collections are checked before isEmpty so the empty checks cannot fail on null.
        if (xAxes == null || yAxes == null) {
            renderPassState.addError("Because the IxveVioSurface.XAxes or IxveVioSurface.YAxes property is null. " +
                    "Please ensure that the IxveVioSurface.XAxes and IxveVioSurface.YAxes properties have been set, " +
                    "e.g. check for binding errors if using MVVM");
            return false;
        }

        if (xAxes.isEmpty()) {
            renderPassState.addError("Because the IxveVioSurface has no XAxes. " +
                    "Please ensure IxveVioSurface.XAxis is set, or IxveVioSurface.XAxes has at least one axis");
            return false;
        }

        if (yAxes.isEmpty()) {
            renderPassState.addError("Because the IxveVioSurface has no YAxes. " +
                    "Please ensure IxveVioSurface.YAxis is set, or IxveVioSurface.YAxes has at least one axis");
            return false;
        }

        // Both managers are required later by updateCoreData for auto-ranging and layout.
        if (viewportManager == null) {
            renderPassState.addError("Because the IxveVioSurface.ViewportManager is null. " +
                    "Please ensure either the default ViewportManager is set, or a custom one has been assigned to IxveVioSurface.ViewportManager");
            return false;
        }

        if (layoutManager == null) {
            renderPassState.addError("Because the IxveVioSurface.LayoutManager is null. " +
                    "Please ensure either the default LayoutManager is set, or a custom one has been assigned to IxveVioSurface.LayoutManager");
            return false;
        }

        // Reaching here means every later step can fetch these members without null checks.
        return true;
    }

    private static boolean hasValidViewportSize(final Size viewSize, final RenderPassState renderPassState) {
        // Both dimensions must be at least MIN_VALID_VIEWPORT_SIZE; a 0-height layout fails.
        final boolean hasValidViewportSize = viewSize.width >= MIN_VALID_VIEWPORT_SIZE && viewSize.height >= MIN_VALID_VIEWPORT_SIZE;
        if (!hasValidViewportSize) {
            renderPassState.addError("Because the IxveVioSurface Viewport Size is not valid (e.g. 0 sized)");
        }
        return hasValidViewportSize;
    }

    /**
     * Resolved from the surface's services in the constructor and used both to queue pre-render
     * actions and to publish frame-end messages.
     */
    private final IEventAggregator eventAggregator;
    /**
     * Reused scratch buffer for the border lines, overwritten on each pass that draws a border.
     */
    private final float[] linesCoords = new float[COORDS_IN_RECTANGLE];

    /**
     * Wraps the real context around the series-area rectangle during onDrawRenderableSeriesArea;
     * it is reused each pass.
     */
    private final RegionRenderContextWrapper renderContextWrapper = new RegionRenderContextWrapper();
    /**
     * Collects axis gridline drawing during onDrawAxesGridlines; it is flushed and disposed at the
     * end of each use.
     */
    private final RenderOperationLayers axesDrawingLayers = new RenderOperationLayers();
    /**
     * Temporary list used inside onDrawSeries and cleared in finally, so it is empty at the start
     * of each pass.
     */
    private final ArrayList<IRenderableSeries> selectedSeries = new ArrayList<>();
    /**
     * A CopyOnWriteArrayList lets the message callback add actions while a pass iterates and
     * clears the list.
     */
    private final CopyOnWriteArrayList<Action2<IRenderContext2D, IAssetManager2D>> preRenderedActions = new CopyOnWriteArrayList<>();
    private final IIxveVioSurface ixveVioSurface;
    /**
     * Non-null only between onSurfaceAttached on a surface without transparency and
     * onSurfaceDetached.
     */
    private IBackgroundManager backgroundManager;

    /**
     * Subscribing here means pre-render actions are queued from construction onward, before any
     * surface is attached.
     */
    public RenderSurfaceRenderer(final IIxveVioSurface ixveVioSurface) {
        this.ixveVioSurface = ixveVioSurface;
        this.eventAggregator = ixveVioSurface.getServices().getService(IEventAggregator.class);
        subscribeOnMessages(eventAggregator);
    }

    final RenderOperationLayers getAxesDrawingLayers() {
        return axesDrawingLayers;
    }

    final RegionRenderContextWrapper getRenderContextWrapper() {
        return renderContextWrapper;
    }

    @Override
    public void onDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        // A new RenderPassState per frame collects that frame's size, warnings and errors, and
        // closing it ends the pass.
        try (final RenderPassState renderPassState = new RenderPassState()) {
            renderLoop(renderContext, assetManager, renderPassState);
        } catch (Exception e) {
            // Exceptions are logged rather than rethrown, so a failed frame does not escape
            // onDraw.
            IxveVioDebugLogger.instance().handleException(e);
        }
    }

    @Override
    public void onFrameDrawEnd(final RenderedMessage args) {
        // Forwards the frame-end notice to event aggregator subscribers.
        eventAggregator.publish(args);
    }

    @Override
    public void onSurfaceAttached(final IRenderSurface renderSurface) {
        // Replaces any previous manager reference; it is null when the surface supports
        // transparency.
        backgroundManager = initBackgroundManagerFor(renderSurface);
    }

    @Override
    public void onSurfaceDetached(final IRenderSurface renderSurface) {
        // Disposing and nulling makes onDrawBackground skip drawing until a surface is attached
        // again.
        if (backgroundManager != null) {
            backgroundManager.dispose();
            backgroundManager = null;
        }
    }

    @Override
    public void onSurfaceSizeChanged(final int left, final int top, final int right, final int bottom) {
        // Marks the surface invalid so a later pass lays out again for the new size.
        ixveVioSurface.invalidateElement();
    }

    /**
     * Validation comes first; an invalid surface yields no drawing and no run of the queued
     * actions.
     */
    void renderLoop(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        if (isSurfaceValid(ixveVioSurface, renderPassState)) {
            // Updates to the surface are suspended for the whole pass and resumed when the
            // suspender closes.
            try (final IUpdateSuspender ignored = ixveVioSurface.suspendUpdates()) {
                // Queued actions run before any layout or drawing, with the full render context.
                executePreRenderedActions(renderContext, assetManager, preRenderedActions);

                // The full viewport size is passed to the layout manager, which returns the size
                // used for the pass.
                final int viewportWidth = renderContext.getViewportWidth();
                final int viewportHeight = renderContext.getViewportHeight();

                final boolean hasValidData = updateCoreData(renderPassState, viewportWidth, viewportHeight);

                // Update and draw run only when the data, ranges and layout size all passed
                // validation.
                if (hasValidData) {
                    update(assetManager, renderPassState);
                    // Drawing follows update so every item draws with values computed in this
                    // pass.
                    draw(renderContext, assetManager);
                }
            } catch (Exception e) {
                IxveVioDebugLogger.instance().handleException(e);
            }
        }
    }

    private void subscribeOnMessages(final IEventAggregator eventAggregator) {
        eventAggregator.subscribe(PreRenderedActionMessage.class, new Action1<PreRenderedActionMessage>() {
            @Override
            public void execute(final PreRenderedActionMessage item) {
                // Only the action is kept; it runs at the start of the next renderLoop.
                preRenderedActions.add(item.action);
            }
        });
    }

    private IBackgroundManager initBackgroundManagerFor(final IRenderSurface renderSurface) {
        // Surfaces that support transparency get no background manager and draw no background
        // here.
        return !renderSurface.supportsTransparency() ? new DefaultBackgroundManager(ixveVioSurface) : null;
    }

    /**
     * Later steps paint over earlier ones, so axes end up above the series area and the series
     * area above the background.
     */
    private void draw(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        onDrawBackground(renderContext, assetManager);
        onDrawRenderableSeriesArea(renderContext, assetManager);
        onDrawAxes(renderContext, assetManager);
    }

    /**
     * Every axis adds its gridline work to axesDrawingLayers instead of drawing straight away; the
     * layers then draw together.
     */
    private void onDrawAxesGridlines(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        try {
            final AxisCollection xAxes = ixveVioSurface.getXAxes();
            for (int i = 0, size = xAxes.size(); i < size; i++) {
                xAxes.get(i).onDraw(renderContext, assetManager, axesDrawingLayers);
            }

            final AxisCollection yAxes = ixveVioSurface.getYAxes();
            for (int j = 0, size = yAxes.size(); j < size; j++) {
                yAxes.get(j).onDraw(renderContext, assetManager, axesDrawingLayers);
            }
        } finally {
            // Runs in finally so layers queued before an exception still draw, and dispose empties
            // them for the next pass.
            axesDrawingLayers.onDraw(renderContext, assetManager);
            axesDrawingLayers.dispose();
        }
    }

    /**
     * Draws each axis itself, outside the series-area clip, after gridlines and series are done.
     */
    private static void onDrawAxes(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final AxisCollection axes) {
        for (int i = 0, size = axes.size(); i < size; i++) {
            (axes.get(i)).onDraw(renderContext, assetManager);
        }
    }

    /**
     * X axes draw before Y axes, so Y axes appear on top where they overlap.
     */
    private void onDrawAxes(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        onDrawAxes(renderContext, assetManager, ixveVioSurface.getXAxes());
        onDrawAxes(renderContext, assetManager, ixveVioSurface.getYAxes());
    }

    /**
     * Null entries in the collection are skipped rather than drawn.
     */
    private void onDrawSeries(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        final RenderableSeriesCollection renderableSeries = ixveVioSurface.getRenderableSeries();
        if (ListUtil.isNullOrEmpty(renderableSeries)) {
            return;
        }

        try {
            // selected series are drawn last so they appear on top
            for (int i = 0, size = renderableSeries.size(); i < size; i++) {
                // Each series either draws now or is held back, so each non-null series draws
                // exactly once per pass.
                final IRenderableSeries item = renderableSeries.get(i);
                if (item != null) {
                    final boolean isSelected = item.getIsSelected();
                    if (isSelected) {
                        selectedSeries.add(item);
                    }
                    else {
                        item.onDraw(renderContext, assetManager);
                    }
                }
            }

            // Held-back series draw in their collection order after all unselected ones.
            for (int i = 0, size = selectedSeries.size(); i < size; i++) {
                selectedSeries.get(i).onDraw(renderContext, assetManager);
            }

        } finally {
            // Clearing in finally keeps selected series from a failed pass out of the next one.
            selectedSeries.clear();
        }
    }

    private void onDrawRenderableSeriesArea(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        // The layout rect set by the layout manager during updateCoreData sets the clip region for
        // all series-area drawing.
        final Rect boundRect = ixveVioSurface.getRenderableSeriesArea().getLayoutRect();

        // Inside the wrapper, drawing coordinates start at the area's top-left, which is why the
        // layers below draw from 0, 0.
        renderContextWrapper.onBeginDrawing(renderContext, boundRect, true);
        onDrawRenderableSeriesAreaLayers(renderContextWrapper, assetManager);
        // Must pair with onBeginDrawing so the wrapper is released before the axes draw on the
        // unwrapped context.
        renderContextWrapper.onEndDrawing();
    }

    /**
     * Layers draw in order fill, gridlines, series, border, so the border stays above the series.
     */
    private void onDrawRenderableSeriesAreaLayers(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        // Here these are the wrapped context's sizes, that is, the series-area rectangle and not
        // the whole surface.
        final int wallWidth = renderContext.getViewportWidth();
        final int wallHeight = renderContext.getViewportHeight();

        // A null or invisible style skips the fill and leaves the background visible.
        final BrushStyle areaFillStyle = ixveVioSurface.getRenderableSeriesAreaFillStyle();
        if (areaFillStyle != null && areaFillStyle.isVisible()) {
            final IBrush2D brush2D = assetManager.createBrush(areaFillStyle);
            renderContext.fillRect(0, 0, wallWidth, wallHeight, brush2D);
        }

        onDrawAxesGridlines(renderContext, assetManager);

        onDrawSeries(renderContext, assetManager);

        final PenStyle borderStyle = ixveVioSurface.getRenderableSeriesAreaBorderStyle();
        if (borderStyle != null && borderStyle.isVisible()) {
            final IPen2D borderPen = assetManager.createPen(borderStyle);
            // Each line is inset by half the pen width so the whole stroke lies inside the area
            // and is not clipped.
            final float halfThickness = borderPen.getThickness() / 2;

            // Example: a 4-pixel pen on a 100 x 50 area gives halfThickness 2, so the top line
            // runs from (0, 2) to (100, 2).
            linesCoords[0] = 0;
            linesCoords[1] = halfThickness;
            linesCoords[2] = wallWidth;
            linesCoords[3] = halfThickness;

            // With the same numbers the bottom line sits at y 48, from (0, 48) to (100, 48).
            final float bottomBorderY = wallHeight - halfThickness;

            linesCoords[4] = 0;
            linesCoords[5] = bottomBorderY;
            linesCoords[6] = wallWidth;
            linesCoords[7] = bottomBorderY;

            // The left line then runs from (2, 2) to (2, 48), between the inset top and bottom
            // lines.
            linesCoords[8] = halfThickness;
            linesCoords[9] = halfThickness;
            linesCoords[10] = halfThickness;
            linesCoords[11] = bottomBorderY;

            // The right line sits at x 98, from (98, 2) to (98, 48).
            final float rightBorderX = wallWidth - halfThickness;

            linesCoords[12] = rightBorderX;
            linesCoords[13] = halfThickness;
            linesCoords[14] = rightBorderX;
            linesCoords[15] = bottomBorderY;

            // All four segments go out in one call over the 16 coordinates.
            renderContext.drawLines(linesCoords, 0, linesCoords.length, borderPen);
        }
    }

    /**
     * Null when the surface supports transparency or no surface is attached, and then nothing is
     * drawn here.
     */
    private void onDrawBackground(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        if (backgroundManager != null)
            backgroundManager.drawBackground(renderContext, assetManager);
    }

    /**
     * Axes update before series so series see axis values already updated in this pass.
     */
    private void update(final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        updateItems(ixveVioSurface.getXAxes(), assetManager, renderPassState);
        updateItems(ixveVioSurface.getYAxes(), assetManager, renderPassState);
        updateItems(ixveVioSurface.getRenderableSeries(), assetManager, renderPassState);
    }

    /**
     * Like updateSeriesRenderPassData: each annotation resolves its axes by id, and a missing axis
     * adds a warning and skips only that annotation.
     */
    private static void updateAnnotations(final AnnotationCollection annotations, final AxisCollection xAxes, final AxisCollection yAxes, final RenderPassState renderPassState) {
        for (int i = 0; i < annotations.size(); i++) {
            final IAnnotation annotation = annotations.get(i);

            final String xAxisId = annotation.getXAxisId();
            final String yAxisId = annotation.getYAxisId();
            final IAxis xAxis = xAxes.getAxisById(xAxisId);
            final IAxis yAxis = yAxes.getAxisById(yAxisId);

            //this check is necessary to avoid failing whole render pass in case if one of annotations has wrong xAxisId or yAxisId assigned
            if (xAxis == null || yAxis == null) {
                // Each missing axis adds its own warning, naming the annotation's class and the
                // id, or "null".
                if (xAxis == null)
                    renderPassState.addWarning(String.format("Could not draw an annotation of type %s. XAxis with Id == %s doesn't exist. Please ensure that the XAxisId property is set to a valid value.",
                            annotation.getClass().getSimpleName(),
                            xAxisId == null ? "null" : xAxisId));
                if (yAxis == null)
                    renderPassState.addWarning(String.format("Could not draw an annotation of type %s. YAxis with Id == %s doesn't exist. Please ensure that the YAxisId property is set to a valid value.",
                            annotation.getClass().getSimpleName(),
                            yAxisId == null ? "null" : yAxisId));
            } else {
                // Runs after updateCoreAxes inside the axes read lock, so annotations place
                // themselves on axes updated this pass.
                annotation.update(xAxis, yAxis);
            }
        }
    }

    /**
     * Returns true only when the axis ranges and the laid-out viewport size are both valid;
     * otherwise the caller skips update and draw.
     */
    private boolean updateCoreData(final RenderPassState renderPassState, final int wallWidth, final int wallHeight) throws Exception {
        final RenderableSeriesCollection renderableSeries = ixveVioSurface.getRenderableSeries();
        final AxisCollection xAxes = ixveVioSurface.getXAxes();
        final AxisCollection yAxes = ixveVioSurface.getYAxes();
        final IViewportManager viewportManager = ixveVioSurface.getViewportManager();
        final ILayoutManager layoutManager = ixveVioSurface.getLayoutManager();
        final AnnotationCollection annotations = ixveVioSurface.getAnnotations();
        // Read locks on every data series are held through auto-range, layout and all per-pass
        // updates, and released when this try closes.
        try (final AutoCloseable ignored1 = new RenderableSeriesLock(renderableSeries)) {
            // Auto-range runs before the range check, so an axis that can auto-range is not
            // rejected for an empty range.
            tryPerformAutoRange(xAxes, yAxes, viewportManager);
            // A false result returns straight away, before layout, with an error already recorded.
            final boolean hasValidValues = hasValidValues(renderableSeries, xAxes, yAxes, renderPassState);
            if (hasValidValues) {
                updateAxesVisibleRange(xAxes, yAxes, viewportManager);

                // Layout uses the visible ranges just updated, and its size is checked before it
                // reaches the pass state.
                final Size viewSize = layoutManager.onLayoutChart(wallWidth, wallHeight);
                final boolean hasValidViewportSize = hasValidViewportSize(viewSize, renderPassState);

                if (hasValidViewportSize) {
                    // Axis read locks are taken only inside the series locks, so the order is
                    // always data series first, then axes.
                    try (final AutoCloseable ignored2 = new AxesLock(xAxes, yAxes)) {
                        // Set before any updateCore call, since axes and series read the viewport
                        // size from the pass state.
                        renderPassState.setViewportSize(viewSize);
                        updateCoreAxes(xAxes, renderPassState);
                        updateCoreAxes(yAxes, renderPassState);
                        // Series update after both axis sets because they resolve and read their X
                        // and Y axes.
                        updateSeriesRenderPassData(renderableSeries, xAxes, yAxes, renderPassState);
                        updateAnnotations(annotations, xAxes, yAxes, renderPassState);
                    }
                }
                // Past the range check the result depends only on the viewport size.
                return hasValidViewportSize;
            }
            return hasValidValues;
        }
    }

    /**
     * Holds read locks on every non-null axis while open; close releases them in the order they
     * were taken.
     */
    private static class AxesLock implements AutoCloseable {
        private final ArrayList<ReadWriteLock> axesLocks;

        private AxesLock(final AxisCollection xAxes, final AxisCollection yAxes) {
            final int xAxesSize = xAxes.size();
            final int yAxesSize = yAxes.size();
            // Sized for every axis, though null axes add no lock.
            axesLocks = new ArrayList<>(xAxesSize + yAxesSize);

            for (int i = 0; i < xAxesSize; i++) {
                final IAxis item = xAxes.get(i);
                if (item != null) {
                    final ReadWriteLock lock = item.getAxisParamsLock();
                    axesLocks.add(lock);
                    // The lock is added to the list before it is taken.
                    lock.readLock().lock();
                }
            }

            for (int i = 0; i < yAxesSize; i++) {
                final IAxis item = yAxes.get(i);
                if (item != null) {
                    final ReadWriteLock lock = item.getAxisParamsLock();
                    axesLocks.add(lock);
                    lock.readLock().lock();
                }
            }
        }

        @Override
        public final void close() {
            // Releases exactly the locks listed in the constructor, once each.
            for (int i = 0, size = axesLocks.size(); i < size; i++) {
                axesLocks.get(i).readLock().unlock();
            }
            // Clearing stops a second close from unlocking the same read locks again.
            axesLocks.clear();
        }
    }

    /**
     * Holds read locks on the data series of every non-null renderable series while open.
     */
    private static class RenderableSeriesLock implements AutoCloseable {
        private final ArrayList<ReadWriteLock> dsLocks;

        public RenderableSeriesLock(final RenderableSeriesCollection renderableSeries) {
            final int size = renderableSeries.size();
            dsLocks = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                final IRenderableSeries item = renderableSeries.get(i);
                if (item != null) {
                    final IDataSeries ds = item.getDataSeries();
                    // Series without a data series add no lock; HAS_DATA_SERIES reports them as
                    // warnings later.
                    if (ds != null) {
                        final ReadWriteLock dataReadLock = ds.getLock();
                        dsLocks.add(dataReadLock);
                        dataReadLock.readLock().lock();
                    }
                }
            }
        }

        @Override
        public final void close() {
            // Unlocks in the order the locks were taken, matching the constructor's order.
            for (int i = 0, size = dsLocks.size(); i < size; i++) {
                dsLocks.get(i).readLock().unlock();
            }
            // Clearing makes a second close a no-op.
            dsLocks.clear();
        }
    }
}
