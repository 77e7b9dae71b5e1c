/*
 * Shows a chart for one CSV log. onCreate derives the sibling .xml path and starts
 * CsvConverterTask on the application executor; the task reuses a complete xml or regenerates it,
 * then reports a code to onConversionResult. On code 3, setupChart builds a date axis, four hidden
 * y axes and four line series from ChartDataLoader, then posts the surface changes to the UI
 * thread. onLayoutChange attaches the dashboard overlay once the modifier surface has a size, and
 * its channel buttons open a dialog that swaps one series' data and stores the choice. The
 * selectedChannel field carries the tapped channel from getChannelNameFromView to the dialog's
 * confirm handler.
 */
package com.dradeto.smartlite.ixvevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.dradeto.ixvevio.utils.builders.AxisBuilder;
import com.dradeto.ixvevio.utils.builders.RenderableSeriesBuilder;
import com.dradeto.ixvevio.utils.builders.IxveVioBuilder;
import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.AppPreferences;
import com.dradeto.smartlite.mApplication;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.modifiers.AxisDragModifierBase;
import com.ixvevio.charting.modifiers.XAxisDragModifier;
import com.ixvevio.charting.visuals.IxveVioSurface;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.DateAxis;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.utility.DateIntervalUtil;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.drawing.common.PenLineCap;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;

/**
 * Chart screen for one recorded CSV log: a background task turns the CSV into a sibling .xml
 * properties file, then four channel series are drawn against a shared date axis. ConversionListener
 * codes used here are 1 when the CSV could not be opened, 2 when conversion or deleting a stale
 * xml failed, 3 when data is ready.
 */
public class IxveVioActivity extends Activity implements View.OnLayoutChangeListener, ConversionListener {
    private final boolean ready = true;
    private File sourceFile;          // source from *.csv file
    private File xmlFile;             // convert result. load it directly

    private Context context;
    private IxveVioSurface chartSurface;
    private IxveVioBuilder ixveVioBuilder;
    private Customer_Log_DashBoard dashboard;

    /**
     * Index 0 to 3 of the channel whose button was last tapped. getChannelNameFromView sets it,
     * and the dialog's confirm handler reads it.
     */
    private int selectedChannel;

    //Y-Axis_Ch0, Y-Axis_Ch1, Y-Axis_Ch2, Y-Axis_Ch3
    private IAxis createNumericAxis(AxisAlignment alignment, String axisID, int axisColor) {
        // Each axis rescales to its series whenever data changes (AutoRange.Always) and pads the
        // data range by 10% at both ends.
        return ixveVioBuilder.newNumericAxis()
                .withAutoRangeMode(AutoRange.Always)
                .withAxisAlignment(alignment)
                .withAxisId(axisID)
                .withTextColor(axisColor)
                .withDrawMinorGridLines(false)
                .withGrowBy(new DoubleRange(0.1, 0.1))
                .build();
    }

    private DateAxis createDateAxis() {
        // The cast keeps the date-axis builder type through the chained calls, so build() can be
        // typed as a DateAxis.
        DateAxis dateAxis = ((AxisBuilder.DateAxisBuilder)
                ixveVioBuilder.newDateAxis()
                        .withAxisAlignment(AxisAlignment.Bottom)
                        .withAxisId("X-Axis")
                        .withGrowBy(new DoubleRange(0.1, 0.1))
                        .withDrawMinorGridLines(false))
                .build();


        PenStyle gridLineStyle = new PenStyle(0xFF279B27, true, 2f);
        dateAxis.setMinorTickLineStyle(gridLineStyle);
        dateAxis.setMajorTickLineStyle(gridLineStyle);
        // Axis labels show only the time of day, with no date part.
        dateAxis.setTextFormatting("H:mm:ss.S");
        return dateAxis;
    }

    /**
     * Points the app resources at Main_Activity.locale. onCreate calls this before setContentView,
     * so the inflated layout and later strings use that locale.
     */
    private void applyLocale() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = Main_Activity.locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Names the series after the current channelNames entry and appends all of the loader's dates
     * and values for that index in one call. Callers pass a new, empty series.
     */
    private void loadSeries(XyDataSeries<Date, Double> dataSeries, int index) {
        dataSeries.setSeriesName(ChartDataLoader.channelNames[index]);
        DataSeries series = ChartDataLoader.getInstance().getSeries(this, index);
        dataSeries.append(series.dates, series.values);
    }

