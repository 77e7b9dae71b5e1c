/*
 * Holds the kept X values plus open, high, low and close values for each point, with their
 * coordinates and one shared bar width. clear empties every list and resets the width to NaN,
 * while dispose releases the lists' storage. When the base marks a pass valid, updateCoords first
 * maps X through the base. It then maps each of the four price lists through the Y calculator,
 * after sizing each coordinate list to the point count.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

public class OhlcRenderPassData extends XSeriesRenderPassData {
    public final DoubleValues openValues = new DoubleValues();
    public final DoubleValues highValues = new DoubleValues();
    public final DoubleValues lowValues = new DoubleValues();
    public final DoubleValues closeValues = new DoubleValues();

    public final FloatValues openCoords = new FloatValues();
    public final FloatValues highCoords = new FloatValues();
    public final FloatValues lowCoords = new FloatValues();
    public final FloatValues closeCoords = new FloatValues();

    /**
     * Width in pixels of one bar, shared by every point. It is NaN after clear or dispose until it
     * is set again.
     */
    public float dataPointWidthPx;

    @Override
    public void clear() {
        super.clear();

        openValues.clear();
        openCoords.clear();
        highValues.clear();
        highCoords.clear();
        lowValues.clear();
        lowCoords.clear();
        closeValues.clear();
        closeCoords.clear();

        dataPointWidthPx = Float.NaN;
    }

    @Override
    public void dispose() {
        super.dispose();

        openValues.disposeItems();
        openCoords.disposeItems();
        highValues.disposeItems();
        highCoords.disposeItems();
        lowValues.disposeItems();
        lowCoords.disposeItems();
        closeValues.disposeItems();
        closeCoords.disposeItems();

        dataPointWidthPx = Float.NaN;
    }

    @Override
    protected void updateCoords(int count) {
        super.updateCoords(count);

        // Each price list is expected to hold at least count entries, where count is the number of
        // X values.
        openCoords.setSize(count);
        yCoordCalc.getCoordinates(openValues.getItemsArray(), openCoords.getItemsArray(), count);

        highCoords.setSize(count);
        yCoordCalc.getCoordinates(highValues.getItemsArray(), highCoords.getItemsArray(), count);

        lowCoords.setSize(count);
        yCoordCalc.getCoordinates(lowValues.getItemsArray(), lowCoords.getItemsArray(), count);

        closeCoords.setSize(count);
        yCoordCalc.getCoordinates(closeValues.getItemsArray(), closeCoords.getItemsArray(), count);
    }
}
