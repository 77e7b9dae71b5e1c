/*
 * Category label provider for trading charts that lets indices and dates run past the end of the
 * loaded data by stepping in whole bar time frames from the last X value. This way an axis
 * scrolled beyond the data still gets labels and positions. The bar time frame comes from the axis
 * setting, or, when that setting is negative, from the average spacing of the X values. Both
 * mappings use the base class inside the data and getBarTimeFrame() outside it.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.visuals.axes.ICategoryDateAxis;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.data.numerics.math.IMath;

import java.util.Date;

public class TradeChartAxisLabelProvider extends CategoryLabelProviderBase {

    public TradeChartAxisLabelProvider() {
        this(new TradeChartAxisLabelFormatter());
    }

    protected TradeChartAxisLabelProvider(ILabelFormatter<ICategoryDateAxis> labelFormatter) {
        super(labelFormatter);
    }

    @Override
    protected <T extends Comparable<T>> int transformDataToIndexInternal(double dataValue, SearchMode searchMode, ISmartList<T> baseXValues, IMath<T> math) {
        int rv = super.transformDataToIndexInternal(dataValue, searchMode, baseXValues, math);

        if (!ListUtil.isNullOrEmpty(baseXValues)) {
            int maxIndex = baseXValues.size();
            Date cachedMax = ComparableUtil.toDate(baseXValues.get(maxIndex - 1));

            Date current = new Date((long) dataValue);

            if (current.getTime() > cachedMax.getTime()) {
                // Example with ten values, the last at 1,000,000, and a frame of 60,000: a time of
                // 1,180,000 gives 180,000 / 60,000 + 9 = 12. The cast truncates, so 1,199,999 also
                // gives 12.
                rv = (int) ((current.getTime() - cachedMax.getTime()) / getBarTimeFrame() + maxIndex - 1);
            }
        }
        return rv;
    }

    @Override
    protected <T extends Comparable<T>> double transformIndexToDataInternal(int dataValue, ISmartList<T> baseXValues, IMath<T> math) {
        // Returned unchanged when the X value list is null or empty.
        double rv = 3.15555177599999E14;

        if (!ListUtil.isNullOrEmpty(baseXValues)) {
            rv = super.transformIndexToDataInternal(dataValue, baseXValues, math);

            int maxIndex = baseXValues.size();
            // Outside 0..size-1 the base result would be clamped, so it is replaced by a linear
            // step from the last value. With ten values, the last at 1,000,000, and a frame of
            // 60,000, index 12 gives 3 × 60,000 + 1,000,000 = 1,180,000. A negative index is also
            // measured from the last value: index -1 lies 10 frames before it.
            if (maxIndex <= dataValue || dataValue < 0) {

                double cachedMax = super.transformIndexToDataInternal(maxIndex - 1, baseXValues, math);
                double spanFromCachedMax = dataValue - maxIndex + 1;

                rv = spanFromCachedMax * getBarTimeFrame() + ComparableUtil.toDate(cachedMax).getTime();
            }
        }

        return rv;
    }

    @Override
    protected <T extends Comparable<T>> double updateBarTimeFrame(ICategoryDateAxis axis, ISmartList<T> baseXValues, IMath<T> math) {
        // The axis setting is in seconds and is converted by DateIntervalUtil.fromSeconds; a
        // negative setting asks for an estimate from the data.
        double barTimeFrame = axis.getBarTimeFrame();
        double rv = DateIntervalUtil.fromSeconds(barTimeFrame);

        if (barTimeFrame < 0) {

            if (baseXValues != null) {

                int count = baseXValues.size();

                // Needs more than two values and averages the spacing over the whole list: 0,
                // 60,000, 120,000 and 180,000 give 180,000 / 3 = 60,000.
                if (count > 2) {

                    double d0 = ComparableUtil.toDouble(baseXValues.get(0));
                    double dN = ComparableUtil.toDouble(baseXValues.get(count - 1));

                    rv = (dN - d0) / (count - 1);
                }
            }

            // The negated test also catches NaN, so a zero, negative or NaN estimate falls back to
            // a fixed frame.
            if (!(rv > 0)) {
                // 1 min
                rv = DateIntervalUtil.fromSeconds(60.0);
            }
        }

        return rv;
    }
}
