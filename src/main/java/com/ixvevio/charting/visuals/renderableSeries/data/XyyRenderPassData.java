/*
 * Adds a second Y column, Y1, mapped with the same Y calculator after X and Y. Both Y columns
 * therefore share one axis, and each coordinate list is sized to the same count.
 */
package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;

public class XyyRenderPassData extends XyRenderPassData {
    public final DoubleValues y1Values = new DoubleValues();
    public final FloatValues y1Coords = new FloatValues();

    @Override
    public void clear() {
        super.clear();

        y1Values.clear();
        y1Coords.clear();
    }

    @Override
    public void dispose() {
        super.dispose();

        y1Values.disposeItems();
        y1Coords.disposeItems();
    }

    @Override
    protected void updateCoords(int count) {
        super.updateCoords(count);

        y1Coords.setSize(count);
        yCoordCalc.getCoordinates(y1Values.getItemsArray(), y1Coords.getItemsArray(), count);
    }
}
