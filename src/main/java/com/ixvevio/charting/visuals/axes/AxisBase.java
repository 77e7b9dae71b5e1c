/*
 * Implements the shared behaviour of a chart axis: it keeps its layout rectangle, orientation and
 * placement, builds the coordinate calculator that maps values to pixels, and hands measuring,
 * layout and drawing to pluggable renderers and a layout manager. Changes flow through
 * invalidateElement, which sets two dirty flags and asks the parent surface to redraw unless
 * updates are suspended. On the next pass, updateAxisMeasurements refreshes the tick and label
 * providers and measures the axis, then update lays out the axis, title and grid lines before
 * onDraw paints them. Scroll and zoom edit a copy of the visible range with the current
 * interactivity helper and animate to the result.
 */
package com.ixvevio.charting.visuals.axes;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.numerics.coordinateCalculators.CoordinateCalculatorFactory;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.rangeCalculators.IRangeCalculationHelper;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AxisBase<T extends Comparable<T>, TAxisParams extends AxisParams> extends AxisCore<T, IIxveVioSurface> implements IAxis {
    /**
     * Guards the writes to axisParams in recreateCalculator; getAxisParamsLock exposes the same
     * lock so readers of the shared params can take the read side.
     */
    private final ReadWriteLock axisParamsLock = new ReentrantReadWriteLock();
    /**
     * Filled by the layout manager's measure step in updateAxisMeasurements and cleared there when
     * the axis is GONE.
     */
    private final AxisLayoutState axisLayoutState = new AxisLayoutState();

    public static final String DEFAULT_AXIS_ID = "DefaultAxisId";
    /**
     * Shared default style assigned to every new axis through the axisTickLabelStyle property.
     */
    public static final AxisTickLabelStyle DEFAULT_AXIS_TICK_LABEL_STYLE = new AxisTickLabelStyle(Gravity.CENTER, 5, 0, 5, 0);

    /**
     * Single mutable params object, rewritten in place by updateAxisParams and passed to every
     * calculator this axis creates.
     */
    private final TAxisParams axisParams;

    private String axisId;

    private AxisAlignment axisAlignment;
    private boolean isCenterAxis;

    /**
     * Zero means horizontal, as isHorizontalAxis tests; any other value is treated as vertical.
     */
    private int orientation;

    protected final SmartPropertyBoolean isLabelCullingEnabled;
    protected final SmartPropertyBoolean autoFitMarginLabels;
    protected final SmartProperty<AxisTickLabelStyle> axisTickLabelStyle;
    protected final SmartProperty<AxisTitlePlacement> axisTitlePlacement;
    protected final SmartProperty<AxisTitleOrientation> axisTitleOrientation;
    protected final SmartPropertyInteger axisTitleGravity;
    protected final SmartPropertyBoolean isPrimaryAxis;

    protected ICoordinateCalculator currentCoordinateCalculator;
    protected IAxisInteractivityHelper currentInteractivityHelper;

    private final IAxisModifierSurface modifierSurface;

    /**
     * Set by invalidateElement and forced by updateAxisMeasurements; update re-runs axis, title
     * and grid-line layout only while this is true, then clears it.
     */
    protected volatile boolean isRenderersDirty;
    /**
     * Set by invalidateElement; updateAxisMeasurements refreshes the tick and label providers and
     * re-measures only while this is true, then clears it.
     */
    protected volatile boolean isProvidersDirty;

    private IIxveVioSurface parentSurface;
    private final Rect layoutRect;
    private boolean isXAxis;
    /**
     * Starts at 0, which is View.VISIBLE, so a new axis draws until setVisibility changes it.
     */
    private int visibility;

    private IRangeCalculationHelper<T> rangeCalculationHelper;

    private IAxisRenderer axisRenderer;
    private IAxisTitleRenderer axisTitleRenderer;
    private IAxisGridLinesRenderer gridLinesRenderer;

    private IAxisLayoutManager axisLayoutManager;

    private void invalidateParentSurface() {
        if (parentSurface != null) {
            parentSurface.invalidateElement();
        }
    }

    /**
     * Drawing is skipped only while updates are suspended; visibility is checked separately by the
     * axis and title overload of onDraw.
     */
    private boolean isValidForDrawing() {
        return !getIsSuspended();
    }

    /**
     * Notifies the layout manager, axis renderer and title renderer; the grid-line renderer is not
     * told here and relies on the layout that update performs later.
     */
    private void onAxisLayoutChanged() {
        axisLayoutManager.onAxisLayoutChanged();
        axisRenderer.onAxisLayoutChanged();
        axisTitleRenderer.onAxisLayoutChanged();
    }

    private void onAxisPlacementChanged(
            final AxisAlignment oldAlignment,
            final boolean oldIsCenterAxis,
            final AxisAlignment newAlignment,
            final boolean newIsCenterAxis) {

        // The calculator is rebuilt only when a layout manager exists on an attached surface,
        // because offset and viewport size depend on where that manager places the axis; the
        // notifications and invalidation below run in every case.
        if (parentSurface != null) {
            final ILayoutManager layoutManager = parentSurface.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.onAxisPlacementChanged(this, oldAlignment, oldIsCenterAxis, newAlignment, newIsCenterAxis);
                recreateCalculator();
            }
        }

        onAxisLayoutChanged();
        invalidateElement(true);
    }

    /**
     * Runs when the primary flag changes; the grid-line defaults and the invalidation happen
     * inside a suspension, and the finally block releases it even if an update throws.
     */
    private final SmartPropertyBoolean.IPropertyChangeListener isPrimaryAxisListener = new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(final boolean oldValue, final boolean newValue) {
            final IUpdateSuspender updateSuspender = suspendUpdates();
            try {
                updateIsPrimaryAxisProperties(newValue);
                invalidateElement(true);
            } finally {
                updateSuspender.dispose();
            }
        }
    };

    /**
     * A primary axis switches minor grid lines, major grid lines and major bands on; a non-primary
     * axis switches all three off.
     */
    private void updateIsPrimaryAxisProperties(final boolean isPrimary) {
        drawMinorGridLines.setWeakValue(isPrimary);
        drawMajorGridLines.setWeakValue(isPrimary);
        drawMajorBands.setWeakValue(isPrimary);
    }

    protected AxisBase(final IRange<T> range, final IAxisModifierSurface axisModifierSurface, final TAxisParams axisParams) {
        super(range);

        this.layoutRect = new Rect();

        this.axisId = DEFAULT_AXIS_ID;
        this.axisAlignment = AxisAlignment.Auto;
        this.isCenterAxis = false;

        // horizontal orientation
        this.orientation = 0;

        // Each of these properties calls the inherited invalidateElement listener when its value
        // changes, so setting any of them marks the axis dirty.
        this.isLabelCullingEnabled = new SmartPropertyBoolean(invalidateElement, true);

        this.autoFitMarginLabels = new SmartPropertyBoolean(invalidateElement, true);
        this.axisTickLabelStyle = new SmartProperty<AxisTickLabelStyle>(invalidateElement, DEFAULT_AXIS_TICK_LABEL_STYLE);
        this.axisTitlePlacement = new SmartProperty<AxisTitlePlacement>(invalidateElement, AxisTitlePlacement.Auto);
        this.axisTitleOrientation = new SmartProperty<AxisTitleOrientation>(invalidateElement, AxisTitleOrientation.Auto);
        this.axisTitleGravity = new SmartPropertyInteger(invalidateElement, Gravity.CENTER);
        this.isPrimaryAxis = new SmartPropertyBoolean(isPrimaryAxisListener);
        // Both flags start clear, but the renderer setters at the end of the constructor call
        // invalidateElement(true), so a new axis is dirty before its first pass.
        this.isRenderersDirty = false;
        this.isProvidersDirty = false;

        Guard.notNull(axisModifierSurface, "axisModifierSurface");
        this.modifierSurface = axisModifierSurface;
        // The modifier surface is bound to this axis before anything else can query it for bounds,
        // context or view.
        this.modifierSurface.init(this);

        this.axisParams = axisParams;

        // The listener is not triggered here, so the grid-line and band flags are seeded directly
        // from the current primary value.
        updateIsPrimaryAxisProperties(this.getIsPrimaryAxis());

        // The first call of each setter passes the still-null previous helper to tryDetachFrom
        // before storing the default one.
        setAxisRenderer(new DefaultAxisRenderer());
        setGridLinesRenderer(new DefaultAxisGridLinesRenderer());
        setAxisTitleRenderer(new DefaultAxisTitleRenderer());
        setAxisLayoutManager(new DefaultAxisLayoutManager());
    }

    @Override
    public void attachTo(final IIxveVioSurface parentSurface) {
        super.attachTo(parentSurface);

        this.parentSurface = parentSurface;

        // The modifier surface is registered with the parent before the theme is applied and
        // before the helpers are attached.
        this.parentSurface.addAxisModifierSurface(modifierSurface);

        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(this.parentSurface.getTheme());
        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }

        // The helpers are attached only after parentSurface is set, so they see a fully attached
        // axis.
        tryAttachTo(this, rangeCalculationHelper);

        tryAttachTo(this, axisRenderer);
        tryAttachTo(this, axisTitleRenderer);
        tryAttachTo(this, gridLinesRenderer);
        tryAttachTo(this, axisLayoutManager);
    }

    /**
     * Returns the distance from the series area's near edge to this axis along its own direction.
     * Example: a horizontal axis with layoutRect.left 120 and a series area left of 100 gives 20.
     * It returns 0 when the axis is detached or the surface has no series area.
     */
    protected int calculateAxisOffset() {
        if (isAttached()) {
            final IRenderableSeriesArea parentRenderableSeriesArea = parentSurface.getRenderableSeriesArea();
            if (parentRenderableSeriesArea != null) {
                final Rect parentLayoutRect = parentRenderableSeriesArea.getLayoutRect();

                return isHorizontalAxis() ? (layoutRect.left - parentLayoutRect.left) : (layoutRect.top - parentLayoutRect.top);
            }
        }

        return 0;
    }

    /**
     * Uses the axis's own width or height, falling back to the series area's when that is 0.
     * Example: before the first layout, a horizontal axis of width 0 on an 800-pixel-wide series
     * area reports 800. It still returns 0 if the axis has no parent, the parent has no series
     * area, or that area also has no size.
     */
    protected int calculateAxisViewportDimension() {
        final boolean isHorizontalAxis = isHorizontalAxis();

        int resultViewportDim = isHorizontalAxis ? getLayoutWidth() : getLayoutHeight();
        if (resultViewportDim == 0 && parentSurface != null) {
            final IRenderableSeriesArea parentRenderableSeriesArea = parentSurface.getRenderableSeriesArea();
            if (parentRenderableSeriesArea != null) {
                resultViewportDim = isHorizontalAxis ? parentRenderableSeriesArea.getLayoutWidth() : parentRenderableSeriesArea.getLayoutHeight();
            }
        }

        return resultViewportDim;
    }

    @SuppressWarnings("unchecked")
    protected ICoordinateCalculator createCoordinateCalculator(final TAxisParams axisParams, final double minimum, final double maximum) {
        // The calculator is built from the current params and the numeric bounds of the range, so
        // recreateCalculator must refresh the params first.
        return CoordinateCalculatorFactory.create(axisParams, minimum, maximum);
    }

    @Override
    public final ICoordinateCalculator createCoordinateCalculatorFrom(final IRange range) {
        // Rejects ranges this axis type considers invalid before any calculator is built; the
        // shared params are used as last set by recreateCalculator.
        Guard.isTrue(isValidVisibleRange(range), "VisibleRange is not valid for this axis");

        return createCoordinateCalculator(axisParams, range.getMinAsDouble(), range.getMaxAsDouble());
    }

    protected IAxisInteractivityHelper createInteractivityHelper(final ICoordinateCalculator coordinateCalculator) {
        return new AxisInteractivityHelper(coordinateCalculator);
    }

    /**
     * Requires a prior attachTo, because it dereferences parentSurface to unregister the modifier
     * surface. Helpers are detached while parentSurface is still set, and the superclass detach
     * runs last.
     */
    @Override
    public void detach() {
        tryDetachFrom(this, rangeCalculationHelper);

        tryDetachFrom(this, axisRenderer);
        tryDetachFrom(this, axisTitleRenderer);
        tryDetachFrom(this, gridLinesRenderer);
        tryDetachFrom(this, axisLayoutManager);

        parentSurface.removeAxisModifierSurface(modifierSurface);
        parentSurface = null;

        super.detach();
    }

    @Override
    public String formatCursorText(final Comparable dataValue) {
        // Without a label provider the value's own toString is shown.
        return labelProvider != null ? labelProvider.formatCursorLabel(dataValue) : dataValue.toString();
    }

    @Override
    public String formatText(final Comparable dataValue) {
        return labelProvider != null ? labelProvider.formatLabel(dataValue) : dataValue.toString();
    }

    @Override
    public final boolean getAutoFitMarginalLabels() {
        return autoFitMarginLabels.getValue();
    }

    @Override
    public final AxisAlignment getAxisAlignment() {
        return axisAlignment;
    }

    @Override
    public final String getAxisId() {
        return axisId;
    }

    @Override
    public AxisInfo getAxisInfo() {
        return new AxisInfo(this);
    }

    @Override
    public final AxisLayoutState getAxisLayoutState() {
        return axisLayoutState;
    }

    @Override
    public final IAxisModifierSurface getAxisModifierSurface() {
        return modifierSurface;
    }

    @Override
    public final int getAxisOffset() {
        // Returns the offset cached by the last recreateCalculator, not a fresh calculation from
        // the current layout.
        return axisParams.offset;
    }

    @Override
    public final ReadWriteLock getAxisParamsLock() {
        return axisParamsLock;
    }

    @Override
    public final AxisTickLabelStyle getAxisTickLabelStyle() {
        return axisTickLabelStyle.getValue();
    }

    @Override
    public final int getAxisTitleGravity() {
        return axisTitleGravity.getValue();
    }

    @Override
    public final AxisTitleOrientation getAxisTitleOrientation() {
        return axisTitleOrientation.getValue();
    }

    @Override
    public final AxisTitlePlacement getAxisTitlePlacement() {
        return axisTitlePlacement.getValue();
    }

    @Override
    public IAxisTooltip getAxisTooltip() {
        // A new tooltip, built around a new AxisInfo snapshot, is created on every call.
        return new AxisTooltip(getContext(), getAxisInfo());
    }

    @Override
    public final int getAxisViewportDimension() {
        // Returns the viewport size cached by the last recreateCalculator; layout changes show
        // here only after the calculator is rebuilt.
        return axisParams.viewportDimension;
    }

    @Override
    public final boolean getBoundsRelativeTo(final Rect outRect, final IHitTestable viewportElement) {
        return this.modifierSurface.getBoundsRelativeTo(outRect, viewportElement);
    }

    @Override
    public final boolean getBoundsRelativeTo(final RectF outRect, final IHitTestable viewportElement) {
        return this.modifierSurface.getBoundsRelativeTo(outRect, viewportElement);
    }

    @Override
    public final Context getContext() {
        return this.modifierSurface.getContext();
    }

    @Override
    public final ICoordinateCalculator getCurrentCoordinateCalculator() {
        return currentCoordinateCalculator;
    }

    @Override
    public final IAxisInteractivityHelper getCurrentInteractivityHelper() {
        return currentInteractivityHelper;
    }

    @Override
    public final IRange<T> getDataRange() {
        return getDataRange(false);
    }

    @Override
    public IRange<T> getDataRange(final boolean getNaN) {
        // Every range query is delegated to the range calculation helper, which a subclass must
        // install through setRangeCalculationHelper before these are called.
        return rangeCalculationHelper.getDataRange(getNaN);
    }

    @Override
    public final boolean getIsAxisFlipped() {
        // True when the axis lies across its usual direction. Example: an X axis with vertical
        // orientation gives true != false, which is flipped; a horizontal X axis gives true ==
        // true, which is not flipped.
        return isHorizontalAxis() != isXAxis;
    }

    @Override
    public final boolean getIsLabelCullingEnabled() {
        return isLabelCullingEnabled.getValue();
    }

    @Override
    public final boolean getIsPrimaryAxis() {
        return isPrimaryAxis.getValue();
    }

    @Override
    public final int getLayoutHeight() {
        return layoutRect.height();
    }

    @Override
    public final Rect getLayoutRect() {
        return layoutRect;
    }

    @Override
    public final int getLayoutWidth() {
        return layoutRect.width();
    }

    @Override
    public final IRange<T> getMaximumRange() {
        return getMaximumRange(false);
    }

    @Override
    public final IRange<T> getMaximumRange(final boolean applyGrowPercentBy) {
        // The helper's result is clipped by any visible range limit before it is returned, so
        // callers never see a maximum range outside that limit.
        final IRange<T> result = rangeCalculationHelper.getMaximumRange(applyGrowPercentBy);

        tryApplyVisibleRangeLimitTo(result);

        return result;
    }

    @Override
    public final int getOrientation() {
        return orientation;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final View getView() {
        return this.modifierSurface.getView();
    }

    @Override
    public final int getVisibility() {
        return visibility;
    }

    @Override
    public final IRange<T> getWindowedYRange(final Map<String, ICoordinateCalculator> xAxisCoordinateCalculators) {
        final IRange<T> result = rangeCalculationHelper.getWindowedYRange(xAxisCoordinateCalculators);

        tryApplyVisibleRangeLimitTo(result);

        return result;
    }

    @Override
    public AxisInfo hitTest(final Comparable screenPoint) {
        // Builds the hit result through AxisInfo.obtain for this axis and the given point.
        return AxisInfo.obtain(this, screenPoint);
    }

    @Override
    public void invalidateElement(final boolean subrenderOnly) {
        // The flags are OR-ed, so a call with false never clears work that is already pending, and
        // they are set even while suspended so nothing is lost when updates resume.
        isRenderersDirty |= subrenderOnly;
        isProvidersDirty |= subrenderOnly;

        // While suspended only the flags change and the parent is not asked to redraw.
        if(getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine("Axis", "IsSuspended=true. Ignoring InvalidateElement() call");
            return;
        }

        invalidateParentSurface();
    }

    @Override
    public boolean isCategoryAxis() {
        return false;
    }

    @Override
    public final boolean isCenterAxis() {
        return isCenterAxis;
    }

    @Override
    public final boolean isHorizontalAxis() {
        return orientation == 0;
    }

    @Override
    public final boolean isPointWithinBounds(final float xCoord, final float yCoord) {
        return this.modifierSurface.isPointWithinBounds(xCoord, yCoord);
    }

    @Override
    public final boolean isPointWithinBounds(final float xCoord, final float yCoord, final IHitTestable viewportElement) {
        return this.modifierSurface.isPointWithinBounds(xCoord, yCoord, viewportElement);
    }

    @Override
    public final boolean isXAxis() {
        return isXAxis;
    }

    @Override
    public void layoutArea(final int left, final int top, final int right, final int bottom) {
        // Nothing happens when the bounds are unchanged, so repeated layout passes with the same
        // rectangle do not rebuild the calculator.
        if(layoutRect.left != left
                || layoutRect.top != top
                || layoutRect.right != right
                || layoutRect.bottom != bottom) {

            // The old size is captured before set overwrites the rectangle, so onSizeChanged
            // receives both sizes.
            final int cachedWidth = layoutRect.width();
            final int cachedHeight = layoutRect.height();

            layoutRect.set(left, top, right, bottom);

            // The modifier surface is kept in the same bounds so hit tests and translations match
            // the drawn axis.
            modifierSurface.layoutArea(left, top, right, bottom);

            onSizeChanged(layoutRect.width(), layoutRect.height(), cachedWidth, cachedHeight);
        }
    }

    @Override
    public void onDataRangeChanged() {
        super.onDataRangeChanged();

        // The superclass handles the change first, then the range helper is told.
        rangeCalculationHelper.onDataRangeChanged();
    }

    @Override
    public final void onDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        // Axis line, labels and title are drawn only when visible; INVISIBLE and GONE both skip
        // them.
        if (isValidForDrawing() && visibility == View.VISIBLE) {
            axisRenderer.onDraw(renderContext, assetManager);
            axisTitleRenderer.onDraw(renderContext, assetManager);
        }
    }

    @Override
    public final void onDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final RenderOperationLayers whatToDraw) {
        // Grid lines ignore the axis visibility and are skipped only while suspended, so a hidden
        // axis can still draw its grid.
        if (isValidForDrawing()) {
            gridLinesRenderer.onDraw(renderContext, assetManager, whatToDraw);
        }
    }

    @Override
    public void onRenderSurfaceChanged() {
        // The grid-line renderer is notified here as well as the axis and title renderers, unlike
        // in onAxisLayoutChanged.
        axisRenderer.onRenderSurfaceChanged();
        axisTitleRenderer.onRenderSurfaceChanged();
        gridLinesRenderer.onRenderSurfaceChanged();

        invalidateElement(true);
    }

    /**
     * Offset and viewport size come from layoutRect, so any size change needs a new calculator
     * before the next draw.
     */
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        recreateCalculator();

        invalidateElement(true);
    }

    protected void onUpdateMeasure() {
        // Assumes tick and label providers are already set; they are updated in this order before
        // the layout manager measures.
        tickProvider.update();
        labelProvider.update();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final void recreateCalculator() {
        // Only the params update is locked; the calculator below is built after the write lock is
        // released.
        axisParamsLock.writeLock().lock();
        try {
            updateAxisParams(axisParams);
        } finally {
            axisParamsLock.writeLock().unlock();
        }

        // The calculator uses the current visible range, so it must be rebuilt whenever that
        // range, the layout or the orientation changes.
        currentCoordinateCalculator = createCoordinateCalculator(axisParams, visibleRange.getMinAsDouble(), visibleRange.getMaxAsDouble());

        // The helper wraps the new calculator, so scroll and zoom always work in the same pixel
        // mapping as drawing.
        currentInteractivityHelper = createInteractivityHelper(currentCoordinateCalculator);
    }

    @Override
    public final void scroll(final float scrollDelta, final ClipMode clipMode) {
        // An animation duration of 0 is passed by this overload.
        scroll(scrollDelta, clipMode, 0);
    }

    @Override
    public final void scroll(final float scrollDelta, final ClipMode clipMode, final long animationDuration) {
        final IAxisInteractivityHelper interactivityHelper = getCurrentInteractivityHelper();
        // The current visible range is cloned so it stays unchanged until animateVisibleRangeTo
        // applies the result.
        final IRange visibleRange = RangeFactory.clone(this.visibleRange);

        interactivityHelper.scroll(visibleRange, scrollDelta);
        // Clipping against the maximum range happens only for a clip mode other than None; the
        // visible range limit below is applied in every case.
        if (clipMode != ClipMode.None) {
            interactivityHelper.clipRange(visibleRange, getMaximumRange(), clipMode);
        }

        tryApplyVisibleRangeLimitTo(visibleRange);

        animateVisibleRangeTo(visibleRange, animationDuration);
    }

    @Override
    public final void setAutoFitMarginalLabels(final boolean autoFitMarginLabels) {
        this.autoFitMarginLabels.setStrongValue(autoFitMarginLabels);
    }

    @Override
    public final void setAxisAlignment(final AxisAlignment axisAlignment) {
        // Alignment values are compared by reference, and an unchanged value returns without
        // notifying the layout manager.
        if (this.axisAlignment == axisAlignment) {
            return;
        }

        final AxisAlignment oldAxisAlignment = this.axisAlignment;
        this.axisAlignment = axisAlignment;

        onAxisPlacementChanged(oldAxisAlignment, isCenterAxis, axisAlignment, isCenterAxis);
    }

    @Override
    public final void setAxisId(final String axisId) {
        if (Objects.equals(this.axisId, axisId)) {
            return;
        }

        this.axisId = axisId;

        invalidateElement(true);
    }

    /**
     * The previous manager is detached before the new one is attached, and the axis is invalidated
     * so the next pass uses the new manager.
     */
    protected final void setAxisLayoutManager(final IAxisLayoutManager axisLayoutManager) {
        Guard.notNull(axisLayoutManager, "AxisLayoutManager should be not null");

        if (this.axisLayoutManager == axisLayoutManager) {
            return;
        }

        tryDetachFrom(this, this.axisLayoutManager);
        this.axisLayoutManager = axisLayoutManager;
        tryAttachTo(this, this.axisLayoutManager);

        invalidateElement(true);
    }

    protected final void setAxisRenderer(final IAxisRenderer axisRenderer) {
        Guard.notNull(axisRenderer, "AxisRenderer should be not null");

        if (this.axisRenderer == axisRenderer) {
            return;
        }

        tryDetachFrom(this, this.axisRenderer);
        this.axisRenderer = axisRenderer;
        tryAttachTo(this, this.axisRenderer);

        invalidateElement(true);
    }

    @Override
    public final void setAxisTickLabelStyle(final AxisTickLabelStyle axisTickLabelStyle) {
        this.axisTickLabelStyle.setStrongValue(axisTickLabelStyle);
    }

    @Override
    public final void setAxisTitleGravity(final int axisTitleGravity) {
        this.axisTitleGravity.setStrongValue(axisTitleGravity);
    }

    @Override
    public final void setAxisTitleOrientation(final AxisTitleOrientation axisTitleOrientation) {
        this.axisTitleOrientation.setStrongValue(axisTitleOrientation);
    }

    @Override
    public final void setAxisTitlePlacement(final AxisTitlePlacement axisTitlePlacement) {
        this.axisTitlePlacement.setStrongValue(axisTitlePlacement);
    }

    protected final void setAxisTitleRenderer(final IAxisTitleRenderer axisTitleRenderer) {
        Guard.notNull(axisTitleRenderer, "AxisTitleRenderer should be not null");

        if (this.axisTitleRenderer == axisTitleRenderer) {
            return;
        }

        tryDetachFrom(this, this.axisTitleRenderer);
        this.axisTitleRenderer = axisTitleRenderer;
        tryAttachTo(this, this.axisTitleRenderer);

        invalidateElement(true);
    }

    protected final void setGridLinesRenderer(final IAxisGridLinesRenderer gridLinesRenderer) {
        Guard.notNull(gridLinesRenderer, "GridLinesRenderer should be not null");

        if (this.gridLinesRenderer == gridLinesRenderer) {
            return;
        }

        tryDetachFrom(this, this.gridLinesRenderer);
        this.gridLinesRenderer = gridLinesRenderer;
        tryAttachTo(this, this.gridLinesRenderer);

        invalidateElement(true);
    }

    @Override
    public final void setIsCenterAxis(final boolean isCenterAxis) {
        if (this.isCenterAxis == isCenterAxis) {
            return;
        }

        this.isCenterAxis = isCenterAxis;

        // Alignment is passed as both old and new value because only the centre flag changed.
        onAxisPlacementChanged(axisAlignment, !isCenterAxis, axisAlignment, isCenterAxis);
    }

    @Override
    public final void setIsLabelCullingEnabled(final boolean labelCullingEnabled) {
        isLabelCullingEnabled.setStrongValue(labelCullingEnabled);
    }

    @Override
    public final void setIsPrimaryAxis(final boolean isPrimaryAxis) {
        this.isPrimaryAxis.setStrongValue(isPrimaryAxis);
    }

    @Override
    public final void setIsXAxis(final boolean isXAxis) {
        // There is no equality check, so every call re-runs layout notification, calculator
        // rebuild and invalidation even for the same value.
        this.isXAxis = isXAxis;

        onAxisLayoutChanged();
        recreateCalculator();
        invalidateElement(true);
    }

    @Override
    public final void setOrientation(final int orientation) {
        if (this.orientation == orientation) {
            return;
        }

        // The field is updated before recreateCalculator, because updateAxisParams reads the
        // orientation to fill the params.
        this.orientation = orientation;

        onAxisLayoutChanged();
        recreateCalculator();
        invalidateElement(true);
    }

    protected final void setRangeCalculationHelper(final IRangeCalculationHelper<T> rangeCalculationHelper) {
        Guard.notNull(rangeCalculationHelper, "RangeCalculationHelper should be not null");

        if (this.rangeCalculationHelper == rangeCalculationHelper) {
            return;
        }

        // On the first call the previous helper is still null; the same detach, attach and
        // invalidate sequence as the renderer setters follows.
        tryDetachFrom(this, this.rangeCalculationHelper);
        this.rangeCalculationHelper = rangeCalculationHelper;
        tryAttachTo(this, this.rangeCalculationHelper);

        invalidateElement(true);
    }

    @Override
    public final void setVisibility(final int visibility) {
        if (this.visibility == visibility) {
            return;
        }

        // Visibility is forwarded to the modifier surface but does not invalidate the axis; the
        // next pass reads the new value in update, updateAxisMeasurements and onDraw.
        this.visibility = visibility;
        this.modifierSurface.setVisibility(visibility);
    }

    @Override
    public final boolean translatePoint(final PointF point, final IHitTestable viewportElement) {
        return this.modifierSurface.translatePoint(point, viewportElement);
    }

    @Override
    public final void update(final IAssetManager2D assetManager, final RenderPassState renderPassState) {
        // Nothing is laid out unless invalidateElement or updateAxisMeasurements marked the
        // renderers dirty.
        if (isRenderersDirty) {
            try {
                // A GONE axis skips axis and title layout but its grid lines are still laid out
                // against the full viewport.
                if (visibility != View.GONE) {
                    axisLayoutManager.onLayout(assetManager, axisRenderer, axisTitleRenderer);
                }

                final Size viewportSize = renderPassState.getViewportSize();

                gridLinesRenderer.onLayout(assetManager, viewportSize.width, viewportSize.height);
            } finally {
                // Cleared in finally so a failing layout does not leave the flag set and retry on
                // every pass.
                isRenderersDirty = false;
            }
        }
    }

    @Override
    public final void updateAxisMeasurements() {
        // Providers are refreshed before measuring, so the layout manager measures labels built
        // from the current ticks.
        if (isProvidersDirty) {
            try {
                onUpdateMeasure();
            } finally {
                isProvidersDirty = false;
            }

            // Measurement is skipped for a GONE axis and its layout state is cleared instead, so
            // it takes no space.
            if (visibility != View.GONE) {
                try {
                    axisLayoutManager.measure(axisRenderer, axisTitleRenderer, axisLayoutState);
                } finally {
                    // Force Layout of the GridLines, when axis measurements are invalidated, as there is positive probability of invalidation of MajorTicks positions
                    isRenderersDirty = true;
                }
            } else {
                axisLayoutState.clear();
            }
        }
    }

    /**
     * Overridable; subclasses that extend it can add their own fields to the params. It runs under
     * the write lock from recreateCalculator. Example: a horizontal axis whose rectangle starts 20
     * pixels right of the series area and is 600 pixels wide gets offset 20 and viewport dimension
     * 600.
     */
    protected void updateAxisParams(final TAxisParams axisParams) {
        axisParams.flipCoordinates = getFlipCoordinates();
        axisParams.isXAxis = isXAxis();
        axisParams.isHorizontalAxis = isHorizontalAxis();
        axisParams.viewportDimension = calculateAxisViewportDimension();
        axisParams.offset = calculateAxisOffset();
    }

    @Override
    public void updateCore(final RenderPassState currentRenderPassState) {
        // Only the tick coordinate provider is refreshed in this step; providers and layout are
        // handled by updateAxisMeasurements and update.
        tickCoordinateProvider.update();
    }

    @Override
    public final void zoom(final float left, final float right) {
        zoom(left, right, 0);
    }

    @Override
    public final void zoom(final float left, final float right, final long animationDuration) {
        final IAxisInteractivityHelper interactivityHelper = getCurrentInteractivityHelper();
        // Like scroll, zoom works on a clone of the visible range and animates to it; the result
        // is limited by the visible range limit but not clipped to the maximum range.
        final IRange visibleRange = RangeFactory.clone(this.visibleRange);

        interactivityHelper.zoom(visibleRange, left, right);

        tryApplyVisibleRangeLimitTo(visibleRange);

        animateVisibleRangeTo(visibleRange, animationDuration);
    }

    @Override
    public final void zoomBy(final double growByLeft, final double growByRight) {
        zoomBy(growByLeft, growByRight, 0);
    }

    @Override
    public final void zoomBy(final double growByLeft, final double growByRight, final long animationDuration) {
        final IAxisInteractivityHelper interactivityHelper = getCurrentInteractivityHelper();
        // The grow amounts are passed straight to the interactivity helper, and the zero-duration
        // overload above animates with a duration of 0.
        final IRange visibleRange = RangeFactory.clone(this.visibleRange);

        interactivityHelper.zoomBy(visibleRange, growByLeft, growByRight);

        tryApplyVisibleRangeLimitTo(visibleRange);

        animateVisibleRangeTo(visibleRange, animationDuration);
    }
}
