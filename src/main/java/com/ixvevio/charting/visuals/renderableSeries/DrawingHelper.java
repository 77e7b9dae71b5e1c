package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ErrorBarsRenderPassData;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.drawing.common.IPen2D;

/**
 * Static helpers shared by the series: pixel spacing of points, heatmap colouring, error bars and
 * index merging.
 */
final class DrawingHelper {
    /**
     * Number of colours a colour map is sampled into.
     */
    private static final int COLOR_MAP_SIZE = 256;

    private DrawingHelper() {
    }

    /**
     * The smallest non-zero pixel distance between neighbouring points, at most the viewport
     * dimension, which is also the result for fewer than two points.
     */
    static float calculateDataPointWidth(FloatValues xCoords, int viewportDimension) {
        final float[] coords = xCoords.getItemsArray();
        // Starting at the viewport dimension caps the result. Zero gaps from repeated x values and
        // NaN gaps fail the test and are skipped. Example: x 0, 10, 10, 25 with viewport 100 gives
        // 10.
        float width = viewportDimension;
        for (int i = 1, size = xCoords.size(); i < size; i++) {
            final float distance = Math.abs(coords[i] - coords[i - 1]);
            if (distance > 0 && distance < width) {
                width = distance;
            }
        }
        return width;
    }

    /**
     * Samples the gradient of the colour map into COLOR_MAP_SIZE colours, interpolating each ARGB
     * channel between the stops; positions outside the stops take the nearest end colour.
     */
    static int[] getColorMapArray(ColorMap colorMap) {
        final int[] colors = colorMap.colors;
        final float[] stops = colorMap.stops;
        final int last = colors.length - 1;
        final int[] result = new int[COLOR_MAP_SIZE];

        int stop = 0;
        for (int i = 0; i < COLOR_MAP_SIZE; i++) {
            // Positions run from 0 to 1 inclusive: i = 255 gives exactly 1.
            final float position = (float) i / (COLOR_MAP_SIZE - 1);
            // Stops must be ascending and as many as the colours; since positions only rise, stop
            // only moves forward and the pass stays linear.
            while (stop < last && stops[stop + 1] <= position) {
                stop++;
            }

            if (position <= stops[0]) {
                result[i] = colors[0];
            } else if (stop == last) {
                result[i] = colors[last];
            } else {
                // The denominator is positive here because the position lies past stops[stop] and
                // before stops[stop + 1]. Example: stops 0, 0.5, 1 at position 0.25 give fraction
                // 0.5 between the first two colours.
                final float fraction = (position - stops[stop]) / (stops[stop + 1] - stops[stop]);
                result[i] = lerpColor(colors[stop], colors[stop + 1], fraction);
            }
        }
        return result;
    }

