/*
 * Tests a touch point against one error bar, the point at hitTestInfo.pointSeriesIndex in the
 * error-bars render pass. It builds a rectangle that runs along the error direction between the
 * low and high coordinates and spans a width around the point across it. Error mode can replace
 * one end of that rectangle with the touch coordinate itself. The touch is then checked against
 * the rectangle, and vertical charts only use the column band around the point.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.ErrorDirection;
import com.ixvevio.charting.visuals.renderableSeries.ErrorMode;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

public class ErrorBarsHitProvider implements IHitProvider<ErrorBarsRenderPassData> {

    @Override
    public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, ErrorBarsRenderPassData renderPassData) {
        float currentX = hitTestInfo.hitTestPoint.x;
        float currentY = hitTestInfo.hitTestPoint.y;
        int pointSeriesIndex = hitTestInfo.pointSeriesIndex;
        float xCoord = renderPassData.xCoords.get(pointSeriesIndex);
        float yCoord = renderPassData.yCoords.get(pointSeriesIndex);

        float errorTop = renderPassData.highCoords.get(pointSeriesIndex);
        float errorBot = renderPassData.lowCoords.get(pointSeriesIndex);

        // The width is at least the hit-test radius, so thin bars stay easy to touch: a 4 px data
        // point with a 10 px radius gives a 10 px band, 5 px on each side.
        float dataPointWidth = Math.max(hitTestInfo.hitTestRadius, renderPassData.dataPointWidthPx);
        float halfDataPointWidth = dataPointWidth / 2;

        // Horizontal bars run along screen X from low to high, while vertical bars run along
        // screen Y, so the orientation decides which rectangle edges carry the error values.
        boolean horizontal = renderPassData.errorDirection == ErrorDirection.Horizontal;

        // In High mode only the high side is drawn, so the low end is moved onto the touch
        // coordinate and the rectangle edge passes through the touch itself.
        if (renderPassData.errorMode == ErrorMode.High) {
            if (horizontal)
                errorBot = currentX;
            else errorBot = currentY;
        }
        // Low mode mirrors High mode: the high end is moved onto the touch coordinate.
        if (renderPassData.errorMode == ErrorMode.Low) {
            if (horizontal)
                errorTop = currentX;
            else errorTop = currentY;
        }

        // For horizontal bars the error ends give left and right and the width is centred on
        // yCoord; for vertical bars the width is centred on xCoord and the error ends give top and
        // bottom.
        float left = horizontal ? errorBot : xCoord - halfDataPointWidth;
        float top = horizontal ? yCoord - halfDataPointWidth : errorTop;
        float right = horizontal ? errorTop : xCoord + halfDataPointWidth;
        float bottom = horizontal ? yCoord + halfDataPointWidth : errorBot;

        boolean isTouchInsideOpenClose = PointUtil.isInBounds(currentX, currentY, left, top, right, bottom);
        hitTestInfo.isHit = isTouchInsideOpenClose;

        // The data-bounds flag uses the widened half width, so it grows along with the hit band.
        hitTestInfo.isWithinDataBounds = HitTestHelpers.isPointWithinXBoundsColumn(hitTestInfo, renderPassData, halfDataPointWidth);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, ErrorBarsRenderPassData renderPassData) {
        boolean isWithinBounds = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, renderPassData);
        hitTestInfo.isWithinDataBounds = isWithinBounds;

        float dataPointWidth = renderPassData.dataPointWidthPx;
        float halfDataPointWidth = dataPointWidth / 2;

        boolean isHit = HitTestHelpers.isPointWithinXBoundsColumn(hitTestInfo, renderPassData, halfDataPointWidth);
        hitTestInfo.isHit = isHit;
    }

}
