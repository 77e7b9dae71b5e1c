/*
 * X-Y render pass data extended with high and low values and their Y coordinates. clear empties
 * all four lists and dispose releases them.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

public class HlRenderPassData extends XyRenderPassData {
    public final DoubleValues highValues = new DoubleValues();
    public final DoubleValues lowValues = new DoubleValues();

    public final FloatValues highCoords = new FloatValues();
    public final FloatValues lowCoords = new FloatValues();

    @Override
    public void clear() {
        super.clear();

        highValues.clear();
        highCoords.clear();
        lowValues.clear();
        lowCoords.clear();
    }

    @Override
    public void dispose() {
        super.dispose();

        highValues.disposeItems();
        highCoords.disposeItems();
        lowValues.disposeItems();
        lowCoords.disposeItems();
    }

    @Override
    protected void updateCoords(int count) {
        super.updateCoords(count);
        // Fixed error bars fill high and low values only after this update and map them there.
        if (highValues.size() < count || lowValues.size() < count) {
            // Returning here leaves highCoords and lowCoords unmapped, while X and Y are already
            // mapped. For example, with count 10 and only 4 high values, neither list is mapped.
            return;
        }

        // High and low are mapped with the Y calculator, because they share the Y axis with the
        // main values.
        highCoords.setSize(count);
        yCoordCalc.getCoordinates(highValues.getItemsArray(), highCoords.getItemsArray(), count);

        lowCoords.setSize(count);
        yCoordCalc.getCoordinates(lowValues.getItemsArray(), lowCoords.getItemsArray(), count);
    }
}
