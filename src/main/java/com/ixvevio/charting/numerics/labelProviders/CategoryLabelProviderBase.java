/*
 * Formats labels for a category date axis, whose axis values are bar indices rather than times.
 * Each index is mapped to the X value stored at that position in the data series of the first
 * renderable series bound to the axis, and that value is handed to the formatter. The reverse
 * mapping, from a date to an index, searches the same X value list. update() refreshes the X
 * values and their math from the surface, asks the subclass for a bar time frame, and then lets
 * the base class refresh the formatter and the tick labels.
 */
package com.ixvevio.charting.numerics.labelProviders;

import com.ixvevio.charting.model.dataSeries.IXDataSeriesValues;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.ICategoryDateAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.numerics.SearchMode;
import com.ixvevio.data.numerics.math.IMath;

import java.util.Date;
import java.util.Objects;

public abstract class CategoryLabelProviderBase extends FormatterLabelProviderBase<ICategoryDateAxis>
        implements ICategoryLabelProvider {
    /**
     * X values and math of the bound data series; both stay null until a matching series with data
     * is found, and keep their previous values when a later update finds none.
     */
    private ISmartList baseXValues;
    private IMath math;
    private double barTimeFrame;

    protected CategoryLabelProviderBase(ILabelFormatter<ICategoryDateAxis> labelFormatter) {
        super(labelFormatter);
    }

    @Override
    public String formatCursorLabel(Comparable dataValue) {
        // The double index is cast to int, which truncates toward zero, so a cursor at 3.7 shows
        // the label of bar 3; formatLabel below does the same.
        return super.formatCursorLabel(transformIndexToDataInternal((int) ComparableUtil.toDouble(dataValue)));
    }

    @Override
    public String formatLabel(Comparable dataValue) {
        return super.formatLabel(transformIndexToDataInternal((int) ComparableUtil.toDouble(dataValue)));
    }

    @Override
    public final double getBarTimeFrame() {
        return barTimeFrame;
    }

    @Override
    public final int transformDataToIndex(Date dataValue) {
        return transformDataToIndexInternal(dataValue.getTime(), SearchMode.Nearest, baseXValues, math);
    }

    @Override
    public final int transformDataToIndex(Date dataValue, SearchMode searchMode) {
        return transformDataToIndexInternal(dataValue.getTime(), searchMode, baseXValues, math);
    }

    /**
     * The time is converted into the list's element type by math before findIndex, so the search
     * compares values of the same kind.
     */
    protected <T extends Comparable<T>> int transformDataToIndexInternal(double dataValue, SearchMode searchMode, ISmartList<T> baseXValues, IMath<T> math) {
        return baseXValues.findIndex(math.fromDouble(dataValue), searchMode);
    }

    @Override
    public final Date transformIndexToData(int dataValue) {
        return new Date((long) transformIndexToDataInternal(dataValue));
    }

    private double transformIndexToDataInternal(int dataValue) {
        return transformIndexToDataInternal(dataValue, baseXValues, math);
    }
    /**
     * An index past either end is clamped: with five values, 7 yields element 4 and -2 yields
     * element 0. An empty list returns the index itself as the data value.
     */
    protected <T extends Comparable<T>> double transformIndexToDataInternal(int dataValue, ISmartList<T> baseXValues, IMath<T> math) {
        final int size = baseXValues.size();
        if (size == 0) return dataValue;
        return math.toDouble(baseXValues.get(NumberUtil.constrain(dataValue, 0, size - 1)));
    }

    private void updateBaseXValues(ICategoryDateAxis axis) {
        final IIxveVioSurface surface = axis.getParentSurface();
        if (surface != null && surface.getRenderableSeries() != null) {
            final String axisId = axis.getAxisId();
            // Takes the first renderable series whose X axis id equals this axis's id.
            final IRenderableSeries ixvevioRenderableSeries = ListUtil.firstOrDefault(surface.getRenderableSeries(), new Predicate<IRenderableSeries>() {
                @Override
                public boolean select(IRenderableSeries item) {
                    return Objects.equals(item.getXAxisId(), axisId);
                }
            });
            if (ixvevioRenderableSeries != null && ixvevioRenderableSeries.getDataSeries() != null) {
                IXDataSeriesValues dataSeries = (IXDataSeriesValues) ixvevioRenderableSeries.getDataSeries();

                this.baseXValues = dataSeries.getXValues();
                this.math = dataSeries.getXMath();
            }
        }
    }

    @Override
    public void update() {
        // Order matters here. The bar time frame is derived from the freshly read X values.
        // super.update() then refreshes the formatter, which may read both back through this
        // provider, and only after that rebuilds the tick labels.
        updateBaseXValues(axis);
        barTimeFrame = updateBarTimeFrame(axis, baseXValues, math);

        super.update();
    }

    protected abstract <T extends Comparable<T>> double updateBarTimeFrame(ICategoryDateAxis axis, ISmartList<T> baseXValues, IMath<T> math);
}
