/*
 * Extends the rollover modifier so that each touch down or move also fills the information panel.
 * For every renderable series it hit-tests a vertical slice at the touch and reads the hit point's
 * y-value. It then sends the series name, value and marker position to the Customer_Log_DashBoard
 * held in the modifier surface view's tag.
 */
package com.dradeto.smartlite.ixvevio;

import android.graphics.PointF;

import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.modifiers.RolloverModifier;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;

import java.util.Iterator;

/**
 * Modifier that draws the rollover line and resolves the
 * nearby data point values for the information panel.
 */
public class R_ChartModifer extends RolloverModifier {

    /**
     * One hit-test result is reused for every series and every touch, so each hit test overwrites
     * its fields.
     */
    private final HitTestInfo Hit = new HitTestInfo();

    private void DrawDataPoint(PointF rollOver) {
        getPointRelativeTo(rollOver, getModifierSurface());
        RenderableSeriesCollection SeriesCol = getParentSurface().getRenderableSeries();

        Customer_Log_DashBoard parent = (Customer_Log_DashBoard) getModifierSurface().getView().getTag();

        try {
            Iterator<IRenderableSeries> i = SeriesCol.iterator();
            // Counts every series, hit or not, so slot i always matches the i-th series; a series
            // that misses keeps its last shown values.
            int index = 0;
            while (i.hasNext()) {
                IRenderableSeries series = i.next();
                series.verticalSliceHitTest(Hit, rollOver.x, rollOver.y);

                if (Hit.isHit && Hit.isWithinDataBounds) {
                    Double yValue = (Double) ((XyDataSeries) series.getDataSeries()).getYValues().get(Hit.dataSeriesIndex);

                    // Converts the data value to a screen y, so the marker sits on the data point
                    // under the rollover line's x.
                    Float yCoord = series.getYAxis().getCurrentCoordinateCalculator().getCoordinate(yValue);
                    PointF point = new PointF(Hit.hitTestPoint.x, yCoord);

                    parent.setSeriesValue(index, series.getDataSeries().getSeriesName(), yValue);
                    parent.setPoint(index, point);
                }

                index++;
            }

            parent.invalidatePoints();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handleMasterTouchDownEvent(PointF point) {
        DrawDataPoint(point);

        super.handleMasterTouchDownEvent(point);
    }

    @Override
    protected void handleMasterTouchMoveEvent(PointF point) {
        DrawDataPoint(point);

        super.handleMasterTouchMoveEvent(point);
    }

    @Override
    protected void handleMasterTouchUpEvent(PointF point) {
        // Only the base handling runs on release, so the panel keeps the last values shown.
        super.handleMasterTouchUpEvent(point);
    }
}
