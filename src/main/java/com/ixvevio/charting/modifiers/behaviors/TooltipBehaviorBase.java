/*
 * Shared base of the tooltip behaviors. It holds the observed series collection, the source mode
 * that picks which series count, and the interpolation flag. It also maps each series to its
 * tooltip through func. Subclasses learn of a new series collection through
 * onObservableSeriesDrasticallyChanged and filter series and hits through isSeriesValid and
 * isHitPointValid.
 */
package com.ixvevio.charting.modifiers.behaviors;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.SourceMode;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.common.Func1;
import com.ixvevio.core.observable.ObservableCollection;

public abstract class TooltipBehaviorBase<T extends IChartModifier> extends ModifierBehavior<T> implements Func1<IRenderableSeries, ISeriesTooltip> {
    /**
     * Pixel gap that keeps a tooltip off the touch point; it is doubled when the tooltip flips to
     * the other side.
     */
    protected static final float CURSOR_XY_OFFSET = 6f;


    private ObservableCollection<IRenderableSeries> observableSeries;

    private SourceMode sourceMode = SourceMode.AllVisibleSeries;
    private boolean useInterpolation;


    protected TooltipBehaviorBase(Class<T> modifierClass) {
        super(modifierClass);
    }

    /**
     * AllSeries accepts every series, AllVisibleSeries only visible ones, and SelectedSeries and
     * UnselectedSeries go by selection alone. A hidden but selected series therefore passes under
     * SelectedSeries. Any other mode rejects it.
     */
    private boolean checkSeriesMode(IRenderableSeries rs) {
        SourceMode mode = getSourceMode();
        return mode == SourceMode.AllSeries ||
                (rs.getIsVisible() && mode == SourceMode.AllVisibleSeries) ||
                (rs.getIsSelected() && mode == SourceMode.SelectedSeries) ||
                (!rs.getIsSelected() && mode == SourceMode.UnselectedSeries);
    }

    @Override
    public ISeriesTooltip func(IRenderableSeries rs) {
        return rs.getSeriesInfoProvider().getSeriesTooltip();
    }

    public final ObservableCollection<IRenderableSeries> getObservableSeries() {
        return observableSeries;
    }

    public final SourceMode getSourceMode() {
        return sourceMode;
    }

    public final boolean getUseInterpolation() {
        return useInterpolation;
    }

    /**
     * A hit counts only when the result is not empty, is a hit and lies within the data bounds.
     */
    protected boolean isHitPointValid(HitTestInfo hitTestInfo) {
        return !hitTestInfo.isEmpty() && hitTestInfo.isHit && hitTestInfo.isWithinDataBounds;
    }

    /**
     * The null check comes first, so the mode check never runs on a missing series; a series
     * without a data series is skipped as well.
     */
    protected boolean isSeriesValid(IRenderableSeries rs) {
        return rs != null && checkSeriesMode(rs) && rs.getDataSeries() != null;
    }

    protected abstract void onObservableSeriesDrasticallyChanged();

    public final void setObservableSeries(ObservableCollection<IRenderableSeries> observableSeries) {
        // Passing the same instance again does nothing, so subclasses rebuild only on a real
        // change.
        if (this.observableSeries == observableSeries) {
            return;
        }
        this.observableSeries = observableSeries;

        onObservableSeriesDrasticallyChanged();
    }

    public final void setSourceMode(SourceMode sourceMode) {
        this.sourceMode = sourceMode;
    }

    public final void setUseInterpolation(boolean useInterpolation) {
        this.useInterpolation = useInterpolation;
    }

}
