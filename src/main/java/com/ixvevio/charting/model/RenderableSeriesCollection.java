/*
 * Observable list of renderable series with no behaviour of its own; the second constructor seeds
 * it from an existing collection.
 */
package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.Collection;

/**
 * Defines a collection of IRenderableSeries.
 */
public class RenderableSeriesCollection extends ObservableCollection<IRenderableSeries>
{
    public RenderableSeriesCollection() {}

    public RenderableSeriesCollection(Collection<? extends IRenderableSeries> c)
    {
        super(c);
    }
}