    /**
     * Runs on the executor thread, because onConversionResult is called from CsvConverterTask. For
     * that reason axes and series are only built here, and every change to the attached surface is
     * deferred through chartSurface.post.
     */
    private void setupChart() {
        // The loader and builder are shared singletons created only when absent; later calls reuse
        // the existing instances.
        if (ChartDataLoader.getInstance() == null)
            ChartDataLoader.init(this, xmlFile);

        if (IxveVioBuilder.instance() == null)
            IxveVioBuilder.init(this);

        this.ixveVioBuilder = IxveVioBuilder.instance();

        // region Axis Setup
        PenStyle penStyle = new PenStyle(
                ContextCompat.getColor(this, R.color.GridLine_Color),
                true, 1.5f, null, PenLineCap.Round);
        SolidBrushStyle bandStyle = new SolidBrushStyle(
                ContextCompat.getColor(this, R.color.AxisBand_Color));

        final DateAxis dateAxis = createDateAxis();
        dateAxis.setMajorGridLineStyle(penStyle);
        // Zooming in stops at a visible span of 3 seconds.
        dateAxis.setMinimalZoomConstrain(DateIntervalUtil.fromSeconds(3));
        dateAxis.setDrawMajorBands(true);
        dateAxis.setAxisBandsStyle(bandStyle);

        final IAxis yAxisCh0 = createNumericAxis(
                AxisAlignment.Left, "Y-Axis_Ch0",
                ContextCompat.getColor(this, R.color.Channel_0_Color));
        yAxisCh0.setMajorGridLineStyle(penStyle);
        yAxisCh0.setDrawMajorBands(true);
        yAxisCh0.setAxisBandsStyle(bandStyle);

        final IAxis yAxisCh1 = createNumericAxis(
                AxisAlignment.Left, "Y-Axis_Ch1",
                ContextCompat.getColor(this, R.color.Channel_1_Color));
        final IAxis yAxisCh2 = createNumericAxis(
                AxisAlignment.Left, "Y-Axis_Ch2",
                ContextCompat.getColor(this, R.color.Channel_2_Color));
        final IAxis yAxisCh3 = createNumericAxis(
                AxisAlignment.Left, "Y-Axis_Ch3",
                ContextCompat.getColor(this, R.color.Channel_3_Color));
        // All four y axes are hidden, so only the plot lines show; each series still scales
        // against its own axis.
        yAxisCh0.setVisibility(View.GONE);
        yAxisCh1.setVisibility(View.GONE);
        yAxisCh2.setVisibility(View.GONE);
        yAxisCh3.setVisibility(View.GONE);
        // endregion

        // region Series Setup
        final XyDataSeries<Date, Double> dataSeries0 = ixveVioBuilder.newXyDataSeries(Date.class, Double.class).build();
        final XyDataSeries<Date, Double> dataSeries1 = ixveVioBuilder.newXyDataSeries(Date.class, Double.class).build();
        final XyDataSeries<Date, Double> dataSeries2 = ixveVioBuilder.newXyDataSeries(Date.class, Double.class).build();
        final XyDataSeries<Date, Double> dataSeries3 = ixveVioBuilder.newXyDataSeries(Date.class, Double.class).build();

        // Index n must line up across channelNames, the loader's series n and renderable series n,
        // because the channel dialog later replaces getRenderableSeries().get(n).
        loadSeries(dataSeries0, 0);
        loadSeries(dataSeries1, 1);
        loadSeries(dataSeries2, 2);
        loadSeries(dataSeries3, 3);

        // Panning and zooming are limited to the loader's date range.
        dateAxis.setVisibleRangeLimit(ChartDataLoader.getInstance().getDateRange());

        // All four series share the one date axis, and each has its own y axis and channel colour.
        final FastLineRenderableSeries series0 = ((RenderableSeriesBuilder.FastLineRenderableSeriesBuilder)
                ixveVioBuilder.newLineSeries()
                        .withDataSeries(dataSeries0)
                        .withXAxisId(dateAxis.getAxisId())
                        .withYAxisId(yAxisCh0.getAxisId())
                        .withStrokeStyle(ContextCompat.getColor(this, R.color.Channel_0_Color)))
                .build();

        final FastLineRenderableSeries series1 = ((RenderableSeriesBuilder.FastLineRenderableSeriesBuilder)
                ixveVioBuilder.newLineSeries()
                        .withDataSeries(dataSeries1)
                        .withXAxisId(dateAxis.getAxisId())
                        .withYAxisId(yAxisCh1.getAxisId())
                        .withStrokeStyle(ContextCompat.getColor(this, R.color.Channel_1_Color)))
                .build();

        final FastLineRenderableSeries series2 = ((RenderableSeriesBuilder.FastLineRenderableSeriesBuilder)
                ixveVioBuilder.newLineSeries()
                        .withDataSeries(dataSeries2)
                        .withXAxisId(dateAxis.getAxisId())
                        .withYAxisId(yAxisCh2.getAxisId())
                        .withStrokeStyle(ContextCompat.getColor(this, R.color.Channel_2_Color)))
                .build();
        final FastLineRenderableSeries series3 = ((RenderableSeriesBuilder.FastLineRenderableSeriesBuilder)
                ixveVioBuilder.newLineSeries()
                        .withDataSeries(dataSeries3)
                        .withXAxisId(dateAxis.getAxisId())
                        .withYAxisId(yAxisCh3.getAxisId())
                        .withStrokeStyle(ContextCompat.getColor(this, R.color.Channel_3_Color)))
                .build();
        // endregion

        chartSurface.post(new Runnable() {
            @Override
            public void run() {
                // UpdateSuspender groups all the additions below into one update of the surface
                // instead of one per change.
                UpdateSuspender.using(chartSurface, new Runnable() {
                    @Override
                    public void run() {
                        Collections.addAll(chartSurface.getXAxes(), dateAxis);
                        Collections.addAll(chartSurface.getYAxes(), yAxisCh0, yAxisCh1, yAxisCh2, yAxisCh3);
                        Collections.addAll(chartSurface.getRenderableSeries(), series0, series1, series2, series3);

                        // The default modifier group is added first, then the custom
                        // R_ChartModifer with tooltips off, axis labels on and a 5-pixel vertical
                        // line.
                        Collections.addAll(chartSurface.getChartModifiers(),
                                ixveVioBuilder.newModifierGroupWithDefaultModifiers().build());
                        R_ChartModifer chartModifer = new R_ChartModifer();
                        chartModifer.setShowTooltip(false);
                        chartModifer.setShowAxisLabels(true);
                        chartSurface.getChartModifiers().add(chartModifer);
                        chartModifer.getVerticalLinePaint().setColor(ContextCompat.getColor(IxveVioActivity.this, R.color.material_white_00));
                        chartModifer.getVerticalLinePaint().setStrokeWidth(5f);

                        // Dragging the x axis scales the time range instead of panning it.
                        final XAxisDragModifier xAxisDragModifier = new XAxisDragModifier();
                        xAxisDragModifier.setDragMode(AxisDragModifierBase.AxisDragMode.Scale);
                        chartSurface.getChartModifiers().add(xAxisDragModifier);

                        // The progress bar is hidden only after the surface is filled, so it stays
                        // visible if code 3 never arrives.
                        findViewById(R.id.progressBar).setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onConversionResult(int result) {
        // Only code 3 is handled; codes 1 and 2 draw nothing and leave the progress bar showing.
        if (result == 3) {
            setupChart();
            // This callback arrives on the executor thread, so the dashboard labels are set on the
            // UI thread, with every channel starting at 0.0.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dashboard.setSeriesValue(0, ChartDataLoader.channelNames[0], 0.0);
                    dashboard.setSeriesValue(1, ChartDataLoader.channelNames[1], 0.0);
                    dashboard.setSeriesValue(2, ChartDataLoader.channelNames[2], 0.0);
                    dashboard.setSeriesValue(3, ChartDataLoader.channelNames[3], 0.0);
                }
            });

            // One listener serves all four channel buttons; the tapped view decides which channel
            // the dialog edits.
            dashboard.setChannelSelect_Click(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Channel_DialogView dialogView =
                            new Channel_DialogView(context, ChartDataLoader.getInstance());
                    // Also sets selectedChannel as a side effect, and the confirm handler below
                    // reads it.
                    dialogView.set_CurSelected(getChannelNameFromView(view));
                    AlertDialog dialog = new AlertDialog.Builder(context, R.style.eng_var_dialog)
                            .setView(dialogView)
                            .setPositiveButton(R.string.Confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String _curSelected = dialogView.getCurSelectChannel();
                                    final XyDataSeries<Date, Double> dataSeries1 = ixveVioBuilder
                                            .newXyDataSeries(Date.class, Double.class).build();
                                    // The name is replaced before loadSeries because loadSeries
                                    // reads channelNames to name and fetch the series. The fresh
                                    // series is then swapped into the renderable series at the
                                    // same index.
                                    ChartDataLoader.channelNames[selectedChannel] = _curSelected;
                                    loadSeries(dataSeries1, selectedChannel);
                                    chartSurface.getRenderableSeries().get(selectedChannel).setDataSeries(dataSeries1);
                                    dashboard.setSeriesValue(selectedChannel, _curSelected, 0.0);
                                    // Kept for the next chart: ChartDataLoader reads CH0..CH3.
                                    AppPreferences.getPreferences(context, "ChannelName", 0).edit()
                                            .putString("CH" + selectedChannel, _curSelected).apply();
                                }
                            })
                            .create();

                    dialogView.setDialog(dialog);

                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams lp = window.getAttributes();
                        // The dialog window is drawn at 80% opacity, so the chart stays visible
                        // behind it.
                        lp.alpha = 0.8f;
                        window.setAttributes(lp);
                    }
                    dialog.show();
                }
            });
        }
    }

    private String getChannelNameFromView(View view) {
        String _curSelected;
        // Each case assigns selectedChannel inside the array subscript; for infvg_2,
        // selectedChannel becomes 2 and channelNames[2] is returned. An unknown id returns an
        // empty string and leaves selectedChannel unchanged.
        switch (view.getId()) {
            case R.id.infvg_0:
                _curSelected = ChartDataLoader.channelNames[selectedChannel = 0];
                break;
            case R.id.infvg_1:
                _curSelected = ChartDataLoader.channelNames[selectedChannel = 1];
                break;
            case R.id.infvg_2:
                _curSelected = ChartDataLoader.channelNames[selectedChannel = 2];
                break;
            case R.id.infvg_3:
                _curSelected = ChartDataLoader.channelNames[selectedChannel = 3];
                break;
            default:
                return "";
        }
        return _curSelected;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The loader and builder singletons outlive this activity, and setupChart creates them
        // only when absent, so they are reset and disposed when leaving.
        if (ChartDataLoader.getInstance() != null)
            ChartDataLoader.getInstance().reset();
        if (IxveVioBuilder.instance() != null)
            IxveVioBuilder.dispose();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Main_Activity.locale != null)
            applyLocale();

        setContentView(R.layout.activity_ixvevio);
        this.context = this;
        Intent intent = getIntent();
        // The extra holds the CSV path, and the xml is its sibling with the extension replaced;
        // for example, logs/run7.csv gives logs/run7.xml.
        String _OpenFile = intent.getStringExtra("key_OpenFile");
        sourceFile = new File(_OpenFile);
        // Remove the file extension
        String _fileName = sourceFile.getName();
        // Cuts at the last dot, so a.b.csv becomes a.b.
        _fileName = _fileName.substring(0, _fileName.lastIndexOf("."));

        xmlFile = new File(sourceFile.getParentFile(), _fileName.concat(".xml"));

        chartSurface = findViewById(R.id.chart);
        // If applying the key from the "sci" extra throws, the error is only logged and setup
        // continues.
        try {
            IxveVioSurface.setRuntimeLicenseKey(getIntent().getStringExtra("sci"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The dashboard can only be sized after the chart is laid out, so onLayoutChange adds it.
        chartSurface.addOnLayoutChangeListener(this);
        dashboard = new Customer_Log_DashBoard(this);
        // Convert the CSV data to XML in the background, then draw the four channels
        mApplication.executor.execute(new CsvConverterTask(sourceFile, this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes before the modifier surface has a size are ignored. The first sized pass
        // adds the dashboard at that width and height and then unregisters, so the dashboard is
        // added once.
        if (v instanceof IxveVioSurface) {
            int width = chartSurface.getModifierSurface().getView().getWidth();
            int height = chartSurface.getModifierSurface().getView().getHeight();
            if (width == 0 || height == 0) return;

            v = chartSurface.getModifierSurface().getView();
            v.setTag(dashboard);
            ((ViewGroup) v).addView(dashboard, width, height);
            chartSurface.removeOnLayoutChangeListener(this);
        }
    }

    /**
     * Reads the CSV through a reader opened in the constructor; a null reader means the file could
     * not be opened, and run then reports 1.
     */
    private class CsvConverterTask implements Runnable {
        String[] headerNames;
        private File csvFile;
        private BufferedReader reader;
        private ConversionListener listener;

        /**
         * An open failure, including a missing file, closes and nulls the reader instead of
         * throwing.
         */
        public CsvConverterTask(final File _csvFile, final ConversionListener listener) {
            this.csvFile = _csvFile;
            this.listener = listener;
            try {
                reader = new BufferedReader(new InputStreamReader(
                        new FileInputStream(csvFile), "UTF-8"));
            } catch (IOException ioe) {
                closeReader();
            }
        }

        /**
         * An existing xml counts as complete only if it loads as properties XML and has the
         * ParaTypeLine key that convertCsvToXml always writes. Any read or parse error gives
         * false, so run deletes and regenerates the file.
         */
        private boolean hasParaTypeLine(final File xmlFile) {
            boolean _hasParaTypeLine = false;
            try {
                FileInputStream fis = new FileInputStream(xmlFile);
                Properties prop = new Properties();
                prop.loadFromXML(fis);
                _hasParaTypeLine = prop.containsKey("ParaTypeLine");
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
                _hasParaTypeLine = false;
            }
            return _hasParaTypeLine;
        }

        /**
         * Expects the reader to stand at the parameter type line. That line and the next one (the
         * column names) are stored as they are, the names also become keys, and each column's
         * cells are joined with commas. Example: names Time,A and rows 1,5 and 2,6 give Time=1,2
         * and A=5,6.
         */
        private boolean convertCsvToXml() {
            try {
                String line = reader.readLine(),
                        ParaTypeLine = line,
                        NameLine = (line = reader.readLine());
                // If the name line is missing, line is null and this throws; run catches it and
                // reports 2.
                headerNames = line.split(",");
                StringBuilder[] headerBuilders = new StringBuilder[headerNames.length];

                for (int i = 0; i < headerNames.length; i++) {
                    headerBuilders[i] = new StringBuilder();
                }

                // collect each column until a row with a different column count
                boolean isFirstLine = true;
                while ((line = reader.readLine()) != null) {
                    String[] cells = line.split(",");
                    // Data ends at the first row whose cell count differs, or at end of file.
                    // Because split drops trailing empty strings, a row ending in empty cells also
                    // ends it.
                    if (cells.length != headerBuilders.length)
                        break;

                    for (int i = 0; i < headerBuilders.length; i++)
                        headerBuilders[i].append(isFirstLine ? cells[i] : ",".concat(cells[i]));
                    isFirstLine = false;
                }

                Properties properties = new Properties();
                for (int i = 0; i < headerBuilders.length; i++) {
                    // A duplicate column name overwrites the earlier column. Each builder is
                    // dropped after copying to free its text.
                    properties.setProperty(headerNames[i], headerBuilders[i].toString());
                    headerBuilders[i] = null;
                }
                properties.setProperty("ParaTypeLine", ParaTypeLine);
                properties.setProperty("NameLine", NameLine);
                try {
                    String _fileName = csvFile.getName();
                    _fileName = _fileName.substring(0, _fileName.lastIndexOf("."));
                    // Assigns the activity's xmlFile to the same sibling path onCreate computed;
                    // setupChart later hands that file to the loader.
                    xmlFile = new File(csvFile.getParentFile(), _fileName.concat(".xml"));
                    FileOutputStream fos = new FileOutputStream(xmlFile);
                    // Write failures are logged and the method returns false, so the listener is
                    // not told 3 without an xml.
                    properties.storeToXML(fos, "External Preferences");
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException ne) {
                    ne.printStackTrace();
                    return false;
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                    return false;
                }
            } catch (IOException ioe) {
                // A read failure returns false, so run sends no callback.
                return false;
            }
            return true;
        }

        public void closeReader() {
            try {
                csvFile = null;
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
            } catch (Exception ignored) {
            }
        }

        @Override
        public void run() {
            // A complete existing xml is reused without reading the CSV. An incomplete one is
            // deleted first, and a failed delete reports 2.
            if (xmlFile.exists()) { // when xml file exists.
                if (hasParaTypeLine(xmlFile)) {
                    // Calls the activity directly rather than through listener; onCreate passes
                    // this activity as the listener, so both are the same object.
                    IxveVioActivity.this.onConversionResult(3);
                    return;
                } else { // remove it for generate new
                    if (!xmlFile.delete()) {
                        listener.onConversionResult(2);
                        return;
                    }
                }
            }

            // The first four CSV lines are skipped; the fifth is the parameter type line that
            // convertCsvToXml reads.
            if (reader != null) {
                try {
                    // skip the four lines that precede the parameter type line
                    reader.readLine();
                    reader.readLine();
                    reader.readLine();
                    reader.readLine();

                    if (convertCsvToXml()) {
                        listener.onConversionResult(3);
                    }
                } catch (Exception ignored) {
                    // Any exception while skipping or converting, including a runtime one, reports
                    // 2.
                    listener.onConversionResult(2);
                }
            } else {
                listener.onConversionResult(1);
            }
            closeReader();
        }
    }
}
