package com.ixvevio.charting.visuals.annotations;

/**
 * Selects which chart surface hosts an annotation, which also decides the coordinate space it is
 * drawn in.
 */
public enum AnnotationSurfaceEnum {
    /**
     * The {@link Annotation} is placed onto the ChartModifierSurface, above the chart
     */
    AboveChart,

    /**
     * The {@link Annotation} is placed onto the XAxisSurface
     */
    XAxis,

    /**
     * The {@link Annotation} is placed onto the YAxisSurface
     */
    YAxis
}
