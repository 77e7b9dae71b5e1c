/*
 * Defines the callbacks a data series fires after appending, inserting or updating X values, each
 * passing the changed list and whether unsorted data is allowed. It also has reset hooks for
 * clearing and removal, and the flags are exposed through the provider interface it extends.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.IDataDistributionProvider;
import com.ixvevio.data.model.ISciList;

public interface IDataDistributionCalculator<TX extends Comparable<TX>> extends IDataDistributionProvider {

    /**
     * When acceptsUnsorted is false, the implementation is asked to refuse data that becomes
     * unsorted; the default implementation throws UnsupportedOperationException.
     */
    void onAppendValue(ISciList<TX> source, TX value, boolean acceptsUnsorted);

    void onAppendValues(ISciList<TX> source, int start, IValues<TX> values, boolean acceptsUnsorted);

    void onAppendValues(ISciList<TX> source, int start, Iterable<TX> values, boolean acceptsUnsorted);

    void onAppendValues(ISciList<TX> source, int start, TX[] values, boolean acceptsUnsorted);

    void onInsertValue(ISciList<TX> source, int sourceIndex, TX item, boolean acceptsUnsorted);

    void onInsertValues(ISciList<TX> source, int sourceIndex, int destinationIndex, IValues<TX> values, boolean acceptsUnsorted);

    void onInsertValues(ISciList<TX> source, int sourceIndex, int destinationIndex, Iterable<TX> values, boolean acceptsUnsorted);

    void onInsertValues(ISciList<TX> source, int sourceIndex, int destinationIndex, TX[] values, boolean acceptsUnsorted);

    void onUpdateValue(ISciList<TX> source, int index, TX value, boolean acceptsUnsorted);

    void onUpdateValues(ISciList<TX> source, int start, int destinationIndex, IValues<TX> values, boolean acceptsUnsorted);

    void onUpdateValues(ISciList<TX> source, int start, int count, Iterable<TX> values, boolean acceptsUnsorted);

    void onUpdateValues(ISciList<TX> source, int start, int count, TX[] values, boolean acceptsUnsorted);

    void clear();

    /**
     * Called after values are removed; the base implementation clears only the evenly-spaced flag
     * and leaves the sort flag as it was.
     */
    void updateDataDistributionFlagsWhenRemovedValues();
}
