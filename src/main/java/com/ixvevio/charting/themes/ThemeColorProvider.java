/*
 * Builds one fixed set of chart styles from an Android style resource, implementing
 * IThemeProvider. The constructor converts fixed sp and dip sizes to pixels for the current
 * display and reads each colour, size and background from the style's ThemeProvider attributes,
 * falling back to those sizes or built-in colours where an attribute is missing. It then wraps the
 * values in PenStyle, SolidBrushStyle, FontStyle and EllipseResizingGrip objects. The getters only
 * return these fields, so each call hands back the same instance, and ThemeManager shares one
 * provider per theme id among every themeable it styles.
 */
package com.ixvevio.charting.themes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvevio.charting.R;
import com.ixvevio.charting.visuals.annotations.EllipseResizingGrip;
import com.ixvevio.charting.visuals.annotations.IResizingGrip;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.utility.ColorUtil;

public class ThemeColorProvider implements IThemeProvider {
    /**
     * Style resource id the attributes were read from; ThemeManager uses the same value as its
     * cache key.
     */
    private final int themeId;
    /**
     * These three backgrounds hold drawable resource ids obtained with getResourceId, not colour
     * values.
     */
    private final int ixveVioSurfaceBackground;
    private final int legendBackground;
    private final int axisTooltipBackground;

    /**
     * Tick lengths in pixels as floats; their fallbacks of 20 and 10 are raw pixels, not scaled
     * for density like the other fallback sizes.
     */
    private final float majorTickLinesLength;
    private final float minorTickLinesLength;

    private final BrushStyle renderableSeriesAreaFillStyle;
    private final PenStyle renderableSeriesAreaBorderStyle;

    private final FontStyle tickTextStyle;
    private final FontStyle axisTitleTextStyle;

    private final PenStyle majorGridLinesStyle;
    private final PenStyle minorGridLinesStyle;

    private final BrushStyle axisBandsStyle;

    private final PenStyle rolloverLineStyle;

    private final PenStyle crossPointerLineStyle;
    private final PenStyle cursorLineStyle;

    private final BrushStyle rubberBandFillStyle;
    private final PenStyle rubberBandStrokeStyle;

    private final FontStyle defaultAxisMarkerAnnotationStyle;
    private final FontStyle axisTooltipTextStyle;

    private final FontStyle defaultLabelTextStyle;

    /**
     * Holds a PenStyle despite the Color suffix and is what getDefaultLineSeriesStyle returns; the
     * two mountain fields below follow the same naming.
     */
    private final PenStyle defaultLineSeriesColor;

    private final BrushStyle defaultMountainFillColor;
    private final PenStyle defaultMountainLineColor;

    private final BrushStyle defaultColumnFillStyle;
    private final PenStyle defaultColumnLineStyle;

    private final PenStyle defaultCandleStrokeUpStyle;
    private final PenStyle defaultCandleStrokeDownStyle;

    private final BrushStyle defaultCandleFillUpStyle;
    private final BrushStyle defaultCandleFillDownStyle;

    private final PenStyle defaultUpBandLineStyle;
    private final PenStyle defaultDownBandLineStyle;
    private final BrushStyle defaultUpBandFillStyle;
    private final BrushStyle defaultDownBandFillStyle;

    private final PenStyle defaultLineAnnotationStyle;
    private final FontStyle defaultTextAnnotationStyle;
    private final BrushStyle defaultTextAnnotationBackgroundStyle;

    /**
     * Grip handed out for annotation resizing; one instance serves every caller of
     * getDefaultAnnotationGrip.
     */
    private final IResizingGrip defaultAnnotationGrip;

