package com.ixvevio.charting;

public final class R
{
  private R() {}
  
  public static final class style
  {
    public static final int IxveVio_BaseStyle = 2131689666;
    public static final int IxveVio_BlackSteel = 2131689667;
    public static final int IxveVio_Bright_Spark = 2131689668;
    public static final int IxveVio_ChromeStyle = 2131689669;
    public static final int IxveVio_ElectricStyle = 2131689670;
    public static final int IxveVio_ExpressionDarkStyle = 2131689671;
    public static final int IxveVio_ExpressionLightStyle = 2131689672;
    public static final int IxveVio_OscilloscopeStyle = 2131689673;
    public static final int IxveVio_SciChartv4DarkStyle = 2131689674;

    private style() {}
  }
  
  public static final class id
  {
    public static final int adornerLayer = 2131296354;
    public static final int annotationSurface = 2131296359;
    public static final int axisModifierSurfaceArea = 2131296362;
    public static final int chartModifierSurface = 2131296415;
    public static final int colorMapView = 2131296432;
    public static final int isVisible = 2131296550;
    public static final int item_touch_helper_previous_elevation = 2131296552;
    public static final int listview = 2131296580;
    public static final int maximumTextView = 2131296600;
    public static final int middleTextView = 2131296604;
    public static final int minimumTextView = 2131296605;
    public static final int name = 2131296617;
    public static final int pointMarker = 2131296659;
    public static final int renderableSeriesArea = 2131296678;
    public static final int rotateLayout = 2131296703;
    public static final int text = 2131296786;

    private id() {}
  }
  
  public static final class layout
  {
    public static final int axis_marker_annotation_layout = 2131492898;
    public static final int legend_item = 2131492945;
    public static final int legend_layout = 2131492946;
    public static final int ixvevio_heatmap_colour_map_horizontal_layout = 2131492991;
    public static final int ixvevio_heatmap_colour_map_vertical_layout = 2131492992;
    public static final int scihart_surface_layout = 2131492997;
    public static final int text_annotation_layout = 2131493006;

    private layout() {}
  }
  
  public static final class drawable
  {
    public static final int sci_chart_black_steel_background = 2131230887;
    public static final int sci_chart_black_steel_label_background = 2131230888;
    public static final int sci_chart_black_steel_legend_background = 2131230889;
    public static final int sci_chart_bright_spark_background = 2131230890;
    public static final int sci_chart_bright_spark_label_background = 2131230891;
    public static final int sci_chart_bright_spark_legend_background = 2131230892;
    public static final int sci_chart_chrome_background = 2131230893;
    public static final int sci_chart_chrome_label_background = 2131230894;
    public static final int sci_chart_chrome_legend_background = 2131230895;
    public static final int sci_chart_electric_background = 2131230896;
    public static final int sci_chart_electric_label_background = 2131230897;
    public static final int sci_chart_electric_legend_background = 2131230898;
    public static final int sci_chart_expression_dark_background = 2131230899;
    public static final int sci_chart_expression_dark_label_background = 2131230900;
    public static final int sci_chart_expression_dark_legend_background = 2131230901;
    public static final int sci_chart_expression_light_background = 2131230902;
    public static final int sci_chart_expression_light_label_background = 2131230903;
    public static final int sci_chart_expression_light_legend_background = 2131230904;
    public static final int sci_chart_oscilloscope_background = 2131230905;
    public static final int sci_chart_oscilloscope_label_background = 2131230906;
    public static final int sci_chart_oscilloscope_legend_background = 2131230907;
    public static final int sci_chart_tooltip_background = 2131230908;
    public static final int sci_chart_v4_dark_background = 2131230909;
    public static final int sci_chart_v4_dark_label_background = 2131230910;
    public static final int sci_chart_v4_dark_legend_background = 2131230911;

    private drawable() {}
  }
  
  public static final class dimen
  {
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165286;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165287;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165288;
    public static final int legendItemCheckBoxNegativeMargin = 2131165289;
    public static final int legendItemMargin = 2131165290;
    public static final int legendItemPointMarkerMargin = 2131165291;
    public static final int legendItemPointMarkerWidth = 2131165292;
    public static final int legendItemSeriesNameLeftMargin = 2131165293;
    public static final int legendItemSeriesNameRightMargin = 2131165294;
    public static final int legendTextSize = 2131165295;

    private dimen() {}
  }
  
