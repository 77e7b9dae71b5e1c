/*
 * Builds and runs the chart view. The constructor registers shared services and hooks observers on
 * the axis, series, selected-series and annotation collections. It then inflates the child views
 * and installs the theme, layout manager, viewport manager and render surface, in that order.
 * Collection changes flow through the observers, which attach or detach items, route axes through
 * the layout manager, forward the change to the chart modifiers and request a redraw. Redraws go
 * through invalidateElement, which only records a pending redraw while updates are suspended and
 * leaves resumeUpdates to issue it. Touches reach every registered motion event dispatcher as well
 * as the normal view dispatch.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvevio.charting.R;
import com.ixvevio.charting.layoutManagers.DefaultLayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.DefaultStrategyManager;
import com.ixvevio.charting.strategyManager.IStrategyManager;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.DisplayMetricsTransformer;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.viewportManagers.DefaultViewportManager;
import com.ixvevio.charting.viewportManagers.IViewportManager;
import com.ixvevio.charting.visuals.annotations.IAdornerLayer;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.AxisModifierSurfaceArea;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.ISeriesDrawingManager;
import com.ixvevio.charting.visuals.renderableSeries.RenderableSeriesChangeListener;
import com.ixvevio.charting.visuals.renderableSeries.SeriesDrawingManager;
import com.ixvevio.charting.visuals.rendering.RenderSurfaceRenderer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.ServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.core.utility.messaging.EventAggregator;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.core.utility.touch.IMotionEventManager;
import com.ixvevio.core.utility.touch.MotionEventManager;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.canvas.RenderSurface;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IRenderSurface;
import com.ixvevio.drawing.common.PenStyle;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chart view. It owns the axes, series, modifiers and annotations, the services they share and
 * the child views they draw into, and renders through its render surface.
 */
public class IxveVioSurface extends FrameLayout implements IIxveVioSurface {
    /**
     * Static, so one value is shared by every surface in the process.
     */
    private static String runtimeLicenseKey;

    /**
     * Per-surface service registry, filled in the constructor and exposed through getServices.
     */
    private final IServiceContainer services = new ServiceContainer();

    private final AxisCollection xAxes = new AxisCollection();
    private final AxisCollection yAxes = new AxisCollection();
    private final RenderableSeriesCollection renderableSeries = new RenderableSeriesCollection();
    /**
     * Mirrors the series in renderableSeries whose IsSelected flag is set;
     * isSelectedChangeListener and renderableSeriesObserver keep it in step.
     */
    private final RenderableSeriesCollection selectedRenderableSeries = new RenderableSeriesCollection();
    private final ChartModifierCollection chartModifiers = new ChartModifierCollection();
    private final AnnotationCollection annotations = new AnnotationCollection();

    /**
     * Touches may arrive while a modifier subscribes or unsubscribes, so the list is copied on
     * write.
     */
    private final CopyOnWriteArrayList<IMotionEventDispatcher> motionEventDispatchers = new CopyOnWriteArrayList<>();

    /**
     * Added to each series that enters renderableSeries: it adds a series that became selected and
     * removes one that was deselected.
     */
    private final RenderableSeriesChangeListener isSelectedChangeListener = new RenderableSeriesChangeListener() {
        @Override
        public void onRenderableSeriesChanged(IRenderableSeries series) {
            if (series.getIsSelected()) {
                // The contains check keeps a series from being listed twice if the listener fires
                // again while it stays selected.
                if (!selectedRenderableSeries.contains(series)) {
                    selectedRenderableSeries.add(series);
                }
            } else {
                selectedRenderableSeries.remove(series);
            }
        }
    };

    private final IRenderableSeriesArea renderableSeriesArea;
    private final IAnnotationSurface annotationSurface;
    private final AxisModifierSurfaceArea axisModifierSurfaceArea;
    private final IChartModifierSurface modifierSurface;
    private final IAdornerLayer adornerLayer;