    /**
     * The context supplies display metrics and the theme used to resolve attributes; any attribute
     * the style resource themeId does not define takes the fallback given in this constructor.
     */
    @SuppressWarnings("deprecation")
    public ThemeColorProvider(Context context, int themeId) {
        this.themeId = themeId;

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // applyDimension scales sp by the display's scaled density, which includes the user's font
        // size setting, and Math.round makes whole pixels: at scaled density 2.0, 18sp gives 36px
        // for titles, 12sp gives 24px for ticks and 16sp gives 32px for other text.
        final int defaultTitleTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, metrics));
        final int defaultTickTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, metrics));
        final int defaultTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, metrics));
        // dip values scale by display density only; at density 1.5, 1dip is 1.5 and rounds to 2px,
        // 2dip gives 3px, and 15dip is 22.5, which Math.round turns into 23px.
        final int defaultStrokeThickness = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
        final int defaultCrossPointerLineThickness = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics));
        final int defaultAnnotationGripSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, metrics));

        // Reads the ThemeProvider attribute set from the style resource themeId; each getter call
        // below returns its second argument when the style leaves that attribute unset.
        final TypedArray a = context.getTheme().obtainStyledAttributes(themeId, R.styleable.ThemeProvider);
        // getResourceId keeps only the reference, so these fields store resource ids rather than
        // loaded drawables; the dark background drawables are the fallbacks.
        ixveVioSurfaceBackground = a.getResourceId(R.styleable.ThemeProvider_ixveVioBackground, R.drawable.sci_chart_v4_dark_background);
        legendBackground = a.getResourceId(R.styleable.ThemeProvider_legendBackground, R.drawable.sci_chart_v4_dark_legend_background);
        axisTooltipBackground = a.getResourceId(R.styleable.ThemeProvider_axisTooltipBackground, R.drawable.sci_chart_v4_dark_label_background);
        // getDimensionPixelSize converts a themed dimension to whole pixels; the fallback is
        // already in pixels from the conversions above.
        final int renderableSeriesAreaStrokeThickness = a.getDimensionPixelSize(R.styleable.ThemeProvider_renderableSeriesAreaStrokeThickness, defaultStrokeThickness);
        final int renderableSeriesAreaFillColor = a.getColor(R.styleable.ThemeProvider_renderableSeriesAreaFillColor, 0xFFFFFF);
        final int renderableSeriesAreaBorderColor = a.getColor(R.styleable.ThemeProvider_renderableSeriesAreaBorderColor, 0xFFFFFF);

        // Despite their names these two hold text sizes in pixels, later paired with
        // tickTextColor.
        final int tickTextStyle = a.getDimensionPixelSize(R.styleable.ThemeProvider_tickTextSize, defaultTickTextSize);
        final int titleTextStyle = a.getDimensionPixelSize(R.styleable.ThemeProvider_titleTextSize, defaultTitleTextSize);
        // tickTextColor colours both tick labels and the axis title; no separate title colour is
        // read.
        final int tickTextColor = a.getColor(R.styleable.ThemeProvider_tickTextColor, Color.BLACK);

        final int majorGridLinesColor = a.getColor(R.styleable.ThemeProvider_majorGridLinesColor, Color.BLACK);
        final int minorGridLinesColor = a.getColor(R.styleable.ThemeProvider_minorGridLinesColor, Color.BLACK);

        // getDimension keeps the fractional pixel value; the fallback 20 is returned as it is, in
        // pixels, on any display density.
        majorTickLinesLength = a.getDimension(R.styleable.ThemeProvider_majorTickLinesLength, 20);

        minorTickLinesLength = a.getDimension(R.styleable.ThemeProvider_minorTickLinesLength, 10);

        final int axisBandsFillColor = a.getColor(R.styleable.ThemeProvider_axisBandsColor, 0xFFFFFF);

        final int rolloverLineStyleColor = a.getColor(R.styleable.ThemeProvider_rolloverLineColor, Color.BLACK);

        // cursorLineColor also colours the cross pointer line, which uses the 2dip width instead
        // of 1dip.
        final int cursorLineColor = a.getColor(R.styleable.ThemeProvider_cursorLineColor, Color.BLACK);

        final int rubberBandStrokeStyleColor = a.getColor(R.styleable.ThemeProvider_rubberBandStrokeColor, Color.BLACK);
        final int rubberBandFillStyleColor = a.getColor(R.styleable.ThemeProvider_rubberBandFillColor, 0xFFFFFF);

        // The axis tooltip size falls back to 16sp directly, not to the themed defaultTextSize
        // read below.
        final int axisTooltipTextSize = a.getDimensionPixelSize(R.styleable.ThemeProvider_axisTooltipTextSize, defaultTextSize);
        final int axisTooltipTextColor = a.getColor(R.styleable.ThemeProvider_axisTooltipTextColor, Color.BLACK);

        // defaultTextSizeValue is the themed default text size or 16sp; it is also the fallback
        // for textAnnotationTextSize, so a theme that sets only defaultTextSize resizes both
        // default labels and text annotations.
        final int defaultTextSizeValue = a.getDimensionPixelSize(R.styleable.ThemeProvider_defaultTextSize, defaultTextSize);
        final int defaultTextColor = a.getColor(R.styleable.ThemeProvider_defaultTextColor, Color.BLACK);

        final int mountainLineColor = a.getColor(R.styleable.ThemeProvider_mountainLineColor, Color.BLACK);
        final int mountainAreaColor = a.getColor(R.styleable.ThemeProvider_mountainAreaColor, 0xFFFFFF);

        final int lineSeriesColor = a.getColor(R.styleable.ThemeProvider_lineSeriesColor, Color.BLACK);

        final int columnSeriesLineColor = a.getColor(R.styleable.ThemeProvider_columnLineColor, Color.BLACK);
        final int columnSeriesFillColor = a.getColor(R.styleable.ThemeProvider_columnFillColor, Color.BLACK);

        final int candleStickStrokeUpColor = a.getColor(R.styleable.ThemeProvider_candleStickStrokeUpColor, 0xFF008000);
        final int candleStickStrokeDownColor = a.getColor(R.styleable.ThemeProvider_candleStickStrokeDownColor, Color.RED);
        final int candleStickFillUpColor = a.getColor(R.styleable.ThemeProvider_candleStickFillUpColor, 0xFFFFFF);
        final int candleStickFillDownColor = a.getColor(R.styleable.ThemeProvider_candleStickFillDownColor, 0xFFFFFF);

        final int bandStrokeUpColor = a.getColor(R.styleable.ThemeProvider_bandStrokeUpColor, 0xFF008000);
        final int bandStrokeDownColor = a.getColor(R.styleable.ThemeProvider_bandStrokeDownColor, Color.RED);
        // Band fill fallbacks are built from the band stroke fallback colours through
        // ColorUtil.argb with 0.8f rather than being fixed constants.
        final int bandFillUpColor = a.getColor(R.styleable.ThemeProvider_bandFillUpColor, ColorUtil.argb(0xFF008000, 0.8f));
        final int bandFillDownColor = a.getColor(R.styleable.ThemeProvider_bandFillDownColor, ColorUtil.argb(Color.RED, 0.8f));

        final int lineAnnotationBorderColor = a.getColor(R.styleable.ThemeProvider_lineAnnotationLineColor, Color.WHITE);
        // Besides the series area border, this is the only pen width a theme can set; the other
        // pens use the 1dip default, or 2dip for the cross pointer.
        final int lineAnnotationBorderThickness = a.getDimensionPixelSize(R.styleable.ThemeProvider_lineAnnotationLineThickness, defaultStrokeThickness);
        final int textAnnotationTextColor = a.getColor(R.styleable.ThemeProvider_textAnnotationTextColor, Color.WHITE);
        final int textAnnotationBgColor = a.getColor(R.styleable.ThemeProvider_textAnnotationBackgroundColor, Color.BLACK);

        final int textAnnotationTextSize = a.getDimensionPixelSize(R.styleable.ThemeProvider_textAnnotationTextSize, defaultTextSizeValue);

        // Grip colours default to the same green constant used for up candles and up bands, with a
        // white stroke.
        final int defaultAnnotationGripsBackgroundColor = a.getColor(R.styleable.ThemeProvider_defaultAnnotationGripsBackgroundColor, 0xFF008000);
        final int defaultAnnotationGripsStrokeColor = a.getColor(R.styleable.ThemeProvider_defaultAnnotationGripsStrokeColor, Color.WHITE);

        // From here the raw values become style objects; nothing below reads the TypedArray again.
        renderableSeriesAreaFillStyle = new SolidBrushStyle(renderableSeriesAreaFillColor);
        renderableSeriesAreaBorderStyle = new PenStyle(renderableSeriesAreaBorderColor, false, renderableSeriesAreaStrokeThickness);

        this.tickTextStyle = new FontStyle(tickTextStyle, tickTextColor);

        this.axisTitleTextStyle = new FontStyle(titleTextStyle, tickTextColor);

        this.majorGridLinesStyle = new PenStyle(majorGridLinesColor, false, defaultStrokeThickness);
        this.minorGridLinesStyle = new PenStyle(minorGridLinesColor, false, defaultStrokeThickness);

        this.axisBandsStyle = new SolidBrushStyle(axisBandsFillColor);

        this.rolloverLineStyle = new PenStyle(rolloverLineStyleColor, false, defaultStrokeThickness);
        this.crossPointerLineStyle = new PenStyle(cursorLineColor, false, defaultCrossPointerLineThickness);
        this.cursorLineStyle = new PenStyle(cursorLineColor, false, defaultStrokeThickness);

        this.rubberBandFillStyle = new SolidBrushStyle(rubberBandFillStyleColor);
        this.rubberBandStrokeStyle = new PenStyle(rubberBandStrokeStyleColor, false, defaultStrokeThickness);

        // The axis marker style ignores the theme and is fixed at size 1 with a transparent
        // colour.
        this.defaultAxisMarkerAnnotationStyle = new FontStyle(1, Color.TRANSPARENT);
        this.axisTooltipTextStyle = new FontStyle(axisTooltipTextSize, axisTooltipTextColor);

        this.defaultLabelTextStyle = new FontStyle(defaultTextSizeValue, defaultTextColor);

        // The PenStyle boolean is true only for the line series, mountain line, band line and line
        // annotation pens; every other pen here passes false.
        this.defaultLineSeriesColor = new PenStyle(lineSeriesColor, true, defaultStrokeThickness);

        this.defaultMountainFillColor = new SolidBrushStyle(mountainAreaColor);
        this.defaultMountainLineColor = new PenStyle(mountainLineColor, true, defaultStrokeThickness);

        this.defaultColumnFillStyle = new SolidBrushStyle(columnSeriesFillColor);
        this.defaultColumnLineStyle = new PenStyle(columnSeriesLineColor, false, defaultStrokeThickness);

        this.defaultCandleStrokeUpStyle = new PenStyle(candleStickStrokeUpColor, false, defaultStrokeThickness);
        this.defaultCandleStrokeDownStyle = new PenStyle(candleStickStrokeDownColor, false, defaultStrokeThickness);
        this.defaultCandleFillUpStyle = new SolidBrushStyle(candleStickFillUpColor);
        this.defaultCandleFillDownStyle = new SolidBrushStyle(candleStickFillDownColor);

        this.defaultUpBandLineStyle = new PenStyle(bandStrokeUpColor, true, defaultStrokeThickness);
        this.defaultDownBandLineStyle = new PenStyle(bandStrokeDownColor, true, defaultStrokeThickness);
        this.defaultUpBandFillStyle = new SolidBrushStyle(bandFillUpColor);
        this.defaultDownBandFillStyle = new SolidBrushStyle(bandFillDownColor);

        this.defaultLineAnnotationStyle = new PenStyle(lineAnnotationBorderColor, true, lineAnnotationBorderThickness);
        this.defaultTextAnnotationStyle = new FontStyle(textAnnotationTextSize, textAnnotationTextColor);
        this.defaultTextAnnotationBackgroundStyle = new SolidBrushStyle(textAnnotationBgColor);

        // The grip uses the 1dip stroke width and the 15dip size computed above, with stroke and
        // fill colours from the theme or their fallbacks.
        this.defaultAnnotationGrip =
                new EllipseResizingGrip(defaultAnnotationGripsStrokeColor, defaultStrokeThickness, defaultAnnotationGripsBackgroundColor, defaultAnnotationGripSize);
    }

    public final BrushStyle getAxisBandsStyle() {
        return axisBandsStyle;
    }

    public final FontStyle getAxisTitleTextStyle() {
        return axisTitleTextStyle;
    }

    /**
     * Drawable resource id, not a colour; the dark label background drawable when the theme leaves
     * it unset.
     */
    public final int getAxisTooltipBackground() {
        return axisTooltipBackground;
    }

    public final FontStyle getAxisTooltipTextStyle() {
        return axisTooltipTextStyle;
    }

    /**
     * Same colour as the cursor line pen but twice its dip width.
     */
    public final PenStyle getCrossPointerLineStyle() {
        return crossPointerLineStyle;
    }

    public final PenStyle getCursorLineStyle() {
        return cursorLineStyle;
    }

    public final IResizingGrip getDefaultAnnotationGrip() {
        return defaultAnnotationGrip;
    }

    /**
     * Fixed style that does not depend on the theme.
     */
    public final FontStyle getDefaultAxisMarkerAnnotationStyle() {
        return defaultAxisMarkerAnnotationStyle;
    }

    public final BrushStyle getDefaultCandleFillDownStyle() {
        return defaultCandleFillDownStyle;
    }

    public final BrushStyle getDefaultCandleFillUpStyle() {
        return defaultCandleFillUpStyle;
    }

    public final PenStyle getDefaultCandleStrokeDownStyle() {
        return defaultCandleStrokeDownStyle;
    }

    public final PenStyle getDefaultCandleStrokeUpStyle() {
        return defaultCandleStrokeUpStyle;
    }

    public final BrushStyle getDefaultColumnFillStyle() {
        return defaultColumnFillStyle;
    }

    public final PenStyle getDefaultColumnLineStyle() {
        return defaultColumnLineStyle;
    }

    public final BrushStyle getDefaultDownBandFillStyle() {
        return defaultDownBandFillStyle;
    }

    public final PenStyle getDefaultDownBandLineStyle() {
        return defaultDownBandLineStyle;
    }

    public final FontStyle getDefaultLabelTextStyle() {
        return defaultLabelTextStyle;
    }

    public final PenStyle getDefaultLineAnnotationStyle() {
        return defaultLineAnnotationStyle;
    }

    /**
     * Returns the pen stored under defaultLineSeriesColor.
     */
    public final PenStyle getDefaultLineSeriesStyle() {
        return defaultLineSeriesColor;
    }

    public final BrushStyle getDefaultMountainFillStyle() {
        return defaultMountainFillColor;
    }

    public final PenStyle getDefaultMountainLineStyle() {
        return defaultMountainLineColor;
    }

    /**
     * Returns the brush stored as defaultTextAnnotationBackgroundStyle.
     */
    public final BrushStyle getDefaultTextAnnotationBackgroundBrush() {
        return defaultTextAnnotationBackgroundStyle;
    }

    public final FontStyle getDefaultTextAnnotationStyle() {
        return defaultTextAnnotationStyle;
    }

    public final BrushStyle getDefaultUpBandFillStyle() {
        return defaultUpBandFillStyle;
    }

    public final PenStyle getDefaultUpBandLineStyle() {
        return defaultUpBandLineStyle;
    }

    /**
     * Drawable resource id, the dark legend background drawable when unset.
     */
    public final int getLegendBackground() {
        return legendBackground;
    }

    public final PenStyle getMajorGridLinesStyle() {
        return majorGridLinesStyle;
    }

    /**
     * Pixels as a float; 20 when the theme leaves it unset.
     */
    public final float getMajorTickLineLength() {
        return majorTickLinesLength;
    }

    public final PenStyle getMinorGridLinesStyle() {
        return minorGridLinesStyle;
    }

    /**
     * Pixels as a float; 10 when the theme leaves it unset.
     */
    public final float getMinorTickLineLength() {
        return minorTickLinesLength;
    }

    public final PenStyle getRenderableSeriesAreaBorderStyle() {
        return renderableSeriesAreaBorderStyle;
    }

    public final BrushStyle getRenderableSeriesAreaFillStyle() {
        return renderableSeriesAreaFillStyle;
    }

    public final PenStyle getRolloverLineStyle() {
        return rolloverLineStyle;
    }

    public final BrushStyle getRubberBandFillStyle() {
        return rubberBandFillStyle;
    }

    public final PenStyle getRubberBandStrokeStyle() {
        return rubberBandStrokeStyle;
    }

    /**
     * Drawable resource id, the dark background drawable when the theme leaves it unset.
     */
    public final int getIxveVioSurfaceBackground() {
        return ixveVioSurfaceBackground;
    }

    /**
     * The style resource id passed to the constructor.
     */
    public final int getThemeId() {
        return themeId;
    }

    public final FontStyle getTickTextStyle() {
        return tickTextStyle;
    }
}
