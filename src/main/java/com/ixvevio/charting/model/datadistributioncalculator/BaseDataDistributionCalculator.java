/*
 * Holds the sorted and evenly-spaced flags that subclasses update as values change, and clear()
 * resets both to true.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

public abstract class BaseDataDistributionCalculator<TX extends Comparable<TX>>
        implements IDataDistributionCalculator<TX> {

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

    @Override
    public void updateDataDistributionFlagsWhenRemovedValues() {
        // Removing points cannot unsort the data, but it can leave gaps, so only the spacing flag
        // is dropped.
        dataEvenlySpaced = false;
    }
}
