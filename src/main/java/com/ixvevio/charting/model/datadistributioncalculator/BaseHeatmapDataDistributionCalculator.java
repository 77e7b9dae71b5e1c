/*
 * Keeps the sorted and evenly-spaced flags for heatmap calculators. clear() sets both back to
 * true, the state of empty data, and subclasses change the flags only through the fields.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

public abstract class BaseHeatmapDataDistributionCalculator<TX extends Comparable<TX>, TY extends Comparable<TY>>
        implements IHeatmapDataDistributionCalculator<TX, TY> {

    protected boolean dataEvenlySpaced;
    protected boolean dataSortedAscending;

    @Override
    public void clear() {
        dataSortedAscending = true;
        dataEvenlySpaced = true;
    }

    @Override
    final public boolean isDataEvenlySpaced() {
        return dataEvenlySpaced;
    }

    @Override
    final public boolean isDataSortedAscending() {
        return dataSortedAscending;
    }
}
