/*
 * Base for providers that bind to one renderable series and build its SeriesInfo and tooltips.
 * attachTo checks the series type through isOfValidType and keeps the series; detach drops it. The
 * tooltip getters need an attached series that has a parent surface: they take its Context and
 * hand it, with the subclass's SeriesInfo, to getSeriesTooltipInternal. The rollover tooltip is
 * the same tooltip unless a subclass overrides getRolloverTooltipInternal.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.content.Context;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.tooltips.ISeriesTooltip;
import com.ixvevio.core.utility.Guard;

public abstract class SeriesInfoProviderBase<TRenderableSeries extends IRenderableSeries, TSeriesInfo extends SeriesInfo<? extends TRenderableSeries>>
        implements ISeriesInfoProvider {

    protected TRenderableSeries renderableSeries;

    private TRenderableSeries tryValidateAndCast(IRenderableSeries renderableSeries) {
        // A series of the wrong type throws. Null is never rejected and comes back as null, so
        // attachTo(null) leaves the provider detached.
        if (isOfValidType(renderableSeries))
            return (TRenderableSeries) renderableSeries;
        else if (renderableSeries != null)
            throw new UnsupportedOperationException(String.format("%s is not supported by %s type", renderableSeries.getClass().getSimpleName(), getClass().getSimpleName()));

        return null;
    }

    @Override
    public void attachTo(IRenderableSeries renderableSeries) {
        this.renderableSeries = tryValidateAndCast(renderableSeries);
    }

    @Override
    public void detach() {
        this.renderableSeries = null;
    }

    @Override
    public final ISeriesTooltip getRolloverTooltip() {
        // Works only after attachTo: renderableSeries is dereferenced with no null check, and the
        // surface is required for its Context.
        final IIxveVioSurface parentSurface = renderableSeries.getParentSurface();

        Guard.notNull(parentSurface, "parentSurface");

        return getRolloverTooltipInternal(parentSurface.getContext(), getSeriesInfoInternal());
    }

    @Override
    public final SeriesInfo getSeriesInfo() {
        return getSeriesInfoInternal();
    }

    @Override
    public final ISeriesTooltip getSeriesTooltip() {
        final IIxveVioSurface parentSurface = renderableSeries.getParentSurface();

        Guard.notNull(parentSurface, "parentSurface");

        return getSeriesTooltipInternal(parentSurface.getContext(), getSeriesInfoInternal());
    }

    @Override
    public final boolean isAttached() {
        return renderableSeries != null;
    }

    /**
     * Hook for a distinct rollover tooltip; by default it returns the ordinary series tooltip.
     */
    protected ISeriesTooltip getRolloverTooltipInternal(Context context, TSeriesInfo seriesInfo){
        return getSeriesTooltipInternal(context, seriesInfo);
    }

    protected abstract TSeriesInfo getSeriesInfoInternal();
    protected abstract boolean isOfValidType(IRenderableSeries renderableSeries);
    protected abstract ISeriesTooltip getSeriesTooltipInternal(Context context, TSeriesInfo seriesInfo);
}
