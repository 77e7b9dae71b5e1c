/*
 * Base for styles that apply to one type of renderable series, with a per-series property bag
 * where subclasses can keep values between applying and discarding. applyStyle makes sure a bag
 * exists, then runs applyStyleInternal with the series' updates suspended. discardStyle runs
 * discardStyleInternal the same way and only then drops the bag, so discard code can still read
 * what apply stored.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.utility.Guard;

import java.util.HashMap;

public abstract class SeriesStyleBase<T extends IRenderableSeries> implements ISeriesStyle {
    /**
     * Keyed by series; an entry exists from applyStyle until discardStyle.
     */
    private final HashMap<IRenderableSeries, HashMap<String, Object>> propertyBag = new HashMap<>();
    private final Class<T> renderableSeriesType;

    protected SeriesStyleBase(final Class<T> renderableSeriesType) {
        this.renderableSeriesType = renderableSeriesType;
    }

    @Override
    public final void applyStyle(final IRenderableSeries renderableSeries) {
        final HashMap<String, Object> properties = propertyBag.get(renderableSeries);

        // The bag is created before applyStyleInternal runs, so putPropertyValue works inside it;
        // an existing bag is kept as it is.
        if (properties == null) {
            final HashMap<String, Object> newProperties = new HashMap<>();
            propertyBag.put(renderableSeries, newProperties);
        }
        final IUpdateSuspender suspender = renderableSeries.suspendUpdates();

        try {
            // Guard.instanceOf checks the series against the declared type before the subclass
            // sees it; the suspender is disposed even if that check or the subclass throws.
            applyStyleInternal(Guard.instanceOf(renderableSeries, renderableSeriesType));
        } finally {
            suspender.dispose();
        }
    }

    protected abstract void applyStyleInternal(T renderableSeries);

    @Override
    public final void discardStyle(final IRenderableSeries renderableSeries) {
        final IUpdateSuspender suspender = renderableSeries.suspendUpdates();

        try {
            discardStyleInternal(Guard.instanceOf(renderableSeries, renderableSeriesType));
        } finally {
            suspender.dispose();
        }

        // The bag is removed only after discardStyleInternal, so that method can still read the
        // stored values.
        final HashMap<String, Object> properties = propertyBag.get(renderableSeries);

        if (properties != null) {
            properties.clear();
            propertyBag.remove(renderableSeries);
        }
    }

    protected abstract void discardStyleInternal(T renderableSeries);

    /**
     * Returns null when the series has no bag; otherwise the stored value is passed through
     * Guard.as with the requested type.
     */
    protected final <TProperty> TProperty getPropertyValue(final IRenderableSeries renderableSeries, final String key, final Class<TProperty> classType) {
        final HashMap<String, Object> properties = propertyBag.get(renderableSeries);

        if (properties != null) {
            return Guard.as(properties.get(key), classType);
        }

        return null;
    }

    @Override
    public final Class<? extends IRenderableSeries> getSeriesType() {
        return renderableSeriesType;
    }

    /**
     * Needs a bag, so it is only valid between applyStyle and discardStyle for that series;
     * outside that window, get returns null and put throws NullPointerException.
     */
    protected final <TProperty> void putPropertyValue(final IRenderableSeries renderableSeries, final String key, final TProperty value) {
        propertyBag.get(renderableSeries).put(key, value);
    }
}