    private static int lerpColor(int from, int to, float fraction) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            // All four bytes, alpha included, are blended separately; a rounded value between two
            // bytes stays within 0 to 255, so no channel spills into the next. Example: 0 to 255
            // at 0.5 rounds 127.5 up to 128.
            final int a = (from >>> shift) & 0xFF;
            final int b = (to >>> shift) & 0xFF;
            result |= Math.round(a + (b - a) * fraction) << shift;
        }
        return result;
    }

    /**
     * Fills indices with the data indices of the visible cells, row by row, with xSize cells per
     * data row; the ranges are inclusive.
     */
    static void setIndices(IntegerValues indices, IndexRange xRange, IndexRange yRange, int xSize, int ySize) {
        final int xMin = xRange.getMin();
        final int xMax = xRange.getMax();
        final int yMin = yRange.getMin();
        final int yMax = yRange.getMax();

        // Example: x 2 to 4, y 1 to 2 and xSize 10 give 6 indices: 12, 13, 14, 22, 23, 24.
        indices.setSize((xMax - xMin + 1) * (yMax - yMin + 1));
        final int[] items = indices.getItemsArray();

        int index = 0;
        for (int y = yMin; y <= yMax; y++) {
            final int rowStart = y * xSize;
            for (int x = xMin; x <= xMax; x++) {
                items[index++] = rowStart + x;
            }
        }
    }

    /**
     * Maps each value linearly from [min, max] onto the colour map, clamping outside values; NaN
     * becomes transparent.
     */
    static void setColors(IntegerValues colors, DoubleValues values, double min, double max, int[] colorMap) {
        final int size = values.size();
        colors.setSize(size);

        final int[] colorItems = colors.getItemsArray();
        final double[] valueItems = values.getItemsArray();
        final int last = colorMap.length - 1;
        final double range = max - min;

        for (int i = 0; i < size; i++) {
            final double value = valueItems[i];
            if (Double.isNaN(value)) {
                // 0 is fully transparent in ARGB.
                colorItems[i] = 0;
            } else {
                // min equal to max sends every value to the first colour. Example: min 0, max 10,
                // value 5 and 256 colours give round(0.5 * 255) = 128.
                final double fraction = range != 0 ? (value - min) / range : 0;
                final int index = (int) Math.round(Math.max(0d, Math.min(1d, fraction)) * last);
                colorItems[i] = colorMap[index];
            }
        }
    }

    /**
     * Draws for each point the bar from the point to its high and low error coordinates, each
     * ended by a cap dataPointWidthPx wide; the error mode chooses which bars are drawn.
     */
    static void drawErrorBars(ErrorBarsRenderPassData renderPassData, ISeriesDrawingManager drawingManager, IPen2D lowPen, IPen2D highPen) {
        final boolean isHorizontal = renderPassData.errorDirection == ErrorDirection.Horizontal;
        // Low draws only the low bars, High only the high ones, any other mode both.
        final boolean drawHigh = renderPassData.errorMode != ErrorMode.Low;
        final boolean drawLow = renderPassData.errorMode != ErrorMode.High;
        final float halfWidth = renderPassData.dataPointWidthPx / 2;

        final float[] xCoords = renderPassData.xCoords.getItemsArray();
        final float[] yCoords = renderPassData.yCoords.getItemsArray();
        final float[] highCoords = renderPassData.highCoords.getItemsArray();
        final float[] lowCoords = renderPassData.lowCoords.getItemsArray();

        for (int i = 0, size = renderPassData.xCoords.size(); i < size; i++) {
            final float x = xCoords[i];
            final float y = yCoords[i];
            // A point with NaN x or y gets no bars; a NaN error skips only that one bar.
            if (Float.isNaN(x) || Float.isNaN(y)) {
                continue;
            }

            if (drawHigh) {
                drawErrorBar(drawingManager, highPen, x, y, highCoords[i], halfWidth, isHorizontal);
            }
            if (drawLow) {
                drawErrorBar(drawingManager, lowPen, x, y, lowCoords[i], halfWidth, isHorizontal);
            }
        }
    }

    private static void drawErrorBar(ISeriesDrawingManager drawingManager, IPen2D pen, float x, float y, float error, float halfWidth, boolean isHorizontal) {
        if (Float.isNaN(error)) {
            return;
        }

        // Horizontal errors run along x with a vertical cap; otherwise along y with a horizontal
        // cap.
        if (isHorizontal) {
            drawingManager.drawLine(x, y, error, y, pen);
            drawingManager.drawLine(error, y - halfWidth, error, y + halfWidth, pen);
        } else {
            drawingManager.drawLine(x, y, x, error, pen);
            drawingManager.drawLine(x - halfWidth, error, x + halfWidth, error, pen);
        }
    }

    /**
     * Merges two ascending index lists into out, ascending and without duplicates.
     */
    static void mergeIndices(IntegerValues first, IntegerValues second, IntegerValues out) {
        final int firstSize = first.size();
        final int secondSize = second.size();
        final int[] a = first.getItemsArray();
        final int[] b = second.getItemsArray();

        // out is cleared first, so it holds only the merge.
        out.clear();
        int i = 0, j = 0;
        while (i < firstSize || j < secondSize) {
            final int value;
            // On equal values the first list gives first; the check against the last output value
            // then drops repeats, also those within one list.
            if (j >= secondSize || (i < firstSize && a[i] <= b[j])) {
                value = a[i++];
            } else {
                value = b[j++];
            }

            if (out.size() == 0 || out.get(out.size() - 1) != value) {
                out.add(value);
            }
        }
    }

    /**
     * On a category axis a point is placed by its index, so the X values become the indices.
     */
    static void setValuesForCategoryAxis(DoubleValues xValues, IntegerValues indices) {
        final int size = indices.size();
        xValues.setSize(size);

        final double[] values = xValues.getItemsArray();
        final int[] items = indices.getItemsArray();
        for (int i = 0; i < size; i++) {
            values[i] = items[i];
        }
    }
}
