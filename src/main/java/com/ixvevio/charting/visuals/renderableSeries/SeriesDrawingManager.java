/*
 * Turns the pixel coordinates of one series render pass into batched calls on drawing contexts,
 * swapping x and y on vertical charts. beginDraw must run first: it stores the render context that
 * every draw call passes on and the orientation that addPoint and addRect read. Each iterate
 * method walks the coordinate arrays, appends vertices to a reusable CoordinateBuffer, and hands
 * them to flush, which draws once enough floats are present and then empties the buffer. Colours
 * come either from a fixed IPathColor or from a provider fed by palette colours through colorAt or
 * candleColorAt. endDraw releases the context and empties the three buffers.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.PaletteProviderBase;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

import java.util.Arrays;

/**
 * Turns the coordinates of a render pass into drawing calls. Coordinates come in axis space (x
 * along the X axis); on a vertical chart they are swapped to screen space here. NaN coordinates
 * are skipped; for lines, mountains and bands they break the path unless gaps are closed.
 * <p>
 * The drawing contexts receive interleaved screen coordinates with a start index and a count of
 * floats: points for line strips, triangle strips and markers, x1,y1,x2,y2 for lines, and
 * left,top,right,bottom for rectangles.
 * <p>
 * Several callers pass arguments in another order than the interface names them: the line,
 * mountain and band flags are (isDigitalLine, closeGaps[, flipCoordinates]); iterateColumns gets
 * the fill context and colour, then the stroke context and colour, then (zeroLine, columnWidth);
 * iterateColumnsAsLines ends with the zero line; iterateCandlestisks gets the fill context and
 * up/down fills (or fill provider), the stroke context and up/down pens (or pen provider), and the
 * coordinates as open, high, low, close; drawTexture gets the corner coordinates. The parameters
 * below are named by what the callers pass.
 */
public class SeriesDrawingManager implements ISeriesDrawingManager {
    /**
     * Main scratch buffer shared by every method here; each method that fills it empties it again
     * through flush or clear before returning, so the next call starts from size 0.
     */
    private final CoordinateBuffer buffer = new CoordinateBuffer();
    /**
     * Collects the down bars or lines in the fixed-colour OHLC and candle-line overloads, so up
     * and down items are each drawn with a single call.
     */
    private final CoordinateBuffer downBuffer = new CoordinateBuffer();
    /**
     * Holds candle outlines while buffer holds the bodies built in the same loop, so the two can
     * be drawn with different contexts and colours.
     */
    private final CoordinateBuffer strokeBuffer = new CoordinateBuffer();

    /**
     * Set by beginDraw and null after endDraw; draw, flush, drawTexture, drawLine and drawBox all
     * dereference it, so they are only usable between the two calls.
     */
    private IRenderContext2D renderContext;
    /**
     * Read on every addPoint and addRect, so the orientation from beginDraw applies to the whole
     * pass.
     */
    private boolean isVerticalChart;

    @Override
    public void beginDraw(IRenderContext2D renderContext, ISeriesRenderPassData renderPassData) {
        this.renderContext = renderContext;
        this.isVerticalChart = renderPassData.isVerticalChart();
    }

    @Override
    public void endDraw() {
        // clear only resets the size, so arrays that grew during a frame keep their capacity for
        // the next one.
        renderContext = null;
        buffer.clear();
        downBuffer.clear();
        strokeBuffer.clear();
    }

    @Override
    public void iteratePoints(IDrawingContext drawingContext, IPathColor pathColor, FloatValues xCoords, FloatValues yCoords) {
        // With no provider, colorAt returns pathColor for every point, so all valid points form a
        // single run and a single draw.
        iteratePoints(drawingContext, pathColor, null, xCoords, yCoords, null);
    }

    @Override
    public void iteratePoints(IDrawingContext drawingContext, IDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, IPointMarkerPaletteProvider paletteProvider) {
        // The palette provider is dereferenced directly here, so it must be non-null; its colours
        // are indexed like the coordinates.
        iteratePoints(drawingContext, null, colorProvider, xCoords, yCoords, paletteProvider.getPointMarkerColors());
    }

