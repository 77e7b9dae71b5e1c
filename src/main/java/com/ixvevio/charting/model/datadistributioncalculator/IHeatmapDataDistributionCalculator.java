/*
 * Declares the change callbacks for the X and Y lists of a heatmap and a reset, with the sorted
 * and evenly-spaced flags exposed through the provider interface.
 */
package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.core.model.IValues;
import com.ixvevio.data.model.IDataDistributionProvider;
import com.ixvevio.data.model.ISmartList;

public interface IHeatmapDataDistributionCalculator<TX extends Comparable<TX>, TY extends Comparable<TY>>
        extends IDataDistributionProvider {

    void onUpdateXValue(ISmartList<TX> source, int index, TX value, boolean acceptsUnsorted);

    void onUpdateXValues(ISmartList<TX> source, int index, IValues<TX> values, boolean acceptsUnsorted);

    void onUpdateYValue(ISmartList<TY> source, int index, TY value, boolean acceptsUnsorted);

    void onUpdateYValues(ISmartList<TY> source, int index, IValues<TY> values, boolean acceptsUnsorted);

    /**
     * Unlike the X-column interface, it has no removal hook.
     */
    void clear();
}
