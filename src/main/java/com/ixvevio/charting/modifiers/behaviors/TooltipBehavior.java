/*
 * Shows one floating tooltip that gathers a row for each series hit at the touch point. A
 * projection collection keeps one series tooltip per observed series. attachTo builds a full-size
 * TooltipLayout on the modifier surface and a content-sized Tooltip container. Each touch update
 * hit-tests every eligible series, fills the container, attaches or detaches it, and moves it
 * through layout params that the container shares. Ending the gesture empties and hides it.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.TooltipPosition;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.charting.visuals.layout.LinearViewContainer;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.observable.ProjectionCollection;

import java.util.concurrent.locks.Lock;

public class TooltipBehavior<T extends IChartModifier> extends TooltipBehaviorBase<T> {
    /**
     * Reused for every series in updateTooltip: each hit test overwrites it, and that series'
     * tooltip reads it before the next series runs.
     */
    private final HitTestInfo hitTestInfo = new HitTestInfo();

    private TooltipLayout tooltipLayout;
    private Tooltip tooltip;
    /**
     * The tooltip container holds this same object from attachTo on, so updateTooltipLayoutParams
     * moves the container by changing it and then requesting a layout.
     */
    private CanvasLayout.LayoutParams tooltipLP = new CanvasLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    private CanvasLayout.LayoutParams tooltipLayoutLP = new CanvasLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Projected through func, so it holds one series tooltip per series of the collection passed
     * to setSourceCollection.
     */
    private final ProjectionCollection<ISeriesTooltip, IRenderableSeries> seriesTooltips =
            new ProjectionCollection<ISeriesTooltip, IRenderableSeries>(this);


    private TooltipPosition tooltipPosition = TooltipPosition.TopRight;

    public TooltipBehavior(Class<T> modifierClass) {
        super(modifierClass);
        // Keeps the container's rows in step with the projection: tooltips of removed series take
        // their views out, and added ones put theirs in before the relayout.
        seriesTooltips.addObserver(new ICollectionObserver<ISeriesTooltip>() {
            @Override
            public void onCollectionChanged(ObservableCollection<ISeriesTooltip> sender, CollectionChangedEventArgs<ISeriesTooltip> collectionChangedEvent) {
                for (ISeriesTooltip oldTooltip : collectionChangedEvent.getOldItems()) {
                    oldTooltip.removeFrom(tooltip);
                }

                for (ISeriesTooltip newTooltip : collectionChangedEvent.getNewItems()) {
                    newTooltip.placeInto(tooltip);
                }
                tooltip.requestLayout();
                tooltip.invalidate();
            }
        });
    }

    private void tryAttachTooltip() {
        tooltipLayout.safeAdd(tooltip);
    }

    private void tryDetachTooltip() {
        tooltipLayout.safeRemove(tooltip);
        tooltipLayout.postInvalidate();
    }

    /**
     * Empties every series tooltip, then takes the container off the layout; used by clear and at
     * the end of a gesture.
     */
    private void tryRemoveTooltip() {
        for (ISeriesTooltip seriesTooltip : seriesTooltips) {
            seriesTooltip.clear();
        }
        tryDetachTooltip();
    }

    /**
     * Maps tooltipPosition to alignment codes: the Top positions use top code 8 and the Bottom
     * ones 0, the Left ones use left code 2 and the Right ones 0. Any other position keeps the
     * initial codes, which match TopLeft. The point is cut to whole pixels.
     */
    private void updateTooltipLayoutParams(PointF point) {
        int top = 8;
        int left = 2;

        switch (tooltipPosition) {
            case TopLeft:
                top = 8;
                left = 2;
                break;
            case TopRight:
                top = 8;
                left = 0;
                break;
            case BottomRight:
                top = 0;
                left = 0;
                break;
            case BottomLeft:
                top = 0;
                left = 2;
                break;
        }

        tooltipLP.setLeftWithAlignment((int) point.x, left);
        tooltipLP.setTopWithAlignment((int) point.y, top);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // Before attachTo there is no container to theme, so only the base receives the provider.
        if (isAttached()) {
            tooltip.applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void attachTo(IChartModifier modifier) {
        super.attachTo(modifier);
        Context context = modifier.getContext();
        IChartModifierSurface modifierSurface = modifier.getModifierSurface();
        tooltipLayout = createTooltipLayout(context);
        tooltip = createTooltip(context);
        modifierSurface.safeAdd(tooltipLayout, tooltipLayoutLP);
        tooltip.setLayoutParams(tooltipLP);
    }

    @Override
    public void clear() {
        super.clear();
        tryRemoveTooltip();
    }

    protected Tooltip createTooltip(Context context) {
        return new Tooltip(context);
    }

    protected TooltipLayout createTooltipLayout(Context context) {
        return new TooltipLayout(context);
    }

    @Override
    public void detach() {
        // The container leaves the layout and the layout leaves the surface before super.detach;
        // the fields are dropped afterwards, so the next attachTo builds new views.
        tryDetachTooltip();
        modifier.getModifierSurface().safeRemove(tooltipLayout);
        super.detach();
        tooltipLayout = null;
        tooltip = null;
    }

    public TooltipPosition getTooltipPosition() {
        return tooltipPosition;
    }

    @Override
    public void onBeginUpdate(PointF point) {
        super.onBeginUpdate(point);
        // Runs a full update at once, so the tooltip appears on the first touch rather than on the
        // first move.
        onUpdate(point);
    }

    @Override
    public void onEndUpdate(PointF point) {
        super.onEndUpdate(point);
        tryRemoveTooltip();
    }

    @Override
    protected void onObservableSeriesDrasticallyChanged() {
        // Points the projection at the new series collection so the series tooltips follow it.
        seriesTooltips.setSourceCollection(getObservableSeries());
    }

    @Override
    public void onUpdate(PointF point) {
        super.onUpdate(point);
        // Contents come first because updateTooltip attaches or detaches the container; the
        // position and the layout request then apply to the result.
        if (isAttached() && getIsEnabled()) {
            updateTooltip(point.x, point.y);
            updateTooltipLayoutParams(point);
            tooltip.requestLayout();
            tooltip.invalidate();
        }
    }

    public void setTooltipPosition(TooltipPosition tooltipPosition) {
        this.tooltipPosition = tooltipPosition;
    }

    protected void updateTooltip(final float x, final float y) {
        updateTooltip(new Action2<IRenderableSeries, HitTestInfo>() {
            @Override
            public void execute(IRenderableSeries series, HitTestInfo hitTestInfo) {
                series.hitTest(hitTestInfo, x, y);
            }
        });
    }

    /**
     * The action fills hitTestInfo for one series. Only the test varies between callers, because
     * this loop is final.
     */
    protected final void updateTooltip(Action2<IRenderableSeries, HitTestInfo> hitTestAction) {
        // With no series tooltips nothing can be shown, so the container is hidden and left as it
        // was.
        if (seriesTooltips.isEmpty()) {
            tryDetachTooltip();
            return;
        }

        boolean hasTooltips = false;
        tooltip.clear();

        int seriesCount = this.seriesTooltips.size();
        for (int i = 0; i < seriesCount; i++) {
            ISeriesTooltip seriesTooltip = this.seriesTooltips.get(i);

            IRenderableSeries rs = seriesTooltip.getRenderableSeries();
            if (isSeriesValid(rs)) {
                // The read lock on the series' current render pass data covers both the hit test
                // and the tooltip update, so both see the same pass; the finally releases it on
                // the continue path too.
                Lock lock = rs.getCurrentRenderPassData().getLock().readLock();
                lock.lock();
                try {
                    hitTestAction.execute(rs, hitTestInfo);
                    if (this.isHitPointValid(hitTestInfo)) {
                        hasTooltips = true;
                        seriesTooltip.placeInto(tooltip);
                        seriesTooltip.update(hitTestInfo, getUseInterpolation());
                        continue;
                    }
                } finally {
                    lock.unlock();
                }
            }
            // Reached for a filtered-out series or an invalid hit. With three series under
            // AllVisibleSeries, one hidden, one missed and one hit, only the third stays in the
            // container, and the container is attached.
            seriesTooltip.removeFrom(tooltip);
            seriesTooltip.clear();
        }

        if (hasTooltips) {
            tryAttachTooltip();
        } else {
            tryDetachTooltip();
        }
    }

    /**
     * Full-size overlay that places the tooltip beside the touch point. It shifts the tooltip
     * right by CURSOR_XY_OFFSET, flips it to the left of the point when it would pass the right
     * edge, and then pushes it up, and if needed down, to keep it inside the height.
     */
    protected static class TooltipLayout extends CanvasViewContainer {
        public TooltipLayout(Context context) {
            super(context);
        }

        @Override
        protected void layoutChildAt(View child, int left, int top, int right, int bottom) {
            int childWidth = child.getMeasuredWidth();

            left = (int) (left + CURSOR_XY_OFFSET);
            right = (int) (right + CURSOR_XY_OFFSET);

            int parentWidth = getWidth();
            if (right > parentWidth) {
                // With parent width 500 and child width 100 placed at 450..550, the shift gives
                // 456..556, which overflows, so the child moves to 344..444 and keeps a 6 px gap
                // from the point.
                left = (int) (left - childWidth - 2f * CURSOR_XY_OFFSET);
                right = (int) (right - childWidth - 2f * CURSOR_XY_OFFSET);
            }

            int parentHeight = getHeight();

            if (bottom > parentHeight) {
                int diff = bottom - parentHeight;
                top = top - diff;
                bottom = bottom - diff;
            }

            // Checked after the bottom clamp, so a tooltip taller than the parent ends with its
            // top at 0 and overflows below.
            if (top < 0) {
                int dif = -top;
                top = top + dif;
                bottom = bottom + dif;
            }

            super.layoutChildAt(child, left, top, right, bottom);
        }

    }

    /**
     * Vertical stack of series tooltip views with 4 px padding; a theme provider leaves it
     * unchanged.
     */
    protected static class Tooltip extends LinearViewContainer implements IThemeable {
        private final static int DEFAULT_PADDING = 4;

        public Tooltip(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
        }

        @Override
        public void applyThemeProvider(IThemeProvider themeProvider) {
        }
    }
}
