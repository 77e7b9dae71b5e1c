package com.dradeto.ixvevio.utils.builders;

import android.content.Context;
import android.util.TypedValue;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.drawing.common.PenStyle;

/**
 * Configures one renderable series, created with the builder. The setters return this base type,
 * so callers cast back to the concrete builder to reach its build.
 */
public abstract class RenderableSeriesBuilder {
    /**
     * Line thickness in dp for withStrokeStyle.
     */
    private static final float STROKE_THICKNESS_DP = 1;

    protected final Context context;
    protected final IRenderableSeries renderableSeries;

    /**
     * The series is created in the subclass constructor and build returns it, so one builder
     * yields one series.
     */
    protected RenderableSeriesBuilder(Context context, IRenderableSeries renderableSeries) {
        this.context = context;
        this.renderableSeries = renderableSeries;
    }

    public RenderableSeriesBuilder withDataSeries(IDataSeries<?, ?> dataSeries) {
        renderableSeries.setDataSeries(dataSeries);
        return this;
    }

    /**
     * The id must match the getAxisId of an X axis on the surface the series is added to.
     */
    public RenderableSeriesBuilder withXAxisId(String xAxisId) {
        renderableSeries.setXAxisId(xAxisId);
        return this;
    }

    /**
     * The id must match the getAxisId of a Y axis on the surface the series is added to.
     */
    public RenderableSeriesBuilder withYAxisId(String yAxisId) {
        renderableSeries.setYAxisId(yAxisId);
        return this;
    }

    /**
     * Antialiased solid line of the given colour, 1dp thick.
     */
    public RenderableSeriesBuilder withStrokeStyle(int color) {
        // Not rounded, unlike axis text, so at density 2.625 the line is 2.625 px thick.
        final float thickness = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                STROKE_THICKNESS_DP, context.getResources().getDisplayMetrics());
        renderableSeries.setStrokeStyle(new PenStyle(color, true, thickness));
        return this;
    }

    public abstract IRenderableSeries build();

    public static class FastLineRenderableSeriesBuilder extends RenderableSeriesBuilder {
        FastLineRenderableSeriesBuilder(Context context) {
            super(context, new FastLineRenderableSeries());
        }

        @Override
        public FastLineRenderableSeries build() {
            // The constructor always passes a FastLineRenderableSeries, so this cast holds.
            return (FastLineRenderableSeries) renderableSeries;
        }
    }
}