    /**
     * Consecutive points of one colour are drawn with one call.
     */
    private void iteratePoints(IDrawingContext drawingContext, IPathColor pathColor, IDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, IntegerValues colors) {
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();

        // Starts as null so the first valid point triggers a flush of the still-empty buffer,
        // which draws nothing, and then opens the first run. Example: colours A, A, B give one
        // call for A with 4 floats and one for B with 2.
        IPathColor runColor = null;
        for (int i = 0, count = xCoords.size(); i < count; i++) {
            final float x = xs[i];
            final float y = ys[i];
            if (Float.isNaN(x) || Float.isNaN(y)) {
                continue;
            }

            final IPathColor color = colorAt(pathColor, colorProvider, colors, i);
            // Identity comparison: a run continues only while colorAt hands back the same object.
            if (color != runColor) {
                // A minimum of 2 floats means even a single point is drawn.
                flush(drawingContext, runColor, buffer, 2);
                runColor = color;
            }
            addPoint(buffer, x, y);
        }
        flush(drawingContext, runColor, buffer, 2);
    }

    @Override
    public void iterateMountainArea(IDrawingContext drawingContext, IPathColor pathColor, FloatValues xCoords, FloatValues yCoords, boolean isDigitalLine, boolean closeGaps, float baseline) {
        iterateMountainArea(drawingContext, pathColor, null, xCoords, yCoords, null, isDigitalLine, closeGaps, baseline);
    }

    @Override
    public void iterateMountainArea(IDrawingContext drawingContext, IDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, IFillPaletteProvider fillPaletteProvider, boolean isDigitalLine, boolean closeGaps, float baseline) {
        iterateMountainArea(drawingContext, null, colorProvider, xCoords, yCoords, fillPaletteProvider.getFillColors(), isDigitalLine, closeGaps, baseline);
    }

    /**
     * Builds a triangle strip of (point, baseline) vertex pairs. The area between two points takes
     * the colour of the first one; a colour change ends the strip at the second point and starts
     * the next one there.
     */
    private void iterateMountainArea(IDrawingContext drawingContext, IPathColor pathColor, IDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, IntegerValues colors, boolean isDigitalLine, boolean closeGaps, float baseline) {
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();

        IPathColor runColor = null;
        // The previous y, used by digital lines to carry the old height across to the new x.
        float lastY = Float.NaN;
        for (int i = 0, count = xCoords.size(); i < count; i++) {
            final float x = xs[i];
            final float y = ys[i];
            if (Float.isNaN(x) || Float.isNaN(y)) {
                if (!closeGaps) {
                    // The minimum of 8 floats is two vertex pairs, one quad; a lone point before a
                    // gap produces no area.
                    flush(drawingContext, runColor, buffer, 8);
                }
                continue;
            }

            // For a digital line a step pair at the new x with the old height is added first.
            // Example: points (0,10) and (5,20) with baseline 30 give
            // (0,10),(0,30),(5,10),(5,30),(5,20),(5,30).
            if (buffer.size > 0 && isDigitalLine) {
                addPoint(buffer, x, lastY);
                addPoint(buffer, x, baseline);
            }
            addPoint(buffer, x, y);
            addPoint(buffer, x, baseline);

            final IPathColor color = colorAt(pathColor, colorProvider, colors, i);
            // More than 4 floats means there is area before the current pair; the first point
            // alone only sets the run colour. After the flush the current pair is added again so
            // the next strip joins the previous one without a gap.
            if (color != runColor && buffer.size > 4) {
                flush(drawingContext, runColor, buffer, 8);
                addPoint(buffer, x, y);
                addPoint(buffer, x, baseline);
            }
            // Set after the check, so the area leading up to this point keeps the previous colour.
            runColor = color;
            lastY = y;
        }
        flush(drawingContext, runColor, buffer, 8);
    }

