/*
 * Tests a touch point against one candlestick, the point at hitTestInfo.pointSeriesIndex in the
 * OHLC render pass. In 2D it counts as a hit inside the open-close body rectangle or within the
 * hit-test radius of the high-low wick. It also records whether the touch lies within the
 * column-wide X band around the candle. In vertical charts only that column band decides the hit.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.OhlcRenderPassData;
import com.ixvevio.drawing.utility.PointUtil;

public class CandlestickHitProvider implements IHitProvider<OhlcRenderPassData>{

    @Override
    public void update2D(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, OhlcRenderPassData renderPassData) {
        float currentX = hitTestInfo.hitTestPoint.x;
        float currentY = hitTestInfo.hitTestPoint.y;
        int pointSeriesIndex = hitTestInfo.pointSeriesIndex;
        float xAxisDrawingCoord = renderPassData.xCoords.get(pointSeriesIndex);
        float openYCoord = renderPassData.openCoords.get(pointSeriesIndex);
        float closeYCoord = renderPassData.closeCoords.get(pointSeriesIndex);

        float highYCoord = renderPassData.highCoords.get(pointSeriesIndex);
        float lowYCoord = renderPassData.lowCoords.get(pointSeriesIndex);

        float dataPointWidth = renderPassData.dataPointWidthPx;
        // The body spans half the data point width on each side of the candle centre; for example,
        // a width of 12 px gives 6 px, so a centre at 100 spans 94 to 106.
        float halfDataPointWidth = dataPointWidth / 2;

        // body of the candle between open and close
        float rectHalfWidth = halfDataPointWidth;
        float left = xAxisDrawingCoord - rectHalfWidth;
        // Open and close are ordered so top is the smaller screen coordinate: open 120 and close
        // 100 give top 100 and bottom 120, whether the candle is rising or falling.
        float top = openYCoord < closeYCoord ? openYCoord : closeYCoord;
        float right = xAxisDrawingCoord + rectHalfWidth;
        float bottom = openYCoord < closeYCoord ? closeYCoord : openYCoord;

        boolean isTouchInsideOpenClose = PointUtil.isInBounds(currentX, currentY, left, top, right, bottom);

        // Hit test against the wick between high and low
        float distanceToHigh = PointUtil.distanceFromLineSegment(currentX, currentY, xAxisDrawingCoord,
                highYCoord, xAxisDrawingCoord, lowYCoord);

        // The wick is the vertical segment at the candle centre from high to low, and the distance
        // to it must be strictly below the radius; a touch exactly at the radius misses.
        boolean isTouchingHighLowLine = distanceToHigh < hitTestInfo.hitTestRadius;

        // The non-short-circuit OR combines two flags that are already computed, so the body and
        // wick tests do not depend on each other.
        hitTestInfo.isHit = isTouchInsideOpenClose | isTouchingHighLowLine;
        // The data-bounds check uses the same half width as the body, so it covers the candle's
        // full column.
        hitTestInfo.isWithinDataBounds = HitTestHelpers.isPointWithinXBoundsColumn(hitTestInfo, renderPassData, halfDataPointWidth);
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo, IRenderableSeries renderableSeries, OhlcRenderPassData renderPassData) {
        boolean isWithinBounds = HitTestHelpers.isPointWithinXBounds(hitTestInfo.hitTestPoint, renderableSeries, renderPassData);
        hitTestInfo.isWithinDataBounds = isWithinBounds;

        float dataPointWidth = renderPassData.dataPointWidthPx;
        float halfDataPointWidth = dataPointWidth / 2;

        boolean isHit = HitTestHelpers.isPointWithinXBoundsColumn(hitTestInfo, renderPassData, halfDataPointWidth);
        hitTestInfo.isHit = isHit;
    }
    
}