    private final RenderSurfaceRenderer renderer;
    /**
     * Not final because setRenderSurface can swap it; it stays null during the constructor until
     * the first surface is set.
     */
    private IRenderSurface renderSurface;
    private ILayoutManager layoutManager;
    private IViewportManager viewportManager;

    private int theme;
    private PenStyle renderableSeriesAreaBorderStyle;
    private BrushStyle renderableSeriesAreaFillStyle;

    /**
     * Set when an invalidation is skipped because updates are suspended; resuming then redraws
     * once. The renderer suspends the surface for every frame, so resuming must not redraw
     * unconditionally.
     */
    private volatile boolean isInvalidatedWhileSuspended;

    public IxveVioSurface(Context context) {
        this(context, null);
    }

    public IxveVioSurface(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IxveVioSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        services.registerService(IEventAggregator.class, new EventAggregator());
        services.registerService(IMotionEventManager.class, new MotionEventManager());
        services.registerService(IDisplayMetricsTransformer.class, new DisplayMetricsTransformer(context));
        services.registerService(ISeriesDrawingManager.class, new SeriesDrawingManager());

        // Observers are added before anything can enter the collections, so every item added later
        // is attached through them.
        xAxes.addObserver(new AxesObserver(true));
        yAxes.addObserver(new AxesObserver(false));
        renderableSeries.addObserver(renderableSeriesObserver);
        selectedRenderableSeries.addObserver(selectedRenderableSeriesObserver);
        annotations.addObserver(annotationsObserver);

        // The inflated layout must provide views with these ids and types, or the casts below
        // fail.
        LayoutInflater.from(context).inflate(R.layout.scihart_surface_layout, this, true);
        renderableSeriesArea = (IRenderableSeriesArea) findViewById(R.id.renderableSeriesArea);
        annotationSurface = (IAnnotationSurface) findViewById(R.id.annotationSurface);
        axisModifierSurfaceArea = (AxisModifierSurfaceArea) findViewById(R.id.axisModifierSurfaceArea);
        modifierSurface = (IChartModifierSurface) findViewById(R.id.chartModifierSurface);
        adornerLayer = (IAdornerLayer) findViewById(R.id.adornerLayer);

        // Needs the event aggregator and the annotations collection.
        services.registerService(IStrategyManager.class, new DefaultStrategyManager(this));

        // Axes, series, modifiers and annotations read the theme provider when they attach.
        ThemeManager.applyTheme(this, ThemeManager.DEFAULT_THEME, context);

        // Both setters call invalidateElement, which does not reach a render surface yet because
        // none has been set.
        setLayoutManager(new DefaultLayoutManager.Builder().build());
        setViewportManager(new DefaultViewportManager());

        // The renderer must exist before setRenderSurface, which hands it to the new surface.
        renderer = new RenderSurfaceRenderer(this);
        setRenderSurface(new RenderSurface(context));

        // Modifiers are attached last, once the services, child views, managers and render surface
        // are in place.
        chartModifiers.attachTo(this);
    }

    /**
     * Only stores the key.
     */
    public static void setRuntimeLicenseKey(String key) {
        runtimeLicenseKey = key;
    }

    // IIxveVioSurface

    @Override
    public void addAxisModifierSurface(IAxisModifierSurface modifierSurface) {
        axisModifierSurfaceArea.safeAdd(modifierSurface.getView());
    }

    @Override
    public void removeAxisModifierSurface(IAxisModifierSurface modifierSurface) {
        axisModifierSurfaceArea.safeRemove(modifierSurface.getView());
    }

    @Override
    public IRenderSurface getRenderSurface() {
        return renderSurface;
    }

