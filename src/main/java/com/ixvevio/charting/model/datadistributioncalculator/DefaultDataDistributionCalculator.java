/*
 * Tracks whether an X column is sorted and evenly spaced by copying those flags from the list
 * itself after every append, insert or update. Every callback ignores its index and value
 * arguments and calls setFlags with the source, so the list must already hold the change when the
 * callback runs. Lists that do not report their own distribution make both flags false, and the
 * unsorted data then throws unless the caller accepts it.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.ISmartList;

public final class DefaultDataDistributionCalculator<TX extends Comparable<TX>> extends BaseDataDistributionCalculator<TX> {

    /**
     * An empty column counts as sorted and evenly spaced, which matches clear().
     */
    public DefaultDataDistributionCalculator() {
        dataSortedAscending = true;
        dataEvenlySpaced = true;
    }

    /**
     * Copies the flags from the list and then enforces the sort rule. The flags are written before
     * the check, so after a throw they still show the unsorted state.
     */
    private void setFlags(ISciList<TX> source, boolean acceptsUnsorted) {
        if (source instanceof ISmartList<?>) {
            ISmartList<? extends Comparable<?>> smartList = (ISmartList<? extends Comparable<?>>) source;
            dataEvenlySpaced = smartList.isDataEvenlySpaced();
            dataSortedAscending = smartList.isDataSortedAscending();
        } else {
            // A list that is not a smart list has nothing to read, so both flags become false.
            // This also makes the check below throw whenever unsorted data is refused.
            dataEvenlySpaced = false;
            dataSortedAscending = false;
        }

        if (!dataSortedAscending && !acceptsUnsorted) {
            DataDistributionCalculatorMessages.throwDataUnsortedException();
        }
    }

    @Override
    public void onAppendValue(ISciList<TX> source, TX value, boolean acceptsUnsorted) {
        // The appended value is not read here, because the list's own flags already include it.
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onAppendValues(ISciList<TX> source, int start, IValues<TX> values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onAppendValues(ISciList<TX> source, int start, Iterable<TX> values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onAppendValues(ISciList<TX> source, int start, TX[] values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onInsertValue(ISciList<TX> source, int sourceIndex, TX item, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onInsertValues(ISciList<TX> source, int sourceIndex, int destinationIndex, IValues<TX> values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onInsertValues(ISciList<TX> source, int sourceIndex, int destinationIndex, Iterable<TX> values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onInsertValues(ISciList<TX> source, int sourceIndex, int destinationIndex, TX[] values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onUpdateValue(ISciList<TX> source, int index, TX value, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onUpdateValues(ISciList<TX> source, int start, int destinationIndex, IValues<TX> values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onUpdateValues(ISciList<TX> source, int start, int count, Iterable<TX> values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onUpdateValues(ISciList<TX> source, int start, int count, TX[] values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }
}
