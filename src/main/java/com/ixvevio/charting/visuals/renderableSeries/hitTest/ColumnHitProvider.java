/*
 * Tests a touch point against one column, the point at hitTestInfo.pointSeriesIndex in the column
 * render pass. In 2D the hit rectangle spans the column pixel width around the point's X and runs
 * from the zero line to the point's Y. In vertical charts only the column band around the point's
 * X decides the hit, and the series' X range gives the data-bounds flag.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ColumnRenderPassData;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.utility.PointUtil;

public class ColumnHitProvider implements IHitProvider<ColumnRenderPassData>{

    @Override
    public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, ColumnRenderPassData renderPassData){
        final PointF currentPoint = hitTestInfo.hitTestPoint;
        float currentX = currentPoint.x;
        float currentY = currentPoint.y;

        FloatValues xValues = renderPassData.xCoords;
        FloatValues yValues = renderPassData.yCoords;
        int pointIndex = hitTestInfo.pointSeriesIndex;
        float x = xValues.get(pointIndex);
        float y = yValues.get(pointIndex);

        float columnWidth = renderPassData.columnPixelWidth;
        float columnWidthHalf = columnWidth / 2;
        // The zero line is the column's baseline, so the rectangle always joins it to the value's
        // Y.
        float zeroLineCoordinate = renderPassData.zeroLineCoord;

        float left = x - columnWidthHalf;
        // Ordering handles columns on either side of the baseline: with the zero line at 300, a
        // value at 180 gives top 180 and bottom 300, and a value at 350 gives top 300 and bottom
        // 350.
        float top = zeroLineCoordinate > y ? y : zeroLineCoordinate;
        float right = x + columnWidthHalf;
        float bottom = zeroLineCoordinate > y ? zeroLineCoordinate : y;

        boolean isTouchInsideOpenClose = PointUtil.isInBounds(currentX, currentY, left, top, right, bottom);

        hitTestInfo.isHit = isTouchInsideOpenClose;
        // The data-bounds flag uses the same half column width, so it is true anywhere over the
        // column's width whatever the touch Y.
        hitTestInfo.isWithinDataBounds = HitTestHelpers.isPointWithinXBoundsColumn(hitTestInfo, renderPassData, columnWidthHalf);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, ColumnRenderPassData renderPassData){
        boolean isWithinBounds = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, renderPassData);
        hitTestInfo.isWithinDataBounds = isWithinBounds;

        float columnWidth = renderPassData.columnPixelWidth;
        float columnWidthHalf = columnWidth / 2;

        boolean isHit = HitTestHelpers.isPointWithinXBoundsColumn(hitTestInfo, renderPassData, columnWidthHalf);
        hitTestInfo.isHit = isHit;
    }
}
