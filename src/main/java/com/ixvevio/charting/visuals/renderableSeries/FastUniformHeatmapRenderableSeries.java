/*
 * Renders a uniform 2D grid of Z values as a stretched bitmap, with optional numeric labels in
 * each cell. internalUpdateRenderPassData runs first and fills the render pass data for the
 * visible cell ranges. It gathers the Z values and turns them into colours using minimum, maximum
 * and the colour map. It also computes the data-space rectangle those cells cover. internalDraw
 * then copies the colours into a texture sized to the visible cells and maps that rectangle to
 * screen pixels to draw it. Last, it may print each cell's value centred in its cell.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Rect;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IUniformHeatmapDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultUniformHeatmapSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestUniformHeatmapPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.UniformHeatmapHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IUniformHeatmapPaletteProvider;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.math.IMath;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITextDrawingContext;
import com.ixvevio.drawing.common.ITexture2D;

public class FastUniformHeatmapRenderableSeries<TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>>
        extends BaseRenderableSeries<TX, TY, UniformHeatmapRenderPassData, IUniformHeatmapDataSeriesValues<TX, TY, TZ>>
{
    private static final double DEFAULT_MINIMUM = 0d;
    private static final double DEFAULT_MAXIMUM = 1d;

    // white text
    private static final FontStyle DEFAULT_CELL_TEXT_STYLE = new FontStyle(12f, 0xFFFFFFFF);

    // blue to red
    private static final ColorMap DEFAULT_COLOR_MAP = new ColorMap(0xFF0000FF, 0xFFFF0000);

    /**
     * Values from minimum to maximum span the colour map. Changing either value goes through
     * invalidateElementCallback, like the other properties below.
     */
    protected final SmartPropertyDouble minimum = new SmartPropertyDouble(invalidateElementCallback, DEFAULT_MINIMUM);
    protected final SmartPropertyDouble maximum = new SmartPropertyDouble(invalidateElementCallback, DEFAULT_MAXIMUM);

    protected final SmartProperty<ColorMap> colorMap = new SmartProperty<ColorMap>(invalidateElementCallback, DEFAULT_COLOR_MAP);

    /**
     * Cell labels are off by default, so only the bitmap is drawn unless this is enabled.
     */
    protected final SmartPropertyBoolean drawTextInCell = new SmartPropertyBoolean(invalidateElementCallback, false);

    protected final SmartProperty<FontStyle> cellTextStyle = new SmartProperty<FontStyle>(invalidateElementCallback, DEFAULT_CELL_TEXT_STYLE);

    public FastUniformHeatmapRenderableSeries()
    {
        this(new UniformHeatmapRenderPassData(), new UniformHeatmapHitProvider(), new NearestUniformHeatmapPointProvider());
    }

    protected FastUniformHeatmapRenderableSeries(final UniformHeatmapRenderPassData currentRenderPassData, final IHitProvider<? super UniformHeatmapRenderPassData> hitTestProvider, final INearestPointProvider<? super UniformHeatmapRenderPassData> nearestPointProvider)
    {
        super(currentRenderPassData, hitTestProvider, nearestPointProvider);
        // The heatmap-specific series info provider replaces whatever the base constructor set.
        setSeriesInfoProvider(new DefaultUniformHeatmapSeriesInfoProvider());
    }

    public final FontStyle getCellTextStyle()
    {
        return cellTextStyle.getValue();
    }

    public final ColorMap getColorMap()
    {
        return colorMap.getValue();
    }

    public final boolean getDrawTextInCell()
    {
        return drawTextInCell.getValue();
    }

    public final double getMaximum()
    {
        return maximum.getValue();
    }

    public final double getMinimum()
    {
        return minimum.getValue();
    }

    public final void setCellTextStyle(FontStyle value)
    {
        cellTextStyle.setStrongValue(value);
    }

    public final void setColorMap(ColorMap value)
    {
        colorMap.setStrongValue(value);
    }

    public final void setDrawTextInCell(boolean value)
    {
        drawTextInCell.setStrongValue(value);
    }

    public final void setMaximum(double value)
    {
        maximum.setStrongValue(value);
    }

    public final void setMinimum(double value)
    {
        minimum.setStrongValue(value);
    }

    @Override
    protected final boolean isOfValidType(final IDataSeries dataSeries)
    {
        // Only uniform heatmap data series are accepted for this series.
        return dataSeries instanceof IUniformHeatmapDataSeriesValues;
    }

    @Override
    protected void internalUpdateRenderPassData(final UniformHeatmapRenderPassData currentRenderPassData, final IUniformHeatmapDataSeriesValues<TX, TY, TZ> dataSeries, final ResamplingMode resamplingMode, final IPointResamplerFactory resamplerFactory)
    {
        // Minimum, maximum and the colour map array are copied into the pass data so drawing uses
        // values fixed at update time.
        currentRenderPassData.minimum = getMinimum();
        currentRenderPassData.maximum = getMaximum();
        currentRenderPassData.colorMapArray = DrawingHelper.getColorMapArray(getColorMap());

        final IndexRange xPointRange = currentRenderPassData.xPointRange;
        final IndexRange yPointRange = currentRenderPassData.yPointRange;

        currentRenderPassData.xSize = dataSeries.getXSize();
        currentRenderPassData.ySize = dataSeries.getYSize();

        // zColors first receives the indices of the visible cells, and getDoubleValues uses those
        // indices to gather the matching Z values into zValues.
        DrawingHelper.setIndices(currentRenderPassData.zColors, xPointRange, yPointRange, currentRenderPassData.xSize, currentRenderPassData.ySize);

        dataSeries.getZValues().getDoubleValues(currentRenderPassData.zValues, currentRenderPassData.zColors);

        final IUniformHeatmapPaletteProvider paletteProvider = Guard.as(getPaletteProvider(), IUniformHeatmapPaletteProvider.class);

        // A palette provider can turn off the colour-map fill by returning false from
        // shouldSetColors. With no provider, colours always come from the colour map.
        if (paletteProvider == null || paletteProvider.shouldSetColors())
        {
            DrawingHelper.setColors(currentRenderPassData.zColors, currentRenderPassData.zValues, currentRenderPassData.minimum, currentRenderPassData.maximum, currentRenderPassData.colorMapArray);
        }

        final IMath xMath = dataSeries.getXMath();

        double startX = xMath.toDouble(dataSeries.getStartX());

        currentRenderPassData.xStep = xMath.toDouble(dataSeries.getStepX());
        // The extent runs from the left edge of the first visible cell to the right edge of the
        // last one. For example, with startX 10, step 2 and visible cells 3 to 5, xStart is 16 and
        // xEnd is 10 + 5*2 + 2 = 22, which is three full cells.
        currentRenderPassData.xStart = startX + (double) xPointRange.getMin() * currentRenderPassData.xStep;
        currentRenderPassData.xEnd = startX + (double) xPointRange.getMax() * currentRenderPassData.xStep + currentRenderPassData.xStep;

        final IMath yMath = dataSeries.getYMath();

        double startY = yMath.toDouble(dataSeries.getStartY());

        currentRenderPassData.yStep = yMath.toDouble(dataSeries.getStepY());
        // The Y extent uses the same edge rule as X, so the last visible row is included in full.
        currentRenderPassData.yStart = startY + (double) yPointRange.getMin() * currentRenderPassData.yStep;
        currentRenderPassData.yEnd = startY + (double) yPointRange.getMax() * currentRenderPassData.yStep + currentRenderPassData.yStep;
    }

    @Override
    protected void internalDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager, final UniformHeatmapRenderPassData currentRenderPassData)
    {
        final IndexRange xPointRange = currentRenderPassData.xPointRange;
        final IndexRange yPointRange = currentRenderPassData.yPointRange;

        final int xCount = xPointRange.getDiff() + 1; // +1 because 3-3=0 (1 data point)
        final int yCount = yPointRange.getDiff() + 1; // +1 because 3-3=0 (1 data point)

        // The texture has one pixel per visible cell. The renderer then stretches it over the cell
        // rectangle on screen.
        final ITexture2D bitmap = assetManager.createTexture(xCount, yCount);

        renderContext.setTexturePixels(bitmap, currentRenderPassData.zColors.getItemsArray(), 0);

        drawTextureOnScreen(renderContext, currentRenderPassData, bitmap);

        // The texture is disposed only after drawTextureOnScreen has drawn it. Cell text is drawn
        // afterwards, so labels sit on top of the colours.
        bitmap.dispose();

        tryDrawTextInCells(renderContext, currentRenderPassData, assetManager, xCount, yCount);
    }

    private void drawTextureOnScreen(final IRenderContext2D renderContext, final UniformHeatmapRenderPassData currentRenderPassData, final ITexture2D resampledBitmap)
    {
        final ICoordinateCalculator xCalc = currentRenderPassData.getXCoordinateCalculator();
        final ICoordinateCalculator yCalc = currentRenderPassData.getYCoordinateCalculator();

        // The data-space corners are projected to pixels, and the texture is stretched between
        // these two corners.
        final float x1 = xCalc.getCoordinate(currentRenderPassData.xStart);
        final float x2 = xCalc.getCoordinate(currentRenderPassData.xEnd);
        final float y1 = yCalc.getCoordinate(currentRenderPassData.yStart);
        final float y2 = yCalc.getCoordinate(currentRenderPassData.yEnd);

        final ISeriesDrawingManager manager = getServices().getService(ISeriesDrawingManager.class);
        manager.beginDraw(renderContext, currentRenderPassData);
        manager.drawTexture(resampledBitmap, x1, y1, x2, y2);
        manager.endDraw();
    }

    private void tryDrawTextInCells(final IRenderContext2D renderContext, final UniformHeatmapRenderPassData currentRenderPassData, final IAssetManager2D assetManager, final int xCount, final int yCount)
    {
        if (!getDrawTextInCell())
        {
            return;
        }

        final FontStyle cellTextStyle = getCellTextStyle();

        if (cellTextStyle == null || !cellTextStyle.isVisible())
        {
            return;
        }

        final IFont font = assetManager.createFont(cellTextStyle);

        final Rect measureTextRect = new Rect();

        final DoubleValues values = currentRenderPassData.zValues;
        final ICoordinateCalculator xCalc = currentRenderPassData.getXCoordinateCalculator();
        final ICoordinateCalculator yCalc = currentRenderPassData.getYCoordinateCalculator();

        final double[] items = values.getItemsArray();
        final double xStart = currentRenderPassData.xStart;
        double yStart = currentRenderPassData.yStart;
        final double xStep = currentRenderPassData.xStep;
        final double yStep = currentRenderPassData.yStep;
        double xCurrent;

        // Cell size in pixels is the screen distance of one step measured from zero. This is why
        // the label fit test below uses one size for every cell.
        final float cellWidth = Math.abs(xCalc.getCoordinate(0d) - xCalc.getCoordinate(xStep));
        final float cellHeight = Math.abs(yCalc.getCoordinate(0d) - yCalc.getCoordinate(yStep));

        final double halfCellWidth = xStep / 2;
        final double halfCellHeight = yStep / 2;

        final ITextDrawingContext textManager = renderContext.beginTextDrawing(font, cellTextStyle.textColor);

        // yStart is a local copy that moves up one step for each row, while xCurrent resets to
        // xStart at the start of each row.
        for (int y = 0; y < yCount; y++, yStart += yStep)
        {
            xCurrent = xStart;

            for (int x = 0; x < xCount; x++, xCurrent += xStep)
            {
                // zValues are read row by row. For example, with xCount 3, cell x 1 in row 2 reads
                // items[2*3 + 1], which is items[7].
                final String cellToString = formatCellToString(items[y * xCount + x]);

                font.measureText(cellToString, measureTextRect);

                final int textWidth = measureTextRect.width();
                final int textHeight = measureTextRect.height();

                // only draw text that fits into the cell
                if (textWidth < cellWidth && textHeight < cellHeight)
                {
                    // The label is centred by projecting the cell's centre in data space and
                    // subtracting half the measured text size in pixels.
                    final float xPrint = xCalc.getCoordinate(xCurrent + halfCellWidth) - (float) textWidth / 2f;
                    final float yPrint = yCalc.getCoordinate(yStart + halfCellHeight) - (float) textHeight / 2f;

                    textManager.drawText(xPrint, yPrint, cellToString);
                }
            }
        }

        // end closes the text drawing begun before the loop. It is reached even when no label
        // fitted.
        textManager.end();
    }

    /**
     * Subclasses can override this to change the label format. The default uses two decimal places
     * in the default locale, so 0.456 prints as 0.46.
     */
    protected String formatCellToString(final double value)
    {
        return String.format("%.2f", value);
    }
}