  public static final class attr
  {
    public static final int axisBandsColor = 2130968626;
    public static final int axisTooltipBackground = 2130968627;
    public static final int axisTooltipTextColor = 2130968628;
    public static final int axisTooltipTextSize = 2130968629;
    public static final int bandFillDownColor = 2130968635;
    public static final int bandFillUpColor = 2130968636;
    public static final int bandStrokeDownColor = 2130968637;
    public static final int bandStrokeUpColor = 2130968638;
    public static final int candleStickFillDownColor = 2130968662;
    public static final int candleStickFillUpColor = 2130968663;
    public static final int candleStickStrokeDownColor = 2130968664;
    public static final int candleStickStrokeUpColor = 2130968665;
    public static final int columnFillColor = 2130968686;
    public static final int columnLineColor = 2130968687;
    public static final int cursorLineColor = 2130968699;
    public static final int defaultAnnotationGripsBackgroundColor = 2130968701;
    public static final int defaultAnnotationGripsStrokeColor = 2130968702;
    public static final int defaultTextColor = 2130968704;
    public static final int defaultTextSize = 2130968705;
    public static final int layoutManager = 2130968788;
    public static final int legendBackground = 2130968796;
    public static final int lineAnnotationLineColor = 2130968797;
    public static final int lineAnnotationLineThickness = 2130968798;
    public static final int lineSeriesColor = 2130968800;
    public static final int majorGridLinesColor = 2130968819;
    public static final int majorTickLinesLength = 2130968820;
    public static final int minorGridLinesColor = 2130968825;
    public static final int minorTickLinesLength = 2130968826;
    public static final int mountainAreaColor = 2130968827;
    public static final int mountainLineColor = 2130968828;
    public static final int renderableSeriesAreaBorderColor = 2130968873;
    public static final int renderableSeriesAreaFillColor = 2130968874;
    public static final int renderableSeriesAreaStrokeThickness = 2130968875;
    public static final int reverseLayout = 2130968876;
    public static final int rolloverLineColor = 2130968889;
    public static final int rubberBandFillColor = 2130968891;
    public static final int rubberBandStrokeColor = 2130968892;
    public static final int ixveVioBackground = 2130968893;
    public static final int spanCount = 2130968906;
    public static final int stackFromEnd = 2130968912;
    public static final int textAnnotationBackgroundColor = 2130968927;
    public static final int textAnnotationTextColor = 2130968928;
    public static final int textAnnotationTextSize = 2130968929;
    public static final int tickTextColor = 2130968949;
    public static final int tickTextSize = 2130968950;
    public static final int tickTextTypeFace = 2130968951;
    public static final int titleTextSize = 2130968963;

    private attr() {}
  }
  
  public static final class styleable
  {
    public static final int[] RecyclerView = { 16842948, 16842987, 16842993, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968788, 2130968876, 2130968906, 2130968912 };
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
    public static final int[] IxveVioHeatmapColourMap = { 16842948 };
    public static final int IxveVioHeatmapColourMap_android_orientation = 0;
    public static final int[] IxveVioLegend = { 16842948 };
    public static final int IxveVioLegend_android_orientation = 0;
    public static final int[] ThemeProvider = { 2130968626, 2130968627, 2130968628, 2130968629, 2130968635, 2130968636, 2130968637, 2130968638, 2130968662, 2130968663, 2130968664, 2130968665, 2130968686, 2130968687, 2130968699, 2130968701, 2130968702, 2130968704, 2130968705, 2130968796, 2130968797, 2130968798, 2130968800, 2130968819, 2130968820, 2130968825, 2130968826, 2130968827, 2130968828, 2130968873, 2130968874, 2130968875, 2130968889, 2130968891, 2130968892, 2130968893, 2130968927, 2130968928, 2130968929, 2130968949, 2130968950, 2130968951, 2130968963 };
    public static final int ThemeProvider_axisBandsColor = 0;
    public static final int ThemeProvider_axisTooltipBackground = 1;
    public static final int ThemeProvider_axisTooltipTextColor = 2;
    public static final int ThemeProvider_axisTooltipTextSize = 3;
    public static final int ThemeProvider_bandFillDownColor = 4;
    public static final int ThemeProvider_bandFillUpColor = 5;
    public static final int ThemeProvider_bandStrokeDownColor = 6;
    public static final int ThemeProvider_bandStrokeUpColor = 7;
    public static final int ThemeProvider_candleStickFillDownColor = 8;
    public static final int ThemeProvider_candleStickFillUpColor = 9;
    public static final int ThemeProvider_candleStickStrokeDownColor = 10;
    public static final int ThemeProvider_candleStickStrokeUpColor = 11;
    public static final int ThemeProvider_columnFillColor = 12;
    public static final int ThemeProvider_columnLineColor = 13;
    public static final int ThemeProvider_cursorLineColor = 14;
    public static final int ThemeProvider_defaultAnnotationGripsBackgroundColor = 15;
    public static final int ThemeProvider_defaultAnnotationGripsStrokeColor = 16;
    public static final int ThemeProvider_defaultTextColor = 17;
    public static final int ThemeProvider_defaultTextSize = 18;
    public static final int ThemeProvider_legendBackground = 19;
    public static final int ThemeProvider_lineAnnotationLineColor = 20;
    public static final int ThemeProvider_lineAnnotationLineThickness = 21;
    public static final int ThemeProvider_lineSeriesColor = 22;
    public static final int ThemeProvider_majorGridLinesColor = 23;
    public static final int ThemeProvider_majorTickLinesLength = 24;
    public static final int ThemeProvider_minorGridLinesColor = 25;
    public static final int ThemeProvider_minorTickLinesLength = 26;
    public static final int ThemeProvider_mountainAreaColor = 27;
    public static final int ThemeProvider_mountainLineColor = 28;
    public static final int ThemeProvider_renderableSeriesAreaBorderColor = 29;
    public static final int ThemeProvider_renderableSeriesAreaFillColor = 30;
    public static final int ThemeProvider_renderableSeriesAreaStrokeThickness = 31;
    public static final int ThemeProvider_rolloverLineColor = 32;
    public static final int ThemeProvider_rubberBandFillColor = 33;
    public static final int ThemeProvider_rubberBandStrokeColor = 34;
    public static final int ThemeProvider_ixveVioBackground = 35;
    public static final int ThemeProvider_textAnnotationBackgroundColor = 36;
    public static final int ThemeProvider_textAnnotationTextColor = 37;
    public static final int ThemeProvider_textAnnotationTextSize = 38;
    public static final int ThemeProvider_tickTextColor = 39;
    public static final int ThemeProvider_tickTextSize = 40;
    public static final int ThemeProvider_tickTextTypeFace = 41;
    public static final int ThemeProvider_titleTextSize = 42;

    private styleable() {}
  }
}
