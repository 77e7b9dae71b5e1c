/*
 * Computes the X data range for a category axis, where points are placed by index rather than by X
 * value. The range comes from the first visible series bound to this axis and spans its point
 * count with half a unit of padding on either side. Any use as a Y axis throws.
 */
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.numerics.math.GenericMathFactory;

import java.security.InvalidParameterException;
import java.util.Objects;

public class CategoryRangeCalculationHelper extends RangeCalculationHelperBase<Double> {

    public CategoryRangeCalculationHelper() {
        super(new DoubleRange(), new DoubleRange(), GenericMathFactory.DOUBLE_MATH);
    }

    @Override
    protected void updateXDataRange(final RenderableSeriesCollection renderableSeries) {
        if (axis.isXAxis()) {
            // Reset to NaN so that, with no matching series or no values, nothing is set here and
            // the base class falls back to the visible or default range when building the maximum
            // range.
            dataRange.setMinMaxDouble(Double.NaN, Double.NaN);

            final String axisId = axis.getAxisId();
            final IRenderableSeries firstRenderableSeries = ListUtil.firstOrDefault(axis.getParentSurface().getRenderableSeries(), new Predicate<IRenderableSeries>() {
                @Override
                public boolean select(IRenderableSeries item) {
                    return Objects.equals(item.getXAxisId(), axisId) && item.getIsVisible();
                }
            });

            if (firstRenderableSeries != null) {
                IDataSeries dataSeries = firstRenderableSeries.getDataSeries();
                if (dataSeries != null && dataSeries.getHasValues()) {
                    // Example: five points give -0.5 to 4.5, centering indices 0 to 4 in equal
                    // slots.
                    dataRange.setMinMax(-0.5, dataSeries.getCount() - 0.5);
                }
            }

        } else {
            throw new InvalidParameterException("CategoryDateAxis is only valid as an X-Axis");
        }
    }

    @Override
    protected void updateYDataRange(RenderableSeriesCollection renderableSeries) {
        throw new InvalidParameterException("CategoryDateAxis is only valid as an X-Axis");
    }
}
