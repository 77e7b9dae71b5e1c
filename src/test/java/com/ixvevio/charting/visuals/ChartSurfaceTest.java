/*
 * Draws charts on surfaces from ChartTesting and checks the resulting bitmap by pixel colour: a
 * line chart on a date axis made through the builder, each renderable series type with its own
 * colours, and whether a mountain's fill spans a NaN. The builder test initialises the shared
 * builder with the surface's context, and disposeBuilder tears it down after every test. pixel
 * turns that test's seconds and values into surface pixels for its fixed [-1, 11] ranges.
 * assertColoursDrawn puts each series alone on a new surface and counts the pixels of each colour
 * it expects.
 */
package com.ixvevio.charting.visuals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.dradeto.ixvevio.utils.builders.AxisBuilder;
import com.dradeto.ixvevio.utils.builders.IxveVioBuilder;
import com.dradeto.ixvevio.utils.builders.RenderableSeriesBuilder;
import com.ixvevio.charting.ChartTesting;
import com.ixvevio.charting.model.dataSeries.HlDataSeries;
import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.OhlcDataSeries;
import com.ixvevio.charting.model.dataSeries.UniformHeatmapDataSeries;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.model.dataSeries.XyyDataSeries;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.DateAxis;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.NumericAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.ColorMap;
import com.ixvevio.charting.visuals.renderableSeries.FastBandRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastCandlestickRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastColumnRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastFixedErrorBarsRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastImpulseRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastMountainRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastOhlcRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.FastUniformHeatmapRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.LineDrawMode;
import com.ixvevio.charting.visuals.renderableSeries.XyScatterRenderableSeries;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Date;

