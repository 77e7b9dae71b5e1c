/*
 * Defines the read-only set of styles a chart theme supplies: pens for lines and grid lines,
 * brushes for fills, font styles for text, tick lengths, a resizing grip for annotations, and int
 * values for backgrounds and the theme id. ThemeColorProvider fills it from an Android style
 * resource, ThemeManager caches providers by theme id, and IThemeable objects receive one through
 * applyThemeProvider.
 */
package com.ixvevio.charting.themes;

import com.ixvevio.charting.visuals.annotations.IResizingGrip;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

public interface IThemeProvider {

    BrushStyle getAxisBandsStyle();
    FontStyle getAxisTitleTextStyle();
    /**
     * In ThemeColorProvider this and the other two background getters return drawable resource
     * ids, not colour values.
     */
    int getAxisTooltipBackground();
    FontStyle getAxisTooltipTextStyle();
    PenStyle getCrossPointerLineStyle();
    PenStyle getCursorLineStyle();
    IResizingGrip getDefaultAnnotationGrip();
    FontStyle getDefaultAxisMarkerAnnotationStyle();
    BrushStyle getDefaultCandleFillDownStyle();
    BrushStyle getDefaultCandleFillUpStyle();
    PenStyle getDefaultCandleStrokeDownStyle();
    PenStyle getDefaultCandleStrokeUpStyle();
    BrushStyle getDefaultColumnFillStyle();
    PenStyle getDefaultColumnLineStyle();
    BrushStyle getDefaultDownBandFillStyle();
    PenStyle getDefaultDownBandLineStyle();
    FontStyle getDefaultLabelTextStyle();
    PenStyle getDefaultLineAnnotationStyle();
    PenStyle getDefaultLineSeriesStyle();
    BrushStyle getDefaultMountainFillStyle();
    PenStyle getDefaultMountainLineStyle();
    BrushStyle getDefaultTextAnnotationBackgroundBrush();
    FontStyle getDefaultTextAnnotationStyle();
    BrushStyle getDefaultUpBandFillStyle();
    PenStyle getDefaultUpBandLineStyle();
    int getLegendBackground();
    PenStyle getMajorGridLinesStyle();
    /**
     * Tick lengths are floats in pixels.
     */
    float getMajorTickLineLength();
    PenStyle getMinorGridLinesStyle();
    float getMinorTickLineLength();
    PenStyle getRenderableSeriesAreaBorderStyle();
    BrushStyle getRenderableSeriesAreaFillStyle();
    PenStyle getRolloverLineStyle();
    BrushStyle getRubberBandFillStyle();
    PenStyle getRubberBandStrokeStyle();
    int getIxveVioSurfaceBackground();
    int getThemeId();
    FontStyle getTickTextStyle();
}
