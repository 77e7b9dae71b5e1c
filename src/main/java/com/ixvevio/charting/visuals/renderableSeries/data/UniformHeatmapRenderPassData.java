/*
 * Render pass data for a uniform heatmap. It holds Z values and their colours, a minimum and
 * maximum, the start, end, step and size of each axis, the visible Y index range and a colour map
 * array. Its point count is the number of Z values. It maps no per-point coordinates, so
 * onEndDataUpdate only decides validity. An update is allowed only when both the X and the Y index
 * ranges of the series are defined.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IndexRange;

public class UniformHeatmapRenderPassData extends SeriesRenderPassData {
    public final DoubleValues zValues = new DoubleValues();
    public final IntegerValues zColors = new IntegerValues();

    public double minimum;
    public double maximum;

    public final IndexRange yPointRange = new IndexRange();

    public double xStart;
    public double xEnd;
    public double xStep;
    public int xSize;
    public double yStart;
    public double yEnd;
    public double yStep;
    public int ySize;

    public int[] colorMapArray;

    /**
     * Shared by clear and dispose. It sets the axis starts, ends and steps and the minimum and
     * maximum to NaN, drops the colour map and sets the Y range to 0..0.
     */
    private void clearValuesInternal(){
        xEnd = Double.NaN;
        xStep = Double.NaN;
        yEnd = Double.NaN;
        xStart = Double.NaN;
        yStep = Double.NaN;
        yStart = Double.NaN;
        maximum = Double.NaN;
        minimum = Double.NaN;

        colorMapArray = null;
        yPointRange.setMinMaxDouble(0, 0);
    }

    @Override
    public void clear() {
        super.clear();

        zValues.clear();
        zColors.clear();
        clearValuesInternal();
    }

    @Override
    public void dispose() {
        super.dispose();

        zValues.disposeItems();
        zColors.disposeItems();
        clearValuesInternal();
    }

    @Override
    public boolean isValidForUpdate(IDataSeries<?, ?> series, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator) {
        // The base call fills xPointRange. The Y range is computed only when X is defined, so an
        // undefined X range ends the check early.
        boolean isValid = super.isValidForUpdate(series, xCoordinateCalculator, yCoordinateCalculator);

        if(isValid){
            // Fills yPointRange from the Y calculator, in the same way the base fills the X range.
            series.getIndicesYRange(yPointRange, yCoordinateCalculator);

            isValid = yPointRange.getIsDefined();
        }

        return isValid;

    }

    @Override
    public final int pointsCount() {
        // Counts Z cells, so a pass without Z values ends an update invalid.
        return zValues.size();
    }

    /**
     * Nothing to map: the heatmap keeps each axis's start, step and size rather than per-point
     * coordinates.
     */
    @Override
    protected void updateCoords(int count) {
        // do nothing
    }
}