/** The chart surface drawing the log viewer's chart, and each series type, into pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartSurfaceTest {
   /**
    * LINE is the builder chart's stroke colour; BACKGROUND is the exact colour expected inside
    * that chart's series area wherever the line does not pass.
    */
   private static final int LINE = 0xFF29B6F6;
   private static final int BACKGROUND = 0xFF1C1F26;

   @After
   public void disposeBuilder() {
      // Runs after every test, even a failing one, so the next init starts from a disposed
      // builder.
      IxveVioBuilder.dispose();
   }

   /** At this density the builder's 1 dp line is 2 px wide, so its own colour covers whole pixels. */
   @Test
   @Config(qualifiers = "xhdpi")
   public void logViewerLineIsDrawnWhereItsDataLies() {
      final IxveVioSurface surface = ChartTesting.newSurface();
      // init must come before instance, and it takes the surface's context.
      IxveVioBuilder.init(surface.getContext());
      IxveVioBuilder builder = IxveVioBuilder.instance();

      // The chained with... calls are cast back to DateAxisBuilder before build, and the result is
      // cast to DateAxis so its text formatting can be set.
      final DateAxis xAxis = (DateAxis) ((AxisBuilder.DateAxisBuilder) builder.newDateAxis()
            .withAxisAlignment(AxisAlignment.Bottom)
            .withAxisId("X-Axis")
            .withGrowBy(new DoubleRange(0.1, 0.1))
            .withDrawMinorGridLines(false))
            .build();
      xAxis.setTextFormatting("H:mm:ss.S");
      final IAxis yAxis = ((AxisBuilder.NumericAxisBuilder) builder.newNumericAxis()
            .withAutoRangeMode(AutoRange.Always)
            .withAxisAlignment(AxisAlignment.Left)
            .withAxisId("Y-Axis_Ch0")
            .withTextColor(0xFF00FF00)
            .withDrawMinorGridLines(false)
            .withGrowBy(new DoubleRange(0.1, 0.1)))
            .build();
      // The Y axis is set GONE; the line is still tied to it by its id.
      yAxis.setVisibility(View.GONE);

      // Ten seconds of samples: 0 for the first five, then 10; the visible ranges grow by a tenth
      // on each side, to [-1 s, 11 s] and [-1, 11].
      long t0 = 1_700_000_000_000L;
      Date[] dates = new Date[11];
      Double[] values = new Double[11];
      for (int i = 0; i <= 10; i++) {
         dates[i] = new Date(t0 + i * 1000L);
         // Samples 0 to 4 are 0 and samples 5 to 10 are 10, so the line steps up between 4 s and 5
         // s.
         values[i] = i < 5 ? 0.0 : 10.0;
      }
      final IDataSeries<Date, Double> data = builder.newXyDataSeries(Date.class, Double.class).build();
      ((XyDataSeries<Date, Double>) data).append(dates, values);

      // Axis ids link the series to both axes; LINE sets the stroke.
      final FastLineRenderableSeries line = (FastLineRenderableSeries) ((RenderableSeriesBuilder.FastLineRenderableSeriesBuilder)
            builder.newLineSeries()
                  .withDataSeries(data)
                  .withXAxisId(xAxis.getAxisId())
                  .withYAxisId(yAxis.getAxisId())
                  .withStrokeStyle(LINE))
            .build();

      // The axes, the series and the default modifier group are all added inside a single
      // UpdateSuspender.using block before the one draw below.
      UpdateSuspender.using(surface, new Runnable() {
         @Override
         public void run() {
            surface.getXAxes().add(xAxis);
            surface.getYAxes().add(yAxis);
            surface.getRenderableSeries().add(line);
            surface.getChartModifiers().add(IxveVioBuilder.instance().newModifierGroupWithDefaultModifiers().build());
         }
      });

      Bitmap frame = ChartTesting.draw(surface);
      Rect area = ChartTesting.seriesArea(surface);
      // The line spans [0 s, 10 s]: at 0 for the first five seconds, then at 10.
      for (double[] point : new double[][] {{0.5, 0}, {2.9, 0}, {7.1, 10}, {9.5, 10}}) {
         int[] p = pixel(area, point[0], point[1]);
         assertTrue("line at " + point[0] + " s", ChartTesting.near(frame, LINE, p[0], p[1], 1));
      }
      // Nothing before the first sample or after the last one, nor away from the line.
      for (double[] point : new double[][] {{-0.5, 0}, {10.5, 10}}) {
         int[] p = pixel(area, point[0], point[1]);
         assertFalse("no line at " + point[0] + " s", ChartTesting.near(frame, LINE, p[0], p[1], 1));
      }
      // (2.9 s, 9) lies above the low stretch and (7.1 s, 1) below the high stretch, both inside
      // the area and off the line, so each must be exactly BACKGROUND.
      int[] aboveLow = pixel(area, 2.9, 9), belowHigh = pixel(area, 7.1, 1);
      assertEquals(BACKGROUND, frame.getPixel(aboveLow[0], aboveLow[1]));
      assertEquals(BACKGROUND, frame.getPixel(belowHigh[0], belowHigh[1]));
   }

   /** Both visible ranges are [-1, 11] (seconds, values). */
   private static int[] pixel(Rect area, double seconds, double value) {
      // Adding 1 and using 11 - value measure from the range minimum of -1 and flip y, over a span
      // of 12; for example 5 s lands at left + 6 / 12 of the width, and value 11 lands on top.
      return new int[] {
            (int) Math.round(area.left + (seconds + 1) / 12 * area.width()),
            (int) Math.round(area.top + (11 - value) / 12 * area.height())};
   }

   @Test
   public void eachSeriesTypeDrawsInItsOwnColours() {
      // y alternates between 7 (even i) and 3 (odd i); y1 is 2 for i < 5 and 8 after; open and
      // close swap between 4 and 8; high is 10 and low is 1 everywhere.
      Double[] x = new Double[10], y = new Double[10], y1 = new Double[10];
      Double[] open = new Double[10], high = new Double[10], low = new Double[10], close = new Double[10];
      for (int i = 0; i < 10; i++) {
         x[i] = (double) i;
         y[i] = 5.0 + (i % 2 == 0 ? 2 : -2);
         y1[i] = 5.0 + (i < 5 ? -3 : 3);
         open[i] = i % 2 == 0 ? 4.0 : 8.0;
         close[i] = i % 2 == 0 ? 8.0 : 4.0;
         high[i] = 10.0;
         low[i] = 1.0;
      }
      XyDataSeries<Double, Double> xy = new XyDataSeries<>(Double.class, Double.class);
      xy.append(x, y);

      FastMountainRenderableSeries<Double, Double> mountain = new FastMountainRenderableSeries<>();
      mountain.setDataSeries(xy);
      mountain.setStrokeStyle(pen(0xFFFF0000));
      mountain.setAreaStyle(new SolidBrushStyle(0xFF00FF00));
      assertColoursDrawn("mountain", mountain, 0xFFFF0000, 0xFF00FF00);

      FastColumnRenderableSeries<Double, Double> column = new FastColumnRenderableSeries<>();
      column.setDataSeries(xy);
      column.setStrokeStyle(pen(0xFF0000FF));
      column.setFillBrushStyle(new SolidBrushStyle(0xFFFFFF00));
      assertColoursDrawn("column", column, 0xFF0000FF, 0xFFFFFF00);

      FastImpulseRenderableSeries<Double, Double> impulse = new FastImpulseRenderableSeries<>();
      impulse.setDataSeries(xy);
      impulse.setStrokeStyle(pen(0xFFFF00FF));
      assertColoursDrawn("impulse", impulse, 0xFFFF00FF);

      // Y is above Y1 on the left half and below it on the right half.
      XyyDataSeries<Double, Double> xyy = new XyyDataSeries<>(Double.class, Double.class);
      xyy.append(x, y, y1);
      FastBandRenderableSeries<Double, Double> band = new FastBandRenderableSeries<>();
      band.setDataSeries(xyy);
      band.setStrokeStyle(pen(0xFF00FFFF));
      band.setStrokeY1Style(pen(0xFF804000));
      band.setFillBrushStyle(new SolidBrushStyle(0xFF408000));
      band.setFillY1BrushStyle(new SolidBrushStyle(0xFF004080));
      // y lies above y1 where y1 is 2 and below it where y1 is 8, so both fill colours must appear
      // as well as both strokes.
      assertColoursDrawn("band", band, 0xFF00FFFF, 0xFF804000, 0xFF408000, 0xFF004080);

      // Even points rise from 4 to 8, odd ones fall from 8 to 4.
      OhlcDataSeries<Double, Double> ohlc = new OhlcDataSeries<>(Double.class, Double.class);
      ohlc.append(x, open, high, low, close);
      FastCandlestickRenderableSeries<Double, Double> candles = new FastCandlestickRenderableSeries<>();
      candles.setDataSeries(ohlc);
      candles.setStrokeUpStyle(pen(0xFF800080));
      candles.setStrokeDownStyle(pen(0xFF008080));
      candles.setFillUpBrushStyle(new SolidBrushStyle(0xFFFF8000));
      candles.setFillDownBrushStyle(new SolidBrushStyle(0xFF8000FF));
      // Five candles rise and five fall, so the up and the down stroke and fill each get drawn.
      assertColoursDrawn("candlestick", candles, 0xFF800080, 0xFF008080, 0xFFFF8000, 0xFF8000FF);

      FastOhlcRenderableSeries<Double, Double> bars = new FastOhlcRenderableSeries<>();
      bars.setDataSeries(ohlc);
      bars.setStrokeUpStyle(pen(0xFF80FF00));
      bars.setStrokeDownStyle(pen(0xFFFF0080));
      assertColoursDrawn("ohlc", bars, 0xFF80FF00, 0xFFFF0080);

      HlDataSeries<Double, Double> hl = new HlDataSeries<>(Double.class, Double.class);
      // Each point's high is 10 and its low is 1 around the y of 7 or 3.
      hl.append(x, y, high, low);
      FastErrorBarsRenderableSeries<Double, Double> errorBars = new FastErrorBarsRenderableSeries<>();
      errorBars.setDataSeries(hl);
      errorBars.setStrokeHighStyle(pen(0xFF00FF80));
      errorBars.setStrokeLowStyle(pen(0xFF0080FF));
      assertColoursDrawn("error bars", errorBars, 0xFF00FF80, 0xFF0080FF);

      FastFixedErrorBarsRenderableSeries<Double, Double> fixedErrorBars = new FastFixedErrorBarsRenderableSeries<>();
      fixedErrorBars.setDataSeries(xy);
      // The same error of 1.5 above and below every point.
      fixedErrorBars.setErrorHigh(1.5);
      fixedErrorBars.setErrorLow(1.5);
      fixedErrorBars.setStrokeHighStyle(pen(0xFFC0C000));
      fixedErrorBars.setStrokeLowStyle(pen(0xFFC000C0));
      assertColoursDrawn("fixed error bars", fixedErrorBars, 0xFFC0C000, 0xFFC000C0);

      // Scatter draws only the markers its caller hands in: here 6 px squares in the marker's fill.
      XyScatterRenderableSeries<Double, Double> scatter = new XyScatterRenderableSeries<>();
      scatter.setDataSeries(xy);
      scatter.setPointMarker(new SquareMarker(new SolidBrushStyle(0xFF60A0E0)));
      assertColoursDrawn("scatter", scatter, 0xFF60A0E0);

      // 4 x 4 cells: the left half at the minimum, the right half at the maximum.
      UniformHeatmapDataSeries<Integer, Integer, Double> cells = new UniformHeatmapDataSeries<>(Integer.class, Integer.class, Double.class, 4, 4);
      Double[] z = new Double[16];
      // i % 4 gives the cell's column within a row of four: columns 0 and 1 get 0, columns 2 and 3
      // get 1.
      for (int i = 0; i < 16; i++) z[i] = i % 4 < 2 ? 0.0 : 1.0;
      cells.updateZValues(z);
      FastUniformHeatmapRenderableSeries<Integer, Integer, Double> heatmap = new FastUniformHeatmapRenderableSeries<>();
      heatmap.setDataSeries(cells);
      // z takes just the values 0 and 1, and each must map to one end of the colour map.
      heatmap.setColorMap(new ColorMap(0xFF203040, 0xFFE0D0C0));
      assertColoursDrawn("heatmap", heatmap, 0xFF203040, 0xFFE0D0C0);
   }

   @Test
   public void mountainBridgesAGapOnlyWhenNaNIsDrawnAsClosedLines() {
      XyDataSeries<Double, Double> data = new XyDataSeries<>(Double.class, Double.class);
      // Every value is 8 except a NaN at x = 5.
      for (int i = 0; i <= 10; i++) data.append((double) i, i == 5 ? Double.NaN : 8.0);
      FastMountainRenderableSeries<Double, Double> mountain = new FastMountainRenderableSeries<>();
      mountain.setDataSeries(data);
      mountain.setAreaStyle(new SolidBrushStyle(0xFF00FF00));
      IxveVioSurface surface = ChartTesting.newSurface();
      NumericAxis xAxis = new NumericAxis(surface.getContext());
      // Both ranges are fixed at [0, 10], so data x = 5 lands on the area's centre column.
      xAxis.setAutoRange(AutoRange.Never);
      xAxis.setVisibleRange(new DoubleRange(0.0, 10.0));
      NumericAxis yAxis = new NumericAxis(surface.getContext());
      yAxis.setAutoRange(AutoRange.Never);
      yAxis.setVisibleRange(new DoubleRange(0.0, 10.0));
      surface.getXAxes().add(xAxis);
      surface.getYAxes().add(yAxis);
      surface.getRenderableSeries().add(mountain);

      ChartTesting.draw(surface);
      Rect area = ChartTesting.seriesArea(surface);
      // A 5 px wide strip around x = 5 (centreX - 2 up to but not including centreX + 3), from
      // value 5 at centreY down to 5 px above the bottom; a fill reaching up to 8 would cover all
      // of it.
      Rect gap = new Rect(area.centerX() - 2, area.centerY(), area.centerX() + 3, area.bottom - 5);
      // The first draw lays out the area; a second draw produces the frame that is counted.
      assertEquals("a gap at x = 5", 0, ChartTesting.count(ChartTesting.draw(surface), 0xFF00FF00, gap));

      mountain.setDrawNaNAs(LineDrawMode.ClosedLines);
      // With ClosedLines every pixel of the strip must be fill green, so the count equals width ×
      // height.
      assertEquals("bridged at x = 5", gap.width() * gap.height(), ChartTesting.count(ChartTesting.draw(surface), 0xFF00FF00, gap));
   }

   /** A caller's point marker: a filled square centred on each point. */
   private static final class SquareMarker implements IPointMarker {
      private final BrushStyle fill;
      private boolean attached;

      SquareMarker(BrushStyle fill) { this.fill = fill; }
      /**
       * A zero-width stroke in colour 0 from getStrokeStyle; the drawing comes from the fill
       * alone.
       */
      @Override public PenStyle getStrokeStyle() { return new PenStyle(0, false, 0); }
      @Override public BrushStyle getFillStyle() { return fill; }
      /**
       * 6 × 6 matches the ±3 px rectangle that onDraw fills.
       */
      @Override public int getWidth() { return 6; }
      @Override public int getHeight() { return 6; }
      @Override public void onRenderSurfaceChanged() { }
      /**
       * attached changes only through attachTo and detach, and isAttached reports it.
       */
      @Override public void attachTo(IRenderableSeries series) { attached = true; }
      @Override public void detach() { attached = false; }
      @Override public boolean isAttached() { return attached; }

      @Override
      public void onDraw(IRenderContext2D rc, IAssetManager2D am, PenStyle stroke, BrushStyle fill, float[] xy, int start, int count) {
         // xy holds x, y pairs starting at start, and count counts floats, so the loop steps by 2
         // and stops once a pair would reach past start + count; the fill parameter shadows the
         // field, so the brush drawn is whichever one the caller passes in.
         for (int i = start; i + 1 < start + count; i += 2)
            rc.fillRect(xy[i] - 3, xy[i + 1] - 3, xy[i] + 3, xy[i + 1] + 3, am.createBrush(fill));
      }
   }

   private static PenStyle pen(int color) {
      // Each test pen is 3 px wide, so every stroke covers whole pixels of its colour.
      return new PenStyle(color, false, 3f);
   }

   /** Draws the series alone on auto-ranged numeric axes; every colour must cover some pixels. */
   private static void assertColoursDrawn(String name, IRenderableSeries series, int... colours) {
      IxveVioSurface surface = ChartTesting.newSurface();
      NumericAxis xAxis = new NumericAxis(surface.getContext());
      // Growing both auto ranges by a tenth on each side keeps the data's extremes inside the
      // area.
      xAxis.setGrowBy(new DoubleRange(0.1, 0.1));
      NumericAxis yAxis = new NumericAxis(surface.getContext());
      yAxis.setGrowBy(new DoubleRange(0.1, 0.1));
      surface.getXAxes().add(xAxis);
      surface.getYAxes().add(yAxis);
      surface.getRenderableSeries().add(series);
      Bitmap frame = ChartTesting.draw(surface);
      for (int colour : colours) {
         int pixels = ChartTesting.count(frame, colour);
         // Each colour needs at least 20 pixels, and the failure message gives the hex colour and
         // its count.
         assertTrue(name + " shows " + Integer.toHexString(colour) + " (" + pixels + " px)", pixels >= 20);
      }
   }
}