    /**
     * Fills between the two lines with a triangle strip of (y, y1) vertex pairs, split where the
     * lines cross: fillYColor where Y is above Y1, fillY1Color elsewhere. Above means a smaller
     * pixel coordinate unless the Y axis coordinates are flipped.
     */
    @Override
    public void iterateBandArea(IDrawingContext drawingContext, IPathColor fillYColor, IPathColor fillY1Color, FloatValues xCoords, FloatValues yCoords, FloatValues y1Coords, boolean isDigitalLine, boolean closeGaps, boolean flipCoordinates) {
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();
        final float[] y1s = y1Coords.getItemsArray();

        // The previous point is kept to interpolate where the two lines cross.
        float lastX = Float.NaN, lastY = Float.NaN, lastY1 = Float.NaN;
        // With nothing drawn yet the flush at a gap is empty, so this starting value only matters
        // once a point has been added.
        boolean lastIsYAbove = false;
        for (int i = 0, count = xCoords.size(); i < count; i++) {
            final float x = xs[i];
            final float y = ys[i];
            final float y1 = y1s[i];
            if (Float.isNaN(x) || Float.isNaN(y) || Float.isNaN(y1)) {
                if (!closeGaps) {
                    flush(drawingContext, lastIsYAbove ? fillYColor : fillY1Color, buffer, 8);
                }
                continue;
            }

            // Equal values count as not above, so touching lines take fillY1Color.
            final boolean isYAbove = flipCoordinates ? y > y1 : y < y1;
            if (buffer.size > 0) {
                if (isDigitalLine) {
                    addPoint(buffer, x, lastY);
                    addPoint(buffer, x, lastY1);
                } else if (isYAbove != lastIsYAbove) {
                    // The lines cross between the two points: both strips end and start at the
                    // crossing.
                    final float lastDistance = lastY - lastY1;
                    // Linear interpolation of where y minus y1 reaches zero. Example: last
                    // distance 10-20=-10, current 30-20=10, fraction -10/(-20)=0.5, so the
                    // crossing lies halfway. The denominator cannot be zero here, because equal
                    // distances would give equal isYAbove values.
                    final float fraction = lastDistance / (lastDistance - (y - y1));
                    final float crossX = lastX + (x - lastX) * fraction;
                    final float crossY = lastY + (y - lastY) * fraction;
                    // The crossing is added as a degenerate (y, y1) pair because both lines meet
                    // there, closing the old strip to a point.
                    addPoint(buffer, crossX, crossY);
                    addPoint(buffer, crossX, crossY);
                    flush(drawingContext, lastIsYAbove ? fillYColor : fillY1Color, buffer, 8);
                    // The next strip starts at the same crossing, so the two fills meet exactly.
                    addPoint(buffer, crossX, crossY);
                    addPoint(buffer, crossX, crossY);
                }
                // Digital lines do not interpolate: the strip is ended after the step pair at the
                // new x, and the new colour begins from this point.
                if (isDigitalLine && isYAbove != lastIsYAbove) {
                    flush(drawingContext, lastIsYAbove ? fillYColor : fillY1Color, buffer, 8);
                }
            }
            // Pairs are always ordered y then y1, which keeps the strip's winding consistent.
            addPoint(buffer, x, y);
            addPoint(buffer, x, y1);

            lastX = x;
            lastY = y;
            lastY1 = y1;
            lastIsYAbove = isYAbove;
        }
        flush(drawingContext, lastIsYAbove ? fillYColor : fillY1Color, buffer, 8);
    }

    @Override
    public void iterateLines(IDrawingContext drawingContext, IPathColor pathColor, FloatValues xCoords, FloatValues yCoords, boolean isDigitalLine, boolean closeGaps) {
        iterateLines(drawingContext, pathColor, null, xCoords, yCoords, null, isDigitalLine, closeGaps);
    }

    @Override
    public void iterateLines(IDrawingContext drawingContext, IDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider paletteProvider, boolean isDigitalLine, boolean closeGaps) {
        iterateLines(drawingContext, null, colorProvider, xCoords, yCoords, paletteProvider.getStrokeColors(), isDigitalLine, closeGaps);
    }

