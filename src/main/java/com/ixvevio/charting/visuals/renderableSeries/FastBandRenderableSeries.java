/*
 * Draws a band between two Y series that share X values. internalUpdate copies the digital-line
 * flag and the gap mode into the render pass data. internalDraw then fills the area between
 * yCoords and y1Coords, strokes both lines and draws point markers on each series. The inherited
 * strokeStyle and this class's fillBrushStyle style the Y side, and strokeY1Style and
 * fillY1BrushStyle style the Y1 side.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.BandRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.BandHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.CompositeHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LerpBandSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyyPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.PointMarkerHitProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

public class FastBandRenderableSeries<TX extends Comparable<TX>, TY extends  Comparable<TY>> extends XyyRenderableSeriesBase<TX, TY, BandRenderPassData> {
    /**
     * Explicitly false by default. internalUpdate copies it into currentRenderPassData, and
     * internalDraw reads that copy rather than this property.
     */
    protected final SmartPropertyBoolean isDigitalLine = new SmartPropertyBoolean(invalidateElementCallback, false);

    protected final SmartProperty<PenStyle> strokeY1Style = new SmartProperty<>(invalidateElementCallback, new PenStyle(0xFFFFFFFF, false, 1f));
    protected final SmartProperty<BrushStyle> fillY1BrushStyle = new SmartProperty<>(invalidateElementCallback, new SolidBrushStyle(0xFFFFFFFF));
    protected final SmartProperty<BrushStyle> fillBrushStyle = new SmartProperty<>(invalidateElementCallback, new SolidBrushStyle(0xFFFFFFFF));

    public FastBandRenderableSeries() {
        this(
                new BandRenderPassData(),
                new CompositeHitProvider(
                        new PointMarkerHitProvider(),
                        new BandHitProvider()
                ),
                new NearestXyyPointProvider()
        );
    }

    protected FastBandRenderableSeries(BandRenderPassData passData, IHitProvider<? super BandRenderPassData> hitTestProvider, INearestPointProvider<? super BandRenderPassData> nearestPointProvider) {
        super(passData, hitTestProvider, nearestPointProvider);
        // Set after the base constructor, so subclasses that pass their own hit and nearest-point
        // providers still start with LerpBandSeriesInfoProvider.
        setSeriesInfoProvider(new LerpBandSeriesInfoProvider());
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // The Y styles take the theme's down-band defaults and the Y1 styles take the up-band
        // defaults, all set through setWeakValue.
        strokeStyle.setWeakValue(themeProvider.getDefaultDownBandLineStyle());
        strokeY1Style.setWeakValue(themeProvider.getDefaultUpBandLineStyle());
        fillBrushStyle.setWeakValue(themeProvider.getDefaultDownBandFillStyle());
        fillY1BrushStyle.setWeakValue(themeProvider.getDefaultUpBandFillStyle());
    }

    public final BrushStyle getFillBrushStyle() {
        return fillBrushStyle.getValue();
    }

    public final BrushStyle getFillY1BrushStyle() {
        return fillY1BrushStyle.getValue();
    }

    public final PenStyle getStrokeY1Style() {
        return strokeY1Style.getValue();
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, BandRenderPassData renderableSeries) {
        final PenStyle strokeStyle = getStrokeStyle();
        final BrushStyle fillBrushStyle = getFillBrushStyle();
        final PenStyle strokeY1Style = getStrokeY1Style();
        final BrushStyle fillY1BrushStyle = getFillY1BrushStyle();

        // Returns before touching the drawing manager only when each of the four styles is null or
        // invisible. If any one is visible, assets for all four are created and passed to the
        // drawing calls.
        if ((strokeStyle == null || !strokeStyle.isVisible()) &&
                (fillBrushStyle == null || !fillBrushStyle.isVisible()) &&
                (strokeY1Style == null || !strokeY1Style.isVisible()) &&
                (fillY1BrushStyle == null || !fillY1BrushStyle.isVisible())) {
            return;
        }

        // The area uses triangle strips and both outlines use line strips; both contexts are
        // shared static instances.
        final IDrawingContext dataPointsContext = DrawingContextFactory.getTriangleStripsDrawingContext();
        final IDrawingContext linesContext = DrawingContextFactory.getLinesStripDrawingContext();

        final ISeriesDrawingManager seriesDrawingManager = getServices().getService(ISeriesDrawingManager.class);

        // The area and line calls sit between beginDraw and endDraw; point markers are drawn only
        // after endDraw, outside that pair.
        seriesDrawingManager.beginDraw(renderContext, renderableSeries);



        // Read from the pass data filled by internalUpdate rather than from the smart properties.
        final boolean isDigitalLine = renderableSeries.isDigitalLine;
        final boolean closeGaps = renderableSeries.closeGaps;
        // Passed only to the area fill, which is told whether the Y coordinates are flipped; the
        // line calls do not take it.
        final boolean flipCoordinates = renderableSeries.getYCoordinateCalculator().hasFlippedCoordinates();

        final IBrush2D areaBrush = assetManager.createBrush(fillBrushStyle);
        final IBrush2D areaY1Brush = assetManager.createBrush(fillY1BrushStyle);

        // Fills between yCoords and y1Coords, using areaBrush from fillBrushStyle and areaY1Brush
        // from fillY1BrushStyle. Both Y arrays are paired with the same xCoords.
        seriesDrawingManager.iterateBandArea(dataPointsContext, areaBrush, areaY1Brush,
                renderableSeries.xCoords, renderableSeries.yCoords, renderableSeries.y1Coords,
                isDigitalLine, closeGaps, flipCoordinates);

        final IPen2D strokePen = assetManager.createPen(strokeStyle);
        final IPen2D strokeY1Pen = assetManager.createPen(strokeY1Style);

        // The first call strokes yCoords with strokeStyle and the second strokes y1Coords with
        // strokeY1Style. Both use the same digital-line and gap settings.
        seriesDrawingManager.iterateLines(linesContext, strokePen, renderableSeries.xCoords, renderableSeries.yCoords,
                isDigitalLine, closeGaps);

        seriesDrawingManager.iterateLines(linesContext, strokeY1Pen, renderableSeries.xCoords, renderableSeries.y1Coords,
                isDigitalLine, closeGaps);

        seriesDrawingManager.endDraw();

        // Markers are drawn once for each Y series, so each X index gets two markers, one at each
        // Y value.
        drawPointMarkers(renderContext, assetManager, renderableSeries.xCoords, renderableSeries.yCoords);
        drawPointMarkers(renderContext, assetManager, renderableSeries.xCoords, renderableSeries.y1Coords);
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        super.internalUpdate(assetManager, renderPassState);

        // Runs after the base update, and sets the two flags that internalDraw later reads from
        // currentRenderPassData.
        currentRenderPassData.isDigitalLine = isDigitalLine();
        // True only for LineDrawMode.ClosedLines; any other getDrawNaNAs value gives false.
        currentRenderPassData.closeGaps = getDrawNaNAs() == LineDrawMode.ClosedLines;

    }

    public final boolean isDigitalLine() {
        return isDigitalLine.getValue();
    }

    public final void setFillBrushStyle(BrushStyle value) {
        fillBrushStyle.setStrongValue(value);
    }

    public final void setFillY1BrushStyle(BrushStyle value) {
        fillY1BrushStyle.setStrongValue(value);
    }

    public final void setIsDigitalLine(boolean value) {
        isDigitalLine.setStrongValue(value);
    }

    public final void setStrokeY1Style(PenStyle value) {
        strokeY1Style.setStrongValue(value);;
    }
}
