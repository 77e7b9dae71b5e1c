/*
 * Common base for series tooltips: a tooltip view with a GradientDrawable background, bound to one
 * SeriesInfo and that info's series. update first refreshes the info from the hit test, then calls
 * the subclass's internalUpdate to rebuild text and colour. It requests layout and redraw only
 * when internalUpdate returns true. setSeriesColor turns one series colour into a translucent
 * fill, a solid border and an inverted text colour, and onDrawTooltipOverlay draws a filled circle
 * marker at the hit point.
 */
package com.ixvevio.charting.visuals.renderableSeries.tooltips;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.TooltipBase;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.common.Action2;
import com.ixvevio.drawing.utility.ColorUtil;

public abstract class SeriesTooltipBase<T extends SeriesInfo> extends TooltipBase implements ISeriesTooltip {
    /**
     * Sizes are in dp and are converted to pixels for the device's density in the constructor.
     */
    private static final int DEFAULT_PADDING = 3;
    private static final int DEFAULT_STROKE_WIDTH = 2;
    private static final int DEFAULT_MARKER_RADIUS = 5;
    /**
     * Opacity factor applied to the series colour for the background fill only; the border keeps
     * the full colour.
     */
    private static final float DEFAULT_BACKGROUND_OPACITY = 0.7f;

    private final T seriesInfo;
    private final IRenderableSeries renderableSeries;

    private final GradientDrawable background = new GradientDrawable();
    private final Paint rolloverMarkerPaint = new Paint();

    private final float markerRadius;
    private final int backgroundStrokeWidth;

    protected SeriesTooltipBase(Context context, T seriesInfo) {
        super(context);

        this.seriesInfo = seriesInfo;
        // The series is read once here, and getRenderableSeries returns this stored reference.
        this.renderableSeries = seriesInfo.renderableSeries;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // At density 2.0, 5 dp becomes a 10 px radius; it stays a float for drawCircle, while
        // padding and stroke are rounded to whole pixels.
        markerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MARKER_RADIUS, displayMetrics);

        // At density 1.5, 3 dp is 4.5 px, which Math.round turns into 5 px of padding on each
        // side.
        int defaultPaddingPixels = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PADDING, displayMetrics));
        setPadding(defaultPaddingPixels, defaultPaddingPixels, defaultPaddingPixels, defaultPaddingPixels);

        backgroundStrokeWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_STROKE_WIDTH, displayMetrics));
        setBackground(background);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {

    }

    @Override
    public void clear() {
        seriesInfo.clear();
    }

    @Override
    public final IRenderableSeries getRenderableSeries() {
        return renderableSeries;
    }

    @Override
    public final SeriesInfo getSeriesInfo() {
        return seriesInfo;
    }

    protected abstract boolean internalUpdate(T seriesInfo);

    @Override
    public final void onDrawTooltipOverlay(Canvas canvas) {
        // The single-tooltip case draws at the info's hit point in the info's series colour.
        onDrawTooltipOverlay(canvas, seriesInfo.xyCoordinate, seriesInfo.seriesColor);
    }

    /**
     * This overload lets the band tooltip draw each of its two markers at its own point and
     * colour; the shared paint has its colour reset on every call.
     */
    public void onDrawTooltipOverlay(Canvas canvas, PointF pointF, int color) {
        rolloverMarkerPaint.setColor(color);

        canvas.drawCircle(pointF.x, pointF.y, markerRadius, rolloverMarkerPaint);
    }

    protected final void setSeriesColor(int color) {
        int backgroundColor = ColorUtil.argb(color, DEFAULT_BACKGROUND_OPACITY);

        background.setColor(backgroundColor);
        background.setStroke(backgroundStrokeWidth, color);

        // The text colour is the inverse of the series colour, so it stands apart from the fill
        // behind it.
        setTextColor(ColorUtil.getInvertedColor(color));
    }

    @Override
    public void update(HitTestInfo hitInfo, boolean resetIndex) {
        // The info must be refreshed first, because internalUpdate reads the values this call
        // sets.
        seriesInfo.update(hitInfo, resetIndex);

        if (this.internalUpdate(seriesInfo)) {
            // requestLayout is needed because new text can change the tooltip's size, and
            // invalidate redraws it.
            requestLayout();
            invalidate();
        }
    }

    @Override
    public void updateTooltip(Action2<View, PointF> tooltipUpdater) {
        // A single tooltip is anchored at the info's hit point.
        tooltipUpdater.execute(this, seriesInfo.xyCoordinate);
    }
}