    /**
     * Builds line strips; a digital line goes horizontally to the next x, then vertically to its y.
     * A segment takes the colour of its first point; a colour change ends the strip at the second
     * point and starts the next one there.
     */
    private void iterateLines(IDrawingContext drawingContext, IPathColor pathColor, IDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, IntegerValues colors, boolean isDigitalLine, boolean closeGaps) {
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();

        // Same run tracking as the mountain area: the colour of the previous point and its y for
        // digital steps.
        IPathColor runColor = null;
        float lastY = Float.NaN;
        for (int i = 0, count = xCoords.size(); i < count; i++) {
            final float x = xs[i];
            final float y = ys[i];
            if (Float.isNaN(x) || Float.isNaN(y)) {
                if (!closeGaps) {
                    // 4 floats is one segment, so an isolated point between gaps draws no line.
                    flush(drawingContext, runColor, buffer, 4);
                }
                continue;
            }

            // The corner point (x, lastY) makes the horizontal step before the vertical one.
            if (buffer.size > 0 && isDigitalLine) {
                addPoint(buffer, x, lastY);
            }
            addPoint(buffer, x, y);

            final IPathColor color = colorAt(pathColor, colorProvider, colors, i);
            // More than 2 floats means the strip already holds a segment ending here; the current
            // point is re-added after the flush so consecutive strips share it.
            if (color != runColor && buffer.size > 2) {
                flush(drawingContext, runColor, buffer, 4);
                addPoint(buffer, x, y);
            }
            runColor = color;
            lastY = y;
        }
        flush(drawingContext, runColor, buffer, 4);
    }

    @Override
    public void iterateColumns(IDrawingContext fillDrawingContext, IPathColor fillColor, IDrawingContext strokeDrawingContext, IPathColor strokeColor, FloatValues xCoords, FloatValues yCoords, float zeroLine, float columnWidth) {
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();
        final float halfWidth = columnWidth / 2;

        for (int i = 0, count = xCoords.size(); i < count; i++) {
            final float x = xs[i];
            final float y = ys[i];
            if (!Float.isNaN(x) && !Float.isNaN(y)) {
                // addRect sorts the corners, so columns below the zero line produce the same left,
                // top, right, bottom order.
                addRect(buffer, x - halfWidth, y, x + halfWidth, zeroLine);
            }
        }

        // draw leaves the buffer filled, so the same rectangles are then stroked; flush clears it
        // afterwards.
        draw(fillDrawingContext, fillColor, buffer);
        // 4 floats is one rectangle.
        flush(strokeDrawingContext, strokeColor, buffer, 4);
    }

    @Override
    public void iterateColumns(IDrawingContext fillDrawingContext, IDynamicPathColorProvider fillColorProvider, IDrawingContext strokeDrawingContext, IDynamicPathColorProvider strokeColorProvider, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider strokePaletteProvider, IFillPaletteProvider fillPaletteProvider, float zeroLine, float columnWidth) {
        // The palette providers may be null here; colorAt then uses the default colour for every
        // column.
        final IntegerValues fillColors = fillPaletteProvider != null ? fillPaletteProvider.getFillColors() : null;
        final IntegerValues strokeColors = strokePaletteProvider != null ? strokePaletteProvider.getStrokeColors() : null;
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();
        final float halfWidth = columnWidth / 2;

        for (int i = 0, count = xCoords.size(); i < count; i++) {
            final float x = xs[i];
            final float y = ys[i];
            if (Float.isNaN(x) || Float.isNaN(y)) {
                continue;
            }

            addRect(buffer, x - halfWidth, y, x + halfWidth, zeroLine);
            // Each column is filled and stroked on its own, since each can carry its own colours.
            draw(fillDrawingContext, colorAt(null, fillColorProvider, fillColors, i), buffer);
            flush(strokeDrawingContext, colorAt(null, strokeColorProvider, strokeColors, i), buffer, 4);
        }
    }

    @Override
    public void iterateColumnsAsLines(IDrawingContext drawingContext, IPathColor pathColor, FloatValues xCoords, FloatValues yCoords, float zeroLine) {
        iterateColumnsAsLines(drawingContext, pathColor, null, xCoords, yCoords, null, zeroLine);
    }

    @Override
    public void iterateColumnsAsLines(IDrawingContext drawingContext, IDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, IStrokePaletteProvider paletteProvider, float zeroLine) {
        iterateColumnsAsLines(drawingContext, null, colorProvider, xCoords, yCoords, paletteProvider.getStrokeColors(), zeroLine);
    }

