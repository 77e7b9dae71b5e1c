package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.IUpdatable;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.drawing.common.IDrawable;
import com.ixvevio.drawing.common.PenStyle;

public interface IRenderableSeries extends IThemeable, IRenderableSeriesBase, IRenderSurfaceChangedListener, IUpdatable, IServiceProvider, IAttachable<IIxveVioSurface>, IDrawable
{
    /**
     * Adds a listener to a change in the <see cref="IsSelectedProperty"/> of
     * <see cref="IRenderableSeries"/>.
     */
    void addIsSelectedChangeListener(RenderableSeriesChangeListener listener);

    /**
     * Adds a listener to a change in the <see cref="IsVisibleProperty"/> of
     * <see cref="IRenderableSeries"/>.
     */
    void addIsVisibleChangeListener(RenderableSeriesChangeListener listener);

    /**
     * Returns the data prepared by the last update and used when drawing.
     */
    ISeriesRenderPassData getCurrentRenderPassData();

    /**
     * Gets or sets the underlying {@link IDataSeries} from which to draw the
     * series
     */
    IDataSeries getDataSeries();

    void setDataSeries(IDataSeries dataSeries);

    /**
     * Gets or sets the <see cref="IPaletteProvider"/> used to colour the series when drawing.
     */
    IPaletteProvider getPaletteProvider();

    /**
     * Gets or sets the <see cref="IPaletteProvider"/> used to colour the series when drawing.
     */
    void setPaletteProvider(IPaletteProvider value);

    /**
     * Gets or sets the parent <see cref="IxveVioSurface" /> hosting the
     * current <see cref="IRenderableSeries" />.
     */
    IIxveVioSurface getParentSurface();

    IPointMarker getPointMarker();

    void setPointMarker(IPointMarker pointMarker);

    ResamplingMode getResamplingMode();

    void setResamplingMode(ResamplingMode resamplingMode);

    ISeriesStyle getSelectedSeriesStyle();

    void setSelectedSeriesStyle(ISeriesStyle value);

    ISeriesInfoProvider getSeriesInfoProvider();

    void setSeriesInfoProvider(ISeriesInfoProvider provider);

    /**
     * Gets or sets the <see cref="PenStyle" /> used to stroke the
     * <see cref="DataSeries{TX, TY}" /> with.
     */
    PenStyle getStrokeStyle();

    void setStrokeStyle(PenStyle strokeStyle);

    IAxis getXAxis();

    String getXAxisId();

    void setXAxisId(String value);

    IRange getXRange();

    IAxis getYAxis();

    String getYAxisId();

    void setYAxisId(String value);

    /**
     * shouldIncludePositiveOnly asks for negative values to be excluded from the range.
     */
    IRange getYRange(ICoordinateCalculator viewportRange, boolean shouldIncludePositiveOnly);

    void hitTest(HitTestInfo outInfo, float x, float y);

    /**
     * hitTestRadius widens the area around x, y that counts as a hit.
     */
    void hitTest(HitTestInfo outInfo, float x, float y, float hitTestRadius);

    /**
     * Removes a listener to a change in the <see cref="IsSelectedProperty"/>
     * of <see cref="IRenderableSeries"/>.
     */
    void removeIsSelectedChangeListener(RenderableSeriesChangeListener listener);

    /**
     * Removes a listener to a change in the <see cref="IsVisibleProperty"/>
     * of <see cref="IRenderableSeries"/>.
     */
    void removeIsVisibleChangeListener(RenderableSeriesChangeListener listener);

    /**
     * Prepares render data against the given axes; this must run before the series is drawn.
     */
    void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderState);

    /**
     * Hit test that considers only the X position, as for a vertical slice through the chart.
     */
    void verticalSliceHitTest(HitTestInfo outInfo, float x, float y);
}
