/*
 * Lets the caller state the data distribution directly. Every change callback does nothing, so the
 * flags change only through the two setters, clear() or the removal hook inherited from the base
 * class. No sort check is made, so acceptsUnsorted is ignored and unsorted data never throws here.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISciList;

public class UserDefinedDistributionCalculator<TX extends Comparable<TX>> extends BaseDataDistributionCalculator<TX> {

    /**
     * Starts as sorted and evenly spaced until the caller says otherwise.
     */
    public UserDefinedDistributionCalculator() {
        dataSortedAscending = true;
        dataEvenlySpaced = true;
    }

    // NOTE: These methods are intentionally empty

    @Override
    public void onAppendValue(ISciList<TX> source, TX value, boolean acceptsUnsorted) {
    }

    /**
     * The arguments are ignored, so flags set by the caller survive appends, inserts and updates.
     */
    @Override
    public void onAppendValues(ISciList<TX> source, int start, IValues<TX> values, boolean acceptsUnsorted) {
    }

    @Override
    public void onAppendValues(ISciList<TX> source, int start, Iterable<TX> values, boolean acceptsUnsorted) {
    }

    @Override
    public void onAppendValues(ISciList<TX> source, int start, TX[] values, boolean acceptsUnsorted) {
    }

    @Override
    public void onInsertValue(ISciList<TX> source, int index, TX value, boolean acceptsUnsorted) {
    }

    @Override
    public void onInsertValues(ISciList<TX> source, int start, int destinationStart, IValues<TX> values, boolean acceptsUnsorted) {
    }

    @Override
    public void onInsertValues(ISciList<TX> source, int start, int destinationStart, Iterable<TX> values, boolean acceptsUnsorted) {
    }

    @Override
    public void onInsertValues(ISciList<TX> source, int start, int destinationStart, TX[] values, boolean acceptsUnsorted) {
    }

    @Override
    public void onUpdateValue(ISciList<TX> source, int index, TX value, boolean acceptsUnsorted) {
    }

    @Override
    public void onUpdateValues(ISciList<TX> source, int start, int numIndices, IValues<TX> values, boolean acceptsUnsorted) {
    }

    @Override
    public void onUpdateValues(ISciList<TX> source, int start, int numIndices, Iterable<TX> values, boolean acceptsUnsorted) {
    }

    @Override
    public void onUpdateValues(ISciList<TX> source, int start, int numIndices, TX[] values, boolean acceptsUnsorted) {
    }

    // NOTE: Use these methods to define the flags

    public final void setDataEvenlySpaced(boolean dataEvenlySpaced) {
        // The inherited clear() sets this back to true and a removal sets it to false, so a value
        // set here may need to be set again after either.
        this.dataEvenlySpaced = dataEvenlySpaced;
    }

    public final void setDataSortedAscending(boolean dataSortedAscending) {
        // The inherited clear() also resets this to true, replacing a false set here.
        this.dataSortedAscending = dataSortedAscending;
    }
}