    /**
     * One line per point from the zero line to the point; consecutive lines of one colour are
     * drawn with one call.
     */
    private void iterateColumnsAsLines(IDrawingContext drawingContext, IPathColor pathColor, IDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues yCoords, IntegerValues colors, float zeroLine) {
        final float[] xs = xCoords.getItemsArray();
        final float[] ys = yCoords.getItemsArray();

        // Consecutive columns of one colour are batched as in iteratePoints.
        IPathColor runColor = null;
        for (int i = 0, count = xCoords.size(); i < count; i++) {
            final float x = xs[i];
            final float y = ys[i];
            if (Float.isNaN(x) || Float.isNaN(y)) {
                continue;
            }

            final IPathColor color = colorAt(pathColor, colorProvider, colors, i);
            if (color != runColor) {
                flush(drawingContext, runColor, buffer, 4);
                runColor = color;
            }
            // Each line is a zero-line point followed by the data point, matching the x1,y1,x2,y2
            // layout.
            addPoint(buffer, x, zeroLine);
            addPoint(buffer, x, y);
        }
        flush(drawingContext, runColor, buffer, 4);
    }

    @Override
    public void iterateOhlc(IDrawingContext drawingContext, IPathColor upColor, IPathColor downColor, FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords, DoubleValues openValues, DoubleValues closeValues, float dataPointWidth) {
        final float[] xs = xCoords.getItemsArray();
        final float[] opens = openCoords.getItemsArray();
        final float[] highs = highCoords.getItemsArray();
        final float[] lows = lowCoords.getItemsArray();
        final float[] closes = closeCoords.getItemsArray();
        final float halfWidth = dataPointWidth / 2;

        for (int i = 0, count = xCoords.size(); i < count; i++) {
            if (isValidOhlc(xs[i], opens[i], highs[i], lows[i], closes[i])) {
                // Direction comes from data values, not pixels, so it does not depend on which way
                // the axis runs; close equal to open counts as up.
                final CoordinateBuffer target = isUp(openValues, closeValues, i) ? buffer : downBuffer;
                // NaN in any of the five coordinates drops the whole bar.
                addOhlcBar(target, xs[i], opens[i], highs[i], lows[i], closes[i], halfWidth);
            }
        }

        // Up bars are drawn first, so down bars are drawn on top where they overlap.
        flush(drawingContext, upColor, buffer, 4);
        flush(drawingContext, downColor, downBuffer, 4);
    }

    @Override
    public void iterateOhlc(IDrawingContext drawingContext, ICandlestickDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords, DoubleValues openValues, DoubleValues closeValues, IStrokePaletteProvider paletteProvider, float dataPointWidth) {
        // A null palette provider leaves every bar with its up or down colour.
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getStrokeColors() : null;
        final float[] xs = xCoords.getItemsArray();
        final float[] opens = openCoords.getItemsArray();
        final float[] highs = highCoords.getItemsArray();
        final float[] lows = lowCoords.getItemsArray();
        final float[] closes = closeCoords.getItemsArray();
        final float halfWidth = dataPointWidth / 2;

        for (int i = 0, count = xCoords.size(); i < count; i++) {
            if (isValidOhlc(xs[i], opens[i], highs[i], lows[i], closes[i])) {
                addOhlcBar(buffer, xs[i], opens[i], highs[i], lows[i], closes[i], halfWidth);
                // One flush per bar, because candleColorAt can choose a different colour for each.
                flush(drawingContext, candleColorAt(colorProvider, colors, openValues, closeValues, i), buffer, 4);
            }
        }
    }

    /**
     * Three lines of two points each: the high-low bar, the open tick to the left and the close
     * tick to the right. Example: x=10, half width 3, open 40, close 30 give ticks (7,40)-(10,40)
     * and (10,30)-(13,30).
     */
    private void addOhlcBar(CoordinateBuffer target, float x, float open, float high, float low, float close, float halfWidth) {
        addPoint(target, x, high);
        addPoint(target, x, low);
        addPoint(target, x - halfWidth, open);
        addPoint(target, x, open);
        addPoint(target, x, close);
        addPoint(target, x + halfWidth, close);
    }

