/*
 * Shows rollover tooltips at fixed slice coordinates instead of at the touch point. Each Slice in
 * slices projects its own rollover tooltip per observed series. On every touch update each slice
 * hit-tests all eligible series at its coordinate and places hit tooltips into a shared full-size
 * SliceLayout. That layout positions them next to their hit points and draws each tooltip's
 * overlay. Ending the gesture clears the slices; detach removes the layout.
 */
package com.ixvevio.charting.modifiers.behaviors;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.common.Action2;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.observable.ProjectionCollection;
import com.ixvevio.core.utility.Guard;

import java.util.concurrent.locks.Lock;

public abstract class VerticalSliceBehaviorBase<T extends IChartModifier> extends TooltipBehaviorBase<T>
        implements Func1<IRenderableSeries, ISeriesTooltip> {

    private CanvasLayout.LayoutParams sliceLayoutParams = new CanvasLayout.LayoutParams(CanvasLayout.LayoutParams.MATCH_PARENT, CanvasLayout.LayoutParams.MATCH_PARENT);

    /**
     * One stateless positioning action shared by every slice tooltip.
     */
    private final UpdateSliceTooltipAction updateSliceTooltipAction = new UpdateSliceTooltipAction();
    /**
     * Shared by all slices; created in attachTo and dropped in detach.
     */
    private SliceLayout sliceLayout;

    /**
     * Public so callers can add and remove slices at any time; the observer below keeps their
     * projections wired.
     */
    public final ObservableCollection<Slice> slices = new ObservableCollection<Slice>();

    protected VerticalSliceBehaviorBase(Class<T> modifierClass) {
        super(modifierClass);
        // A slice added later projects the current series, and a removed one takes its tooltips
        // off the layout.
        slices.addObserver(new ICollectionObserver<Slice>() {
            @Override
            public void onCollectionChanged(ObservableCollection<Slice> sender, CollectionChangedEventArgs<Slice> args) {
                for (Slice slice : args.getOldItems()) {
                    slice.remove();
                }
                for (Slice slice : args.getNewItems()) {
                    slice.sliceTooltips.setSourceCollection(getObservableSeries());
                }
            }
        });
    }

    private void tryRemoveSlices() {
        for (Slice slice : slices) {
            slice.remove();
        }
    }

    /**
     * Runs only while attached and enabled; the invalidate redraws the overlays that SliceLayout
     * paints itself.
     */
    private void tryUpdateSlices() {
        if (isAttached() && getIsEnabled()) {
            for (Slice slice : slices) {
                slice.updateSlice();
            }
            sliceLayout.invalidate();
        }
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        for (Slice slice : slices) {
            slice.applyThemeProvider(themeProvider);
        }
    }

    @Override
    public void attachTo(IChartModifier modifier) {
        super.attachTo(modifier);
        // The context comes from the parent surface here, not from the modifier.
        Context context = modifier.getParentSurface().getContext();

        sliceLayout = new SliceLayout(context);
        modifier.getModifierSurface().safeAdd(sliceLayout, sliceLayoutParams);
    }

    @Override
    public void clear() {
        super.clear();
        tryRemoveSlices();
    }

    @Override
    public void detach() {
        // The layout leaves the surface before super.detach; the field is cleared afterwards, so
        // slice tooltips cannot be placed into a layout that was taken down.
        modifier.getModifierSurface().safeRemove(sliceLayout);
        super.detach();
        sliceLayout = null;
    }

    @Override
    public ISeriesTooltip func(IRenderableSeries rs) {
        return rs.getSeriesInfoProvider().getRolloverTooltip();
    }

    @Override
    protected boolean isHitPointValid(HitTestInfo hitTestInfo) {
        return !hitTestInfo.isEmpty() && hitTestInfo.isWithinDataBounds;
    }

    @Override
    public void onBeginUpdate(PointF point) {
        super.onBeginUpdate(point);
        tryUpdateSlices();
    }

    @Override
    public void onEndUpdate(PointF point) {
        super.onEndUpdate(point);
        // Clears every slice but keeps its projection, so the next gesture can show the slices
        // again.
        tryRemoveSlices();
    }

    @Override
    protected void onObservableSeriesDrasticallyChanged() {
        final ObservableCollection<IRenderableSeries> rSeries = getObservableSeries();
        for (Slice slice : slices) {
            slice.sliceTooltips.setSourceCollection(rSeries);
        }
    }

    @Override
    public void onUpdate(PointF point) {
        super.onUpdate(point);
        tryUpdateSlices();
    }

    private final class SliceLayout extends CanvasViewContainer {

        public SliceLayout(Context context) {
            super(context);
            // A ViewGroup skips onDraw unless this flag is cleared, and the overlays below depend
            // on it.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!VerticalSliceBehaviorBase.this.isAttached()) {
                return;
            }

            // Overlays are painted in onDraw, before the child tooltip views that the ViewGroup
            // draws afterwards, so the views sit on top. Tooltips outside the data bounds draw
            // nothing.
            for (Slice slice : slices) {
                ProjectionCollection<ISeriesTooltip, IRenderableSeries> seriesTooltips = slice.sliceTooltips;
                for (int i = 0; i < seriesTooltips.size(); i++) {
                    ISeriesTooltip tooltip = seriesTooltips.get(i);
                    if (tooltip.getSeriesInfo().isWithinDataBounds) {
                        tooltip.onDrawTooltipOverlay(canvas);
                    }
                }
            }
        }

        @Override
        protected void layoutChildAt(View child, int left, int top, int right, int bottom) {
            int childWidth = child.getMeasuredWidth();

            // Unlike TooltipLayout, the offset applies on both axes, so a tooltip sits below and
            // to the right of its point.
            left = (int) (left + CURSOR_XY_OFFSET);
            right = (int) (right + CURSOR_XY_OFFSET);
            top = (int) (top + CURSOR_XY_OFFSET);
            bottom = (int) (bottom + CURSOR_XY_OFFSET);

            int parentWidth = getWidth();
            // For example, with parent width 400, a 120-wide child at 300..420 shifts to 306..426
            // and flips to 174..294.
            if (right > parentWidth) {
                left = (int) (left - childWidth - 2f * CURSOR_XY_OFFSET);
                right = (int) (right - childWidth - 2f * CURSOR_XY_OFFSET);
            }

            int parentHeight = getHeight();

            if (bottom > parentHeight) {
                int diff = bottom - parentHeight;
                top = top - diff;
                bottom = bottom - diff;
            }

            // Checked after the bottom clamp, so an over-tall tooltip keeps its top at 0.
            if (top < 0) {
                int dif = -top;
                top = top + dif;
                bottom = bottom + dif;
            }

            super.layoutChildAt(child, left, top, right, bottom);
        }
    }

    /**
     * Places a tooltip view's top-left corner at its hit point; SliceLayout.layoutChildAt then
     * adds the offset and keeps the view inside the layout.
     */
    private static final class UpdateSliceTooltipAction implements Action2<View, PointF> {

        @Override
        public void execute(View view, PointF point) {
            // Any params that are not CanvasLayout params are handled as missing.
            CanvasLayout.LayoutParams layoutParams = Guard.as(view.getLayoutParams(), CanvasLayout.LayoutParams.class);

            if (layoutParams == null) {
                layoutParams = new CanvasLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                setLayoutParams(point, layoutParams);

                // Setting new params on the view makes it ask for a layout by itself.
                view.setLayoutParams(layoutParams);

            } else {
                // Existing params are changed in place, which the view does not notice, so the
                // layout and redraw are requested here.
                setLayoutParams(point, layoutParams);
                view.requestLayout();
                view.invalidate();
            }
        }

        protected void setLayoutParams(PointF point, CanvasLayout.LayoutParams layoutParams) {
            layoutParams.setLeft((int) point.x);
            layoutParams.setTop((int) point.y);
        }
    }

    /**
     * One vertical slice. It keeps its own tooltip per series and its own hit-test result, and
     * shares the behavior's SliceLayout with the other slices.
     */
    public class Slice implements IThemeable {

        /**
         * Starts at 0 because it is a float field, so a slice with no coordinate set slices at 0;
         * NaN turns the slice off.
         */
        private float coordToSliceAt;

        private final HitTestInfo hitTestInfo = new HitTestInfo();
        private final ProjectionCollection<ISeriesTooltip, IRenderableSeries> sliceTooltips =
                new ProjectionCollection<ISeriesTooltip, IRenderableSeries>(VerticalSliceBehaviorBase.this);

        @Override
        public void applyThemeProvider(IThemeProvider themeProvider) {
            for (ISeriesTooltip tooltip : sliceTooltips) {
                tooltip.applyThemeProvider(themeProvider);
            }
        }

        /**
         * Clears and unplaces the tooltips but keeps the projection, so a later updateSlice can
         * show them again.
         */
        public void remove() {
            for (ISeriesTooltip tooltip : sliceTooltips) {
                tooltip.clear();
                tooltip.removeFrom(sliceLayout);
            }
        }

        public void setCoordToSlice(float coordToSlice) {
            this.coordToSliceAt = coordToSlice;
        }

        public final void updateSlice() {
            // A NaN coordinate skips the update, and the tooltips keep whatever state they had.
            if (Float.isNaN(coordToSliceAt)) {
                return;
            }
            for (ISeriesTooltip tooltip : sliceTooltips) {
                IRenderableSeries rs = tooltip.getRenderableSeries();
                if (isSeriesValid(rs)) {
                    Lock renderPassReader = rs.getCurrentRenderPassData().getLock().readLock();
                    renderPassReader.lock();
                    try {
                        // The slice coordinate is passed for both arguments; the read lock keeps
                        // the render pass fixed through the hit test and the tooltip update.
                        rs.verticalSliceHitTest(hitTestInfo, coordToSliceAt, coordToSliceAt);

                        if (isHitPointValid(hitTestInfo)) {
                            // Interpolation is always on here, whatever getUseInterpolation says.
                            tooltip.update(hitTestInfo, true);
                            tooltip.placeInto(sliceLayout);
                            tooltip.updateTooltip(updateSliceTooltipAction);
                            continue;
                        }
                    } finally {
                        renderPassReader.unlock();
                    }
                }
                // A filtered-out series or an invalid hit takes that tooltip off the layout until
                // a later update hits it.
                tooltip.clear();
                tooltip.removeFrom(sliceLayout);
            }
        }
    }
}