    /**
     * The render surface is added behind the child views and fills the whole surface.
     */
    @Override
    public void setRenderSurface(IRenderSurface renderSurface) {
        // The old surface loses the renderer and its view before the new one is added, so only one
        // render surface view stays a child.
        if (this.renderSurface != null) {
            this.renderSurface.setRenderer(null);
            removeView(this.renderSurface.getView());
        }

        this.renderSurface = renderSurface;

        // Index 0 puts the render surface behind every other child, so the inflated views draw
        // over it.
        addView(renderSurface.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        renderSurface.setRenderer(renderer);

        // Axes and series already on the chart are notified only after the new surface is
        // installed and holds the renderer.
        for (int i = 0, size = xAxes.size(); i < size; i++) {
            xAxes.get(i).onRenderSurfaceChanged();
        }
        for (int i = 0, size = yAxes.size(); i < size; i++) {
            yAxes.get(i).onRenderSurfaceChanged();
        }
        for (int i = 0, size = renderableSeries.size(); i < size; i++) {
            renderableSeries.get(i).onRenderSurfaceChanged();
        }

        invalidateElement();
    }

    @Override
    public IViewportManager getViewportManager() {
        return viewportManager;
    }

    @Override
    public void setViewportManager(IViewportManager viewportManager) {
        // The old manager is detached before the new one attaches, so two viewport managers are
        // not attached to this surface at once.
        if (this.viewportManager != null) {
            this.viewportManager.detach();
        }

        this.viewportManager = viewportManager;
        viewportManager.attachTo(this);

        invalidateElement();
    }

    @Override
    public ILayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Every axis is moved from the old manager to the new one; the old manager must still be
     * attached while its axes are detached from it.
     */
    @Override
    public void setLayoutManager(ILayoutManager layoutManager) {
        // Skipped on the first call from the constructor, when no manager is set and both axis
        // collections are still empty.
        if (this.layoutManager != null) {
            for (int i = 0, size = xAxes.size(); i < size; i++) {
                this.layoutManager.detachAxis(xAxes.get(i));
            }
            for (int i = 0, size = yAxes.size(); i < size; i++) {
                this.layoutManager.detachAxis(yAxes.get(i));
            }
            this.layoutManager.detach();
        }

        this.layoutManager = layoutManager;
        layoutManager.attachTo(this);

        // The true and false flags tell the new manager which collection each axis comes from.
        for (int i = 0, size = xAxes.size(); i < size; i++) {
            layoutManager.attachAxis(xAxes.get(i), true);
        }
        for (int i = 0, size = yAxes.size(); i < size; i++) {
            layoutManager.attachAxis(yAxes.get(i), false);
        }

        invalidateElement();
    }

    @Override
    public AxisCollection getXAxes() {
        return xAxes;
    }

    @Override
    public AxisCollection getYAxes() {
        return yAxes;
    }

    @Override
    public RenderableSeriesCollection getRenderableSeries() {
        return renderableSeries;
    }

    @Override
    public RenderableSeriesCollection getSelectedRenderableSeries() {
        return selectedRenderableSeries;
    }

    @Override
    public IRenderableSeriesArea getRenderableSeriesArea() {
        return renderableSeriesArea;
    }

    @Override
    public PenStyle getRenderableSeriesAreaBorderStyle() {
        return renderableSeriesAreaBorderStyle;
    }

    @Override
    public BrushStyle getRenderableSeriesAreaFillStyle() {
        return renderableSeriesAreaFillStyle;
    }

    @Override
    public ChartModifierCollection getChartModifiers() {
        return chartModifiers;
    }

    @Override
    public IAdornerLayer getAdornerLayer() {
        return adornerLayer;
    }

    @Override
    public IAnnotationSurface getAnnotationSurface() {
        return annotationSurface;
    }

    @Override
    public IChartModifierSurface getModifierSurface() {
        return modifierSurface;
    }

    @Override
    public AnnotationCollection getAnnotations() {
        return annotations;
    }

    @Override
    public int getTheme() {
        return theme;
    }

    // IThemeable

    /**
     * The theme is passed on to the axes, series, modifiers and annotations already on the
     * surface; ones added later read it when they attach.
     */
    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        // Stored so that getTheme reports the id of the theme applied last.
        theme = themeProvider.getThemeId();

        setBackgroundResource(themeProvider.getIxveVioSurfaceBackground());
        // The border and fill styles are only stored here and read back through their getters.
        renderableSeriesAreaBorderStyle = themeProvider.getRenderableSeriesAreaBorderStyle();
        renderableSeriesAreaFillStyle = themeProvider.getRenderableSeriesAreaFillStyle();

        for (int i = 0, size = xAxes.size(); i < size; i++) {
            xAxes.get(i).applyThemeProvider(themeProvider);
        }
        for (int i = 0, size = yAxes.size(); i < size; i++) {
            yAxes.get(i).applyThemeProvider(themeProvider);
        }
        for (int i = 0, size = renderableSeries.size(); i < size; i++) {
            renderableSeries.get(i).applyThemeProvider(themeProvider);
        }
        for (int i = 0, size = chartModifiers.size(); i < size; i++) {
            chartModifiers.get(i).applyThemeProvider(themeProvider);
        }
        for (int i = 0, size = annotations.size(); i < size; i++) {
            annotations.get(i).applyThemeProvider(themeProvider);
        }

        invalidateElement();
    }