    @Override
    public void iterateCandlesticksAsLines(IDrawingContext drawingContext, IPathColor upColor, IPathColor downColor, FloatValues xCoords, FloatValues highCoords, FloatValues lowCoords, DoubleValues openValues, DoubleValues closeValues) {
        final float[] xs = xCoords.getItemsArray();
        final float[] highs = highCoords.getItemsArray();
        final float[] lows = lowCoords.getItemsArray();

        for (int i = 0, count = xCoords.size(); i < count; i++) {
            final float x = xs[i];
            // Only x, high and low are checked, because the open and close values are used just
            // for the direction.
            if (!Float.isNaN(x) && !Float.isNaN(highs[i]) && !Float.isNaN(lows[i])) {
                final CoordinateBuffer target = isUp(openValues, closeValues, i) ? buffer : downBuffer;
                addPoint(target, x, highs[i]);
                addPoint(target, x, lows[i]);
            }
        }

        flush(drawingContext, upColor, buffer, 4);
        flush(drawingContext, downColor, downBuffer, 4);
    }

    @Override
    public void iterateCandlesticksAsLines(IDrawingContext drawingContext, ICandlestickDynamicPathColorProvider colorProvider, FloatValues xCoords, FloatValues highCoords, FloatValues lowCoords, DoubleValues openValues, DoubleValues closeValues, IStrokePaletteProvider paletteProvider) {
        final IntegerValues colors = paletteProvider != null ? paletteProvider.getStrokeColors() : null;
        final float[] xs = xCoords.getItemsArray();
        final float[] highs = highCoords.getItemsArray();
        final float[] lows = lowCoords.getItemsArray();

        for (int i = 0, count = xCoords.size(); i < count; i++) {
            final float x = xs[i];
            if (!Float.isNaN(x) && !Float.isNaN(highs[i]) && !Float.isNaN(lows[i])) {
                addPoint(buffer, x, highs[i]);
                addPoint(buffer, x, lows[i]);
                // Each line is flushed at once so its own colour applies.
                flush(drawingContext, candleColorAt(colorProvider, colors, openValues, closeValues, i), buffer, 4);
            }
        }
    }

    /**
     * Fills the bodies first, then strokes their outlines and the wicks over them.
     */
    @Override
    public void iterateCandlestisks(IDrawingContext fillDrawingContext, IPathColor fillUpColor, IPathColor fillDownColor, IDrawingContext strokeDrawingContext, IPathColor strokeUpColor, IPathColor strokeDownColor, FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords, DoubleValues openValues, DoubleValues closeValues, float dataPointWidth) {
        final float[] xs = xCoords.getItemsArray();
        final float[] opens = openCoords.getItemsArray();
        final float[] highs = highCoords.getItemsArray();
        final float[] lows = lowCoords.getItemsArray();
        final float[] closes = closeCoords.getItemsArray();
        final float halfWidth = dataPointWidth / 2;

        // Up candles go to buffer and strokeBuffer, down candles to downBuffer and a second pass.
        for (int pass = 0; pass < 2; pass++) {
            // The loop over all points runs twice, once per direction, so every body and outline
            // of one direction shares a single draw per context.
            final boolean up = pass == 0;
            for (int i = 0, count = xCoords.size(); i < count; i++) {
                if (isValidOhlc(xs[i], opens[i], highs[i], lows[i], closes[i]) && isUp(openValues, closeValues, i) == up) {
                    // The body spans open to close; addRect sorts the corners whichever is larger.
                    addRect(buffer, xs[i] - halfWidth, opens[i], xs[i] + halfWidth, closes[i]);
                    addCandleOutline(strokeBuffer, xs[i], opens[i], highs[i], lows[i], closes[i], halfWidth);
                }
            }
            // Fill is flushed before the stroke so the outlines and wicks are drawn over the
            // bodies.
            flush(fillDrawingContext, up ? fillUpColor : fillDownColor, buffer, 4);
            flush(strokeDrawingContext, up ? strokeUpColor : strokeDownColor, strokeBuffer, 4);
        }
    }

