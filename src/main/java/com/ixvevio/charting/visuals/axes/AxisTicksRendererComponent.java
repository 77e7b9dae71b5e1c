/*
 * Builds and draws the short tick marks along one edge of an axis. measure picks the major and
 * minor tick lengths from the axis and reserves the longer one as the component's thickness.
 * arrange turns the axis's major and minor tick coordinates into flat line-segment buffers, and
 * onDraw strokes those buffers with the axis pens. The four nested subclasses differ only in which
 * edge the ticks hang from and whether the ticks run vertically or horizontally. measure should
 * run before arrange so the tick lengths are current, and arrange before onDraw so the buffers and
 * pen styles are filled.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.tickCoordinatesProviders.TickCoordinates;
import com.ixvevio.charting.numerics.tickProviders.AxisTicks;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.Style;

abstract class AxisTicksRendererComponent extends AxisRendererComponent {
    /**
     * Receives the longer of the two tick lengths, or 0 when neither kind is drawn, and turns it
     * into a measured size across the axis.
     */
    protected abstract void internalMeasure(float tickSize);

    /**
     * Writes into `ticks`, the output line buffer, from `coordinates`; width and height let the
     * bottom and right variants anchor at the far edge.
     */
    protected abstract void updateTicks(FloatValues ticks, FloatValues coordinates, float tickSize, int width, int height, float axisOffset);

    public static class TopAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent {
        @Override
        protected void internalMeasure(float tickSize) {
            // A horizontal axis only needs height for its ticks, so width is measured as 0.
            setMeasuredDimensions(0, (int) tickSize);
        }

        @Override
        protected void updateTicks(FloatValues ticks, FloatValues coordinates, float tickSize, int width, int height, float axisOffset) {
            // Ticks run from y = 0 down to y = tickSize.
            updateHorizontalTicks(ticks, coordinates, 0, tickSize, axisOffset);
        }
    }

    public static class BottomAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent {
        @Override
        protected void internalMeasure(float tickSize) {
            setMeasuredDimensions(0, (int) tickSize);
        }

        @Override
        protected void updateTicks(FloatValues ticks, FloatValues coordinates, float tickSize, int width, int height, float axisOffset) {
            // Anchored at the bottom edge: height 20 and tickSize 6 give segments from y = 20 up
            // to y = 14.
            updateHorizontalTicks(ticks, coordinates, height, height - tickSize, axisOffset);
        }
    }

    public static class RightAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent {
        @Override
        protected void internalMeasure(float tickSize) {
            setMeasuredDimensions((int) tickSize, 0);
        }

        @Override
        protected void updateTicks(FloatValues ticks, FloatValues coordinates, float tickSize, int width, int height, float axisOffset) {
            // Anchored at the right edge: width 30 and tickSize 5 give segments from x = 30 back
            // to x = 25.
            updateVerticalTicks(ticks, coordinates, width, width - tickSize, axisOffset);
        }
    }

    public static class LeftAlignedAxisTicksRendererComponent extends AxisTicksRendererComponent {
        @Override
        protected void internalMeasure(float tickSize) {
            setMeasuredDimensions((int) tickSize, 0);
        }

        @Override
        protected void updateTicks(FloatValues ticks, FloatValues coordinates, float tickSize, int width, int height, float axisOffset) {
            // Ticks run from x = 0 out to x = tickSize.
            updateVerticalTicks(ticks, coordinates, 0, tickSize, axisOffset);
        }
    }

    /**
     * Each tick takes four floats (x0, y0, x1, y1); the buffers are rebuilt on every arrange and
     * reused across draws.
     */
    private final FloatValues majorTickLines = new FloatValues();
    private final FloatValues minorTickLines = new FloatValues();
    private PenStyle majorTickLinesStyle;
    private PenStyle minorTickLinesStyle;

    /**
     * Set in measure, and 0 when that kind of tick is disabled or absent, which makes arrange
     * produce zero-length segments.
     */
    private float minorTickSize;
    private float majorTickSize;

    private static void drawTicks(IRenderContext2D renderContext, IAssetManager2D assetManager,
                                  FloatValues lines,PenStyle style) {
        if (!needToDraw(lines, style)) {
            return;
        }
        // Passes lines.size() floats from offset 0, that is size / 4 segments, with a pen built
        // from the style on every draw.
        renderContext.drawLines(lines.getItemsArray(), 0, lines.size(), assetManager.createPen(style));
    }

    private static boolean needToDraw(FloatValues lines, Style style) {
        return lines.size() > 0 && style.isVisible();
    }

    /**
     * Each coordinate becomes a vertical segment at x = coordinate - axisOffset from y = axisStart
     * to y = axisEnd; coordinate 100, offset 10, start 0 and end 6 give 90, 0, 90, 6.
     */
    protected static void updateHorizontalTicks(FloatValues lines, FloatValues coordinates, float axisStart, float axisEnd, float axisOffset) {
        final int size = coordinates.size();

        // The buffer is sized to four floats per tick before its array is fetched, because the
        // loop writes that many entries straight into the array.
        lines.setSize(size * 4);

        float[] coordinatesItems = coordinates.getItemsArray();
        float[] linesItems = lines.getItemsArray();

        int start = 0;
        for (int i = 0; i < size; i++) {
            float coordinate = coordinatesItems[i] - axisOffset;

            linesItems[start++] = coordinate;
            linesItems[start++] = axisStart;
            linesItems[start++] = coordinate;
            linesItems[start++] = axisEnd;
        }
    }

    /**
     * Mirror of updateHorizontalTicks: each coordinate becomes a horizontal segment at y =
     * coordinate - axisOffset from x = axisStart to x = axisEnd.
     */
    protected static void updateVerticalTicks(FloatValues lines, FloatValues coordinates, float axisStart, float axisEnd, float axisOffset) {
        final int size = coordinates.size();

        lines.setSize(size * 4);

        float[] coordinatesArray = coordinates.getItemsArray();
        float[] linesArray = lines.getItemsArray();

        int start = 0;
        for (int i = 0; i < size; i++) {
            float coordinate = coordinatesArray[i] - axisOffset;

            linesArray[start++] = axisStart;
            linesArray[start++] = coordinate;
            linesArray[start++] = axisEnd;
            linesArray[start++] = coordinate;
        }
    }

    /**
     * Caches both pen styles for onDraw, then rebuilds both line buffers from the provider's
     * current tick coordinates and the axis offset.
     */
    public void arrange(int width, int height, IAxis axis) {
        majorTickLinesStyle = axis.getMajorTickLineStyle();
        minorTickLinesStyle = axis.getMinorTickLineStyle();

        final TickCoordinates tickCoordinates = axis.getTickCoordinatesProvider().getTickCoordinates();
        final FloatValues majorTickCoordinates = tickCoordinates.getMajorTickCoordinates();
        final FloatValues minorTickCoordinates = tickCoordinates.getMinorTickCoordinates();

        final float axisOffset = axis.getAxisOffset();

        majorTickLines.clear();
        minorTickLines.clear();
        updateTicks(majorTickLines, majorTickCoordinates, majorTickSize, width, height, axisOffset);
        updateTicks(minorTickLines, minorTickCoordinates, minorTickSize, width, height, axisOffset);
    }

    @Override
    public void dispose() {
        majorTickLines.disposeItems();
        minorTickLines.disposeItems();
        majorTickLinesStyle = null;
        minorTickLinesStyle = null;
    }

    public void measure(IAxis axis) {
        final AxisTicks ticks = axis.getTickProvider().getTicks();

        // A kind of tick counts only when the provider produced at least one and the axis has that
        // kind switched on.
        final boolean needToDrawMajorTicks = ticks.getMajorTicks().size() > 0 && axis.getDrawMajorTicks();
        final boolean needToDrawMinorTicks = ticks.getMinorTicks().size() > 0 && axis.getDrawMinorTicks();

        minorTickSize = needToDrawMinorTicks ? axis.getMinorTickLineLength() : 0;
        majorTickSize = needToDrawMajorTicks ? axis.getMajorTickLineLength() : 0;

        // The thickness fits the longer kind: minor 4 and major 8 give 8.
        final float maxTickSize = Math.max(minorTickSize, majorTickSize);

        internalMeasure(maxTickSize);
    }

    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // Minor ticks are drawn first so that major ticks paint over them where the two coincide.
        drawTicks(renderContext, assetManager, minorTickLines, minorTickLinesStyle);
        drawTicks(renderContext, assetManager, majorTickLines, majorTickLinesStyle);
    }
}