    // IIxveVioController

    @Override
    public void zoomExtents() {
        zoomExtents(true, true, 0);
    }

    @Override
    public void zoomExtentsX() {
        zoomExtents(true, false, 0);
    }

    @Override
    public void zoomExtentsY() {
        zoomExtents(false, true, 0);
    }

    @Override
    public void animateZoomExtents(long timeMs) {
        zoomExtents(true, true, timeMs);
    }

    @Override
    public void animateZoomExtentsX(long timeMs) {
        zoomExtents(true, false, timeMs);
    }

    @Override
    public void animateZoomExtentsY(long timeMs) {
        zoomExtents(false, true, timeMs);
    }

    /**
     * X axes go to their maximum range. Y axes go to the data range inside the new X ranges, or
     * inside the current ones when the X axes are not zoomed, computed from calculators made for
     * those ranges because an animated X range is not yet applied.
     */
    private void zoomExtents(boolean zoomX, boolean zoomY, long durationMs) {
        // All range changes in the block happen under one suspension, so invalidations inside it
        // collapse into a single pending redraw.
        try (IUpdateSuspender ignored = suspendUpdates()) {
            // Keyed by X axis id and passed whole to each Y axis's getWindowedYRange.
            final HashMap<String, ICoordinateCalculator> xCalculators = new HashMap<>();

            for (int i = 0, size = xAxes.size(); i < size; i++) {
                final IAxis xAxis = xAxes.get(i);
                final IRange xRange = zoomX ? xAxis.getMaximumRange() : xAxis.getVisibleRange();
                // An invalid or zero-width X range is skipped for both zooming and the Y
                // calculation, so its axis is left unchanged and is absent from the map.
                if (!xAxis.isValidRange(xRange) || xRange.getIsZero()) {
                    continue;
                }

                if (zoomX) {
                    xAxis.animateVisibleRangeTo(xRange, durationMs);
                }
                if (zoomY) {
                    // Built from xRange itself, so during an animation the calculator reflects the
                    // target range rather than the one on screen.
                    xCalculators.put(xAxis.getAxisId(), xAxis.createCoordinateCalculatorFrom(xRange));
                }
            }

            if (zoomY) {
                for (int i = 0, size = yAxes.size(); i < size; i++) {
                    final IAxis yAxis = yAxes.get(i);
                    // Every Y axis is animated, even when the map is empty because each X range
                    // was skipped.
                    yAxis.animateVisibleRangeTo(yAxis.getWindowedYRange(xCalculators), durationMs);
                }
            }
        }
    }

    // IIxveVioSurfaceBase

    @Override
    public IServiceContainer getServices() {
        return services;
    }

    @Override
    public void invalidateElement() {
        // While suspended only the flag is set, so any number of invalidations turn into the one
        // redraw that resumeUpdates issues.
        if (getIsSuspended()) {
            isInvalidatedWhileSuspended = true;
            return;
        }

        // Null until the constructor sets the render surface.
        if (renderSurface != null) {
            renderSurface.invalidateElement();
        }
    }