    @Override
    public void iterateCandlestisks(IDrawingContext fillDrawingContext, ICandlestickDynamicPathColorProvider fillColorProvider, IDrawingContext strokeDrawingContext, ICandlestickDynamicPathColorProvider strokeColorProvider, FloatValues xCoords, FloatValues openCoords, FloatValues highCoords, FloatValues lowCoords, FloatValues closeCoords, DoubleValues openValues, DoubleValues closeValues, IFillPaletteProvider fillPaletteProvider, IStrokePaletteProvider strokePaletteProvider, float dataPointWidth) {
        // Null palette providers make candleColorAt fall back to the provider's up or down colour.
        final IntegerValues fillColors = fillPaletteProvider != null ? fillPaletteProvider.getFillColors() : null;
        final IntegerValues strokeColors = strokePaletteProvider != null ? strokePaletteProvider.getStrokeColors() : null;
        final float[] xs = xCoords.getItemsArray();
        final float[] opens = openCoords.getItemsArray();
        final float[] highs = highCoords.getItemsArray();
        final float[] lows = lowCoords.getItemsArray();
        final float[] closes = closeCoords.getItemsArray();
        final float halfWidth = dataPointWidth / 2;

        for (int i = 0, count = xCoords.size(); i < count; i++) {
            if (isValidOhlc(xs[i], opens[i], highs[i], lows[i], closes[i])) {
                // Body and outline are drawn per candle, each with its own colour from the fill
                // and stroke providers.
                addRect(buffer, xs[i] - halfWidth, opens[i], xs[i] + halfWidth, closes[i]);
                flush(fillDrawingContext, candleColorAt(fillColorProvider, fillColors, openValues, closeValues, i), buffer, 4);

                addCandleOutline(strokeBuffer, xs[i], opens[i], highs[i], lows[i], closes[i], halfWidth);
                flush(strokeDrawingContext, candleColorAt(strokeColorProvider, strokeColors, openValues, closeValues, i), strokeBuffer, 4);
            }
        }
    }

    /**
     * Adds the four sides of the body and the two wicks as separate lines. The body end nearer in
     * pixels to the high coordinate is the upper one.
     */
    private void addCandleOutline(CoordinateBuffer target, float x, float open, float high, float low, float close, float halfWidth) {
        // The upper end is chosen by pixel distance to high, so it works whichever way the Y axis
        // runs; a tie picks close. Example: high 10, open 20, close 40 give upper 20 and lower 40,
        // so the wicks are 10 to 20 and 40 to low.
        final boolean isOpenNearHigh = Math.abs(high - open) < Math.abs(high - close);
        final float upper = isOpenNearHigh ? open : close;
        final float lower = isOpenNearHigh ? close : open;
        final float left = x - halfWidth;
        final float right = x + halfWidth;

        addPoint(target, x, high);
        addPoint(target, x, upper);
        addPoint(target, x, lower);
        addPoint(target, x, low);

        // The sides are given as separate point pairs, ordered top or bottom at open, right side,
        // close, left side, each sharing a corner with the next.
        addPoint(target, left, open);
        addPoint(target, right, open);
        addPoint(target, right, open);
        addPoint(target, right, close);
        addPoint(target, right, close);
        addPoint(target, left, close);
        addPoint(target, left, close);
        addPoint(target, left, open);
    }

    @Override
    public void drawTexture(ITexture2D texture, float x1, float y1, float x2, float y2) {
        // On a vertical chart each corner's x and y are swapped before reaching the render
        // context.
        if (isVerticalChart) {
            renderContext.drawTexture(texture, y1, x1, y2, x2);
        } else {
            renderContext.drawTexture(texture, x1, y1, x2, y2);
        }
    }

    @Override
    public void drawLine(float startX, float startY, float endX, float endY, IPen2D pen2D) {
        if (isVerticalChart) {
            renderContext.drawLine(startY, startX, endY, endX, pen2D);
        } else {
            renderContext.drawLine(startX, startY, endX, endY, pen2D);
        }
    }

    @Override
    public void drawBox(float x, float y, float width, float height, IBrush2D brush2D, IPen2D pen2D) {
        // The buffer is borrowed only for its sorting and swapping; a negative width or height
        // still gives left less than right. Example on a vertical chart: x=10, y=20, width 5,
        // height 6 give 20,10,26,15.
        addRect(buffer, x, y, x + width, y + height);
        final float[] rect = buffer.items;
        // The four sorted floats are read straight back as left, top, right, bottom, and the fill
        // comes before the outline.
        renderContext.fillRect(rect[0], rect[1], rect[2], rect[3], brush2D);
        renderContext.drawRect(rect[0], rect[1], rect[2], rect[3], pen2D);
        // Emptied so that later iterate calls start with no leftover rectangle.
        buffer.clear();
    }

