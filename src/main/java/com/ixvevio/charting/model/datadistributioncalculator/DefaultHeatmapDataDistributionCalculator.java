/*
 * Mirrors the heatmap's X and Y lists into one pair of flags by reading them from the updated list
 * after each change. Unsorted data throws unless it is accepted.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.ISmartList;

public class DefaultHeatmapDataDistributionCalculator<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends BaseHeatmapDataDistributionCalculator<TX, TY> {
    public DefaultHeatmapDataDistributionCalculator() {
        dataEvenlySpaced = true;
        dataSortedAscending = true;
    }

    /**
     * Unlike the X-column calculator, the source here is always a smart list, so there is no
     * fallback that forces the flags to false.
     */
    private void setFlags(ISmartList<? extends Comparable<?>> source, boolean acceptsUnsorted) {
        dataEvenlySpaced = source.isDataEvenlySpaced();
        dataSortedAscending = source.isDataSortedAscending();
        if (!dataSortedAscending && !acceptsUnsorted) {
            DataDistributionCalculatorMessages.throwDataUnsortedException();
        }
    }

    @Override
    public void onUpdateXValue(ISmartList<TX> source, int index, TX value, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onUpdateXValues(ISmartList<TX> source, int start, IValues<TX> values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    /**
     * Y updates overwrite the same two fields as X updates, so the flags reflect whichever list
     * changed last.
     */
    @Override
    public void onUpdateYValue(ISmartList<TY> source, int index, TY value, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }

    @Override
    public void onUpdateYValues(ISmartList<TY> source, int start, IValues<TY> values, boolean acceptsUnsorted) {
        setFlags(source, acceptsUnsorted);
    }
}