    @Override
    public void decrementSuspend() {
    }

    @Override
    public boolean getIsSuspended() {
        // Suspension state is kept by UpdateSuspender for this instance, not in a field of this
        // class.
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public void resumeUpdates(IUpdateSuspender updateSuspender) {
        if (isInvalidatedWhileSuspended) {
            // The flag is cleared first so invalidateElement can reach the render surface; if the
            // surface is still suspended, that call sets the flag again and the redraw waits.
            isInvalidatedWhileSuspended = false;
            invalidateElement();
        }
    }

    @Override
    public IUpdateSuspender suspendUpdates() {
        // Each call creates a new suspender for this surface; zoomExtents uses one with
        // try-with-resources.
        return new UpdateSuspender(this);
    }

    // IHitTestable

    @Override
    public final boolean getBoundsRelativeTo(Rect outRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }

    @Override
    public final boolean getBoundsRelativeTo(RectF outRect, IHitTestable relativeTo) {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, outRect);
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y) {
        return ViewUtil.isPointWithinBounds(this, x, y);
    }

    @Override
    public final boolean isPointWithinBounds(float x, float y, IHitTestable relativeTo) {
        return ViewUtil.isPointWithinBounds(this, x, y, relativeTo);
    }

    @Override
    public final boolean translatePoint(PointF inOutPoint, IHitTestable relativeTo) {
        return ViewUtil.translatePoint(this, inOutPoint, relativeTo);
    }

    // IPublishMotionEvents

    @Override
    public void addMotionEventDispatcher(IMotionEventDispatcher motionEventDispatcher) {
        motionEventDispatchers.add(motionEventDispatcher);
    }

    @Override
    public void removeMotionEventDispatcher(IMotionEventDispatcher motionEventDispatcher) {
        motionEventDispatchers.remove(motionEventDispatcher);
    }

    /**
     * Touches are published before the child views get them, so clickable views laid over the
     * chart do not hide gestures from the modifiers.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Every dispatcher sees the event even after one has handled it, because |= does not
        // short-circuit.
        for (IMotionEventDispatcher dispatcher : motionEventDispatchers) {
            handled |= dispatcher.onTouchEvent(event);
        }

        // super.dispatchTouchEvent is evaluated first in the expression, so the children always
        // receive the event, whatever the dispatchers returned.
        return super.dispatchTouchEvent(event) || handled;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        boolean handled = false;
        for (IMotionEventDispatcher dispatcher : motionEventDispatchers) {
            handled |= dispatcher.onGenericMotionEvent(event);
        }

        // Here the order is reversed: if any dispatcher handled the event, short-circuiting skips
        // the view's own onGenericMotionEvent.
        return handled || super.onGenericMotionEvent(event);
    }

    // View

    /**
     * The series area, annotation surface and modifier surface are placed at the rects the layout
     * manager gave them; the other children fill the surface.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are laid out in coordinates local to this view, so only the width and height of
        // the given bounds are used.
        final int width = right - left;
        final int height = bottom - top;

        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof ILayoutable) {
                // The rect is used as it stands; this method computes no rect of its own.
                final Rect layoutRect = ((ILayoutable) child).getLayoutRect();
                child.layout(layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom);
            } else {
                child.layout(0, 0, width, height);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The resize is published on the shared event aggregator before the redraw is requested.
        services.getService(IEventAggregator.class).publish(new ResizedMessage(this));
        invalidateElement();
    }

    // Collection observers

    /**
     * Routes the axes through the layout manager, which attaches them to the surface.
     */
    private final class AxesObserver implements ICollectionObserver<IAxis> {
        /**
         * True for the observer on xAxes and false for the one on yAxes; it selects the layout
         * manager flag and which modifier and annotation callbacks run.
         */
        private final boolean isXAxes;

        AxesObserver(boolean isXAxes) {
            this.isXAxes = isXAxes;
        }