    private static boolean isValidOhlc(float x, float open, float high, float low, float close) {
        return !Float.isNaN(x) && !Float.isNaN(open) && !Float.isNaN(high) && !Float.isNaN(low) && !Float.isNaN(close);
    }

    private static boolean isUp(DoubleValues openValues, DoubleValues closeValues, int index) {
        // Reads data values by index, so both value arrays must cover every index the coordinates
        // reach.
        return closeValues.get(index) >= openValues.get(index);
    }

    /**
     * The fixed colour when there is no provider, otherwise the provider's colour for the palette
     * entry; without a palette the entry is the default colour, which maps to the series colour.
     */
    private static IPathColor colorAt(IPathColor pathColor, IDynamicPathColorProvider colorProvider, IntegerValues colors, int index) {
        if (colorProvider == null) {
            return pathColor;
        }
        // Without a palette, every point asks the provider for the default colour.
        return colorProvider.createFromColor(colors != null ? colors.get(index) : PaletteProviderBase.DEFAULT_COLOR);
    }

    /**
     * A palette colour other than the default overrides the up or down colour of the candle.
     */
    private static IPathColor candleColorAt(ICandlestickDynamicPathColorProvider colorProvider, IntegerValues colors, DoubleValues openValues, DoubleValues closeValues, int index) {
        final int color = colors != null ? colors.get(index) : PaletteProviderBase.DEFAULT_COLOR;
        // Example: with no palette, or a palette entry equal to the default, the candle gets the
        // provider's up or down colour depending on isUp.
        if (color != PaletteProviderBase.DEFAULT_COLOR) {
            return colorProvider.createFromColor(color);
        }
        return isUp(openValues, closeValues, index) ? colorProvider.getUpPathColor() : colorProvider.getDownPathColor();
    }

    private void addPoint(CoordinateBuffer target, float x, float y) {
        // Every vertex passes through here, so orientation is handled in one place for all
        // point-based methods.
        if (isVerticalChart) {
            target.add(y, x);
        } else {
            target.add(x, y);
        }
    }

    /**
     * Adds a rectangle given by two corners in axis space as sorted left, top, right, bottom.
     */
    private void addRect(CoordinateBuffer target, float x1, float y1, float x2, float y2) {
        // Corners are sorted after the swap, so the result is in screen order on either
        // orientation.
        if (isVerticalChart) {
            target.add(Math.min(y1, y2), Math.min(x1, x2));
            target.add(Math.max(y1, y2), Math.max(x1, x2));
        } else {
            target.add(Math.min(x1, x2), Math.min(y1, y2));
            target.add(Math.max(x1, x2), Math.max(y1, y2));
        }
    }

    private void draw(IDrawingContext drawingContext, IPathColor pathColor, CoordinateBuffer source) {
        // Unlike flush, this skips only an empty buffer and leaves the contents in place for a
        // following draw.
        if (source.size > 0) {
            drawingContext.draw(renderContext, pathColor, source.items, 0, source.size);
        }
    }

    /**
     * Draws the buffer when it holds at least minCount floats, and empties it in any case.
     */
    private void flush(IDrawingContext drawingContext, IPathColor pathColor, CoordinateBuffer source, int minCount) {
        // Below the minimum the floats are dropped without drawing, which is how lone points and
        // half-built strips are discarded.
        if (source.size >= minCount) {
            drawingContext.draw(renderContext, pathColor, source.items, 0, source.size);
        }
        source.clear();
    }

    /**
     * Growable array of interleaved screen coordinates, reused across frames.
     */
    private static final class CoordinateBuffer {
        /**
         * Starts with room for 128 points and grows by doubling; it never shrinks.
         */
        float[] items = new float[256];
        int size;

        void add(float a, float b) {
            // Only two floats are added per call and the length is at least 256, so a single
            // doubling always makes room.
            if (size + 2 > items.length) {
                items = Arrays.copyOf(items, items.length * 2);
            }
            items[size++] = a;
            items[size++] = b;
        }

        void clear() {
            // Keeps the array, so later calls reuse the capacity already grown.
            size = 0;
        }
    }
}
