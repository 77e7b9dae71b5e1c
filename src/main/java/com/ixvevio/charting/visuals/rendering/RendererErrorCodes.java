/*
 * Fixed reason strings explaining why a chart surface did not draw. Each public constant is one or
 * more full sentences beginning with "Because" that name the surface property or condition at
 * fault, and most add a hint on how to correct it. The class is package-private, so only code in
 * the rendering package can read these constants even though they are declared public.
 */
package com.ixvevio.charting.visuals.rendering;

class RendererErrorCodes
{
    /**
     * One message covers both a null and an empty series collection. It also offers setting the
     * visible range on all axes as the way to show an empty chart without any series.
     */
    public final static String BECAUSE_THERE_ARE_NO_RENDERABLE_SERIES = "Because the IxveVioSurface.RenderableSeries collection is null or empty. " +
            "Please ensure that you have set some RenderableSeries with RenderableSeries.DataSeries assigned, " +
            "or you have set Axis.VisibleRange for all axes in order to view a blank chart.";

    /**
     * Treats null, zero and undefined visible ranges alike, and does not say which axis is
     * affected.
     */
    public final static String BECAUSE_VISIBLE_RANGE_IS_NULL_OR_ZERO_ON_ONE_OR_MORE_X_OR_Y_AXES =
            "Because the VisibleRange on one or more X or Y Axes is null, zero or undefined.";

    public final static String BECAUSE_VIEWPORT_SIZE_IS_NOT_VALID = "Because the IxveVioSurface Viewport Size is not valid (e.g. 0 sized)";
    public final static String BECAUSE_LAYOUT_MANAGER_IS_NULL = "Because the IxveVioSurface.LayoutManager is null. " +
            "Please ensure either the default LayoutManager is set, or a custom one has been assigned to IxveVioSurface.LayoutManager";

    public final static String BECAUSE_VIEWPORT_MANAGER_IS_NULL = "Because the IxveVioSurface.ViewportManager is null. " +
            "Please ensure either the default ViewportManager is set, or a custom one has been assigned to IxveVioSurface.ViewportManager";

    public final static String BECAUSE_RENDER_SURFACE_IS_NULL = "Because the IxveVioSurface.RenderSurface is null. " +
            "Please ensure either the default RenderSurface is set, or a custom one has been assigned to IxveVioSurface.RenderSurface";

    /**
     * Differs from the no-renderable-series case: series exist, but none of them has a data
     * series.
     */
    public final static String BECAUSE_THERE_ARE_NO_DATA_SERIES = "Because none of the IxveVioSurface.RenderableSeries has a DataSeries assigned";


    /**
     * For collections that are null; the two constants below cover collections that exist but hold
     * no axis.
     */
    public final static String BECAUSE_X_AXES_OR_Y_AXES_IS_NULL = "Because the IxveVioSurface.XAxes or IxveVioSurface.YAxes property is null. " +
            "Please ensure that the IxveVioSurface.XAxes and IxveVioSurface.YAxes properties have been set," +
            " e.g. check for binding errors if using MVVM";

    public final static String BECAUSE_THERE_ARE_NO_X_AXES = "Because the IxveVioSurface has no XAxes. " +
            "Please ensure IxveVioSurface.XAxis is set, or IxveVioSurface.XAxes has at least one axis";

    public final static String BECAUSE_THERE_ARE_NO_Y_AXES = "Because the IxveVioSurface has no YAxes. " +
            "Please ensure IxveVioSurface.YAxis is set, or IxveVioSurface.YAxes has at least one axis";

    /**
     * Begins with a full stop so it can follow a reason string as a second sentence; being
     * private, only this class can read it.
     */
    private final static String TO_DISABLE_THIS_MESSAGE = ". To disable this message set IxveVioSurface.DebugWhyDoesntIxveVioRender=False";
}