        @Override
        public void onCollectionChanged(ObservableCollection<IAxis> sender, CollectionChangedEventArgs<IAxis> args) {
            // Removed axes are detached before new ones are attached, so a replaced axis leaves
            // the layout manager before its successor joins.
            final List<IAxis> oldItems = args.getOldItems();
            for (int i = 0, size = oldItems.size(); i < size; i++) {
                // Uses whichever layout manager setLayoutManager installed last.
                layoutManager.detachAxis(oldItems.get(i));
            }

            final List<IAxis> newItems = args.getNewItems();
            for (int i = 0, size = newItems.size(); i < size; i++) {
                layoutManager.attachAxis(newItems.get(i), isXAxes);
            }

            if (isXAxes) {
                chartModifiers.onXAxesCollectionChanged(args);
            } else {
                chartModifiers.onYAxesCollectionChanged(args);
            }

            // Annotations are notified one by one, while the modifier collection receives the
            // change in a single call.
            for (int i = 0, size = annotations.size(); i < size; i++) {
                final IAnnotation annotation = annotations.get(i);
                if (isXAxes) {
                    annotation.onXAxesCollectionChanged(args);
                } else {
                    annotation.onYAxesCollectionChanged(args);
                }
            }

            invalidateElement();
        }
    }

    private final ICollectionObserver<IRenderableSeries> renderableSeriesObserver = new ICollectionObserver<IRenderableSeries>() {
        @Override
        public void onCollectionChanged(ObservableCollection<IRenderableSeries> sender, CollectionChangedEventArgs<IRenderableSeries> args) {
            final List<IRenderableSeries> oldItems = args.getOldItems();
            for (int i = 0, size = oldItems.size(); i < size; i++) {
                final IRenderableSeries series = oldItems.get(i);
                // The listener is removed first, so a series leaving the chart no longer updates
                // the selection list.
                series.removeIsSelectedChangeListener(isSelectedChangeListener);
                // Removed explicitly because a series that leaves while selected would otherwise
                // stay in selectedRenderableSeries.
                selectedRenderableSeries.remove(series);
                series.detach();
            }

            final List<IRenderableSeries> newItems = args.getNewItems();
            for (int i = 0, size = newItems.size(); i < size; i++) {
                final IRenderableSeries series = newItems.get(i);
                // Attached before the listener is added and the selection is checked, so the
                // series is on this surface when it first enters the selected list.
                series.attachTo(IxveVioSurface.this);
                series.addIsSelectedChangeListener(isSelectedChangeListener);
                // A selection made before the listener was added does not reach it, so an already
                // selected series is added here.
                if (series.getIsSelected()) {
                    selectedRenderableSeries.add(series);
                }
            }

            chartModifiers.onRenderableSeriesCollectionChanged(args);

            invalidateElement();
        }
    };

    private final ICollectionObserver<IRenderableSeries> selectedRenderableSeriesObserver = new ICollectionObserver<IRenderableSeries>() {
        @Override
        public void onCollectionChanged(ObservableCollection<IRenderableSeries> sender, CollectionChangedEventArgs<IRenderableSeries> args) {
            // Modifiers learn of selection changes through this observer, which both the series
            // observer and the IsSelected listener feed.
            chartModifiers.onSelectedSeriesCollectionChanged(args);

            invalidateElement();
        }
    };

    private final ICollectionObserver<IAnnotation> annotationsObserver = new ICollectionObserver<IAnnotation>() {
        @Override
        public void onCollectionChanged(ObservableCollection<IAnnotation> sender, CollectionChangedEventArgs<IAnnotation> args) {
            final List<IAnnotation> oldItems = args.getOldItems();
            for (int i = 0, size = oldItems.size(); i < size; i++) {
                // Old annotations are detached before new ones attach, in the same order as the
                // series observer.
                oldItems.get(i).detach();
            }

            final List<IAnnotation> newItems = args.getNewItems();
            for (int i = 0, size = newItems.size(); i < size; i++) {
                newItems.get(i).attachTo(IxveVioSurface.this);
            }

            chartModifiers.onAnnotationsCollectionChanged(args);

            invalidateElement();
        }
    };
}
