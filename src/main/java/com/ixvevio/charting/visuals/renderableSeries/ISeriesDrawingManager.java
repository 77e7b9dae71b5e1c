/*
 * Declares the drawing calls a renderable series makes while it renders. beginDraw and endDraw
 * pass the parent render context and the current pass's data. Iterate methods walk parallel
 * coordinate arrays for points, areas, bands, lines, columns, OHLC bars and candlesticks, and
 * three primitives draw a texture, a line and a box. Every iterate method except iterateBandArea
 * has two overloads: one takes fixed IPathColor values, the other a dynamic color provider plus a
 * palette provider. OhlcRenderableSeriesBase.drawAsLines calls the palette overload when the
 * series has a palette provider and the fixed-color overload otherwise.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IFillPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IStrokePaletteProvider;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPathColor;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

public interface ISeriesDrawingManager {
    /**
     * Takes the parent 2D render context and the current render-pass data; endDraw is its closing
     * counterpart.
     */
    void beginDraw(IRenderContext2D parentContext, ISeriesRenderPassData renderFields);

    /**
     * Closes the drawing opened by beginDraw.
     */
    void endDraw();

    /**
     * Walks the parallel xCoords and yCoords arrays as points, drawn through drawingContext with
     * one fixed pathColor.
     */
    void iteratePoints(final IDrawingContext drawingContext, final IPathColor pathColor, final FloatValues xCoords,
                       final FloatValues yCoords);

    /**
     * Palette overload for points: colors come from colorProvider, with paletteProvider as the
     * point-marker palette used alongside it.
     */
    void iteratePoints(final IDrawingContext drawingContext,
                       final IDynamicPathColorProvider colorProvider,
                       final FloatValues xCoords,
                       final FloatValues yCoords,
                       final IPointMarkerPaletteProvider paletteProvider);

    /**
     * Walks xCoords and yCoords as a mountain area measured against the baseline coordinate, in
     * one fixed color; lineAdditionalPoint and isDrawLinesMode are flags forwarded from the
     * caller.
     */
    void iterateMountainArea(final IDrawingContext drawingContext,
                             final IPathColor pathColor,
                             final FloatValues xCoords,
                             final FloatValues yCoords,
                             final boolean lineAdditionalPoint,
                             final boolean isDrawLinesMode,
                             final float baseline);

    /**
     * Palette overload of the mountain area, which takes its colors from colorProvider and a fill
     * palette provider instead of one fixed color.
     */
    void iterateMountainArea(final IDrawingContext drawingContext,
                             final IDynamicPathColorProvider colorProvider,
                             final FloatValues xCoords,
                             final FloatValues yCoords,
                             final IFillPaletteProvider fillPaletteProvider,
                             final boolean lineAdditionalPoint,
                             final boolean isDrawLinesMode,
                             final float baseline);

    /**
     * Band area over two y arrays, yCoords1 and yCoords2, that share one xCoords array, with a
     * fill color for each side and an extra fillInnerArea flag; it is the only iterate method
     * without a palette overload.
     */
    void iterateBandArea(final IDrawingContext drawingContext,
                         final IPathColor fillY1Color,
                         final IPathColor fillY2Color,
                         final FloatValues xCoords,
                         final FloatValues yCoords1,
                         final FloatValues yCoords2,
                         final boolean lineAdditionalPoint,
                         final boolean isDrawLinesMode,
                         final boolean fillInnerArea);

    /**
     * Walks xCoords and yCoords as connected lines in one fixed color; closedLines and
     * isDigitalBand are mode flags.
     */
    void iterateLines(final IDrawingContext drawingContext, final IPathColor color, final FloatValues xCoords,
                      final FloatValues yCoords, final boolean closedLines, final boolean isDigitalBand);

    /**
     * Palette overload of iterateLines, which takes its colors from colorProvider with a stroke
     * palette provider.
     */
    void iterateLines(final IDrawingContext drawingContext, final IDynamicPathColorProvider colorProvider,
                      final FloatValues xCoords, final FloatValues yCoords,
                      final IStrokePaletteProvider paletteProvider, final boolean closedLines,
                      final boolean isDigitalBand);

    /**
     * Columns at the parallel x and y coordinates, each dataPointWidth wide and measured from
     * zeroPoint; up and down columns each get their own drawing context and color.
     */
    void iterateColumns(final IDrawingContext upDrawingContextMain,
                        final IPathColor upColorMain,
                        final IDrawingContext downDrawingContextMain,
                        final IPathColor downColorMain,
                        final FloatValues xCoordinates,
                        final FloatValues yCoordinates,
                        final float dataPointWidth,
                        final float zeroPoint);

    /**
     * Palette overload of iterateColumns: up and down columns take colors from separate providers,
     * with separate stroke and fill palette providers.
     */
    void iterateColumns(final IDrawingContext upDrawingContext,
                        final IDynamicPathColorProvider upColorProvider,
                        final IDrawingContext downDrawingContext,
                        final IDynamicPathColorProvider downColorProvider,
                        final FloatValues xCoordinates,
                        final FloatValues yCoordinates,
                        final IStrokePaletteProvider strokePaletteProvider,
                        final IFillPaletteProvider fillPaletteProvider,
                        final float dataPointWidth,
                        final float zeroPoint);

    /**
     * Columns drawn as lines through a single context and color; unlike iterateColumns, it takes
     * no zeroPoint.
     */
    void iterateColumnsAsLines(final IDrawingContext drawingContext,
                               final IPathColor pathColor,
                               final FloatValues xCoordinates,
                               final FloatValues yCoordinates,
                               final float dataPointWidth);

    /**
     * Palette overload of iterateColumnsAsLines, using colorProvider and a stroke palette
     * provider.
     */
    void iterateColumnsAsLines(final IDrawingContext drawingContext,
                               final IDynamicPathColorProvider colorProvider,
                               final FloatValues xCoordinates,
                               final FloatValues yCoordinates,
                               final IStrokePaletteProvider paletteProvider,
                               final float dataPointWidth);

    /**
     * OHLC bars from parallel x, open, high, low and close coordinate arrays, each dataPointWidth
     * wide. Besides the coordinates, it receives the raw open and close data values as
     * DoubleValues, with separate up and down colors.
     */
    void iterateOhlc(final IDrawingContext drawingContext,
                     final IPathColor upCandleStickPathColor,
                     final IPathColor downCandleStickPathColor,
                     final FloatValues xCoordinates,
                     final FloatValues openCoordinates,
                     final FloatValues highCoordinates,
                     final FloatValues lowCoordinates,
                     final FloatValues closeCoordinates,
                     final DoubleValues yOpenValues,
                     final DoubleValues yCloseValues,
                     final float dataPointWidth);

    /**
     * Palette overload of iterateOhlc: one candlestick color provider replaces the up and down
     * colors, and a stroke palette provider is added.
     */
    void iterateOhlc(final IDrawingContext drawingContext,
                     final ICandlestickDynamicPathColorProvider colorProvider,
                     final FloatValues xCoordinates,
                     final FloatValues openCoordinates,
                     final FloatValues highCoordinates,
                     final FloatValues lowCoordinates,
                     final FloatValues closeCoordinates,
                     final DoubleValues yOpenValues,
                     final DoubleValues yCloseValues,
                     final IStrokePaletteProvider paletteProvider,
                     final float dataPointWidth);

    /**
     * Candlesticks as lines: only high and low coordinates are passed, along with the raw open and
     * close values and up and down colors. drawAsLines calls this overload with its up and down
     * pens when no palette provider is set.
     */
    void iterateCandlesticksAsLines(final IDrawingContext drawingContext,
                                    final IPathColor seriesFillUp,
                                    final IPathColor seriesFillDown,
                                    final FloatValues xCoordinates,
                                    final FloatValues highCoordinates,
                                    final FloatValues lowCoordinates,
                                    final DoubleValues openValues,
                                    final DoubleValues closeValues);

    /**
     * Palette overload of iterateCandlesticksAsLines, which drawAsLines uses when the series has a
     * palette provider.
     */
    void iterateCandlesticksAsLines(final IDrawingContext drawingContext,
                                    final ICandlestickDynamicPathColorProvider colorProvider,
                                    final FloatValues xCoordinates,
                                    final FloatValues highCoordinates,
                                    final FloatValues lowCoordinates,
                                    final DoubleValues openValues,
                                    final DoubleValues closeValues,
                                    final IStrokePaletteProvider paletteProvider);

    /**
     * Full candlesticks: up and down candles each get a drawing context plus a fill and a stroke
     * color, drawn over high, low, open and close coordinates with the raw open and close values,
     * each dataPointWidth wide.
     */
    void iterateCandlestisks(final IDrawingContext upDrawingContext,
                             final IPathColor fillUpBrush,
                             final IPathColor strokeUpBrush,
                             final IDrawingContext downDrawingContext,
                             final IPathColor downForeColor,
                             final IPathColor downBorderColor,
                             final FloatValues xCoordinates,
                             final FloatValues highCoordinates,
                             final FloatValues lowCoordinates,
                             final FloatValues openCoordinates,
                             final FloatValues closeCoordinates,
                             final DoubleValues yOpenValues,
                             final DoubleValues yCloseValues,
                             final float dataPointWidth);

    /**
     * Palette overload of iterateCandlestisks, with a candlestick color provider per direction and
     * separate fill and stroke palette providers.
     */
    void iterateCandlestisks(final IDrawingContext upDrawingContext,
                             final ICandlestickDynamicPathColorProvider upColorProvider,
                             final IDrawingContext downDrawingContext,
                             final ICandlestickDynamicPathColorProvider downColorProvider,
                             final FloatValues xCoordinates,
                             final FloatValues highCoordinates,
                             final FloatValues lowCoordinates,
                             final FloatValues openCoordinates,
                             final FloatValues closeCoordinates,
                             final DoubleValues openValues,
                             final DoubleValues closeValues,
                             final IFillPaletteProvider fillPaletteProvider,
                             final IStrokePaletteProvider strokePaletteProvider,
                             final float dataPointWidth);

    /**
     * Draws the texture into the rectangle at x, y with the given width and height.
     */
    void drawTexture(ITexture2D texture, float x, float y, float width, float height);

    /**
     * Draws one segment from the start point to the end point with pen2D.
     */
    void drawLine(float startX, float startY, float endX, float endY, IPen2D pen2D);

    /**
     * Draws a box at x, y of the given size, using brush2D and pen2D.
     */
    void drawBox(float x, float y, float width, float height, IBrush2D brush2D, IPen2D pen2D);
}
