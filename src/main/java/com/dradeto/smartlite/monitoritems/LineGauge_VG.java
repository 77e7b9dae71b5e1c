/*
 * Shows one variable as a line gauge together with its name, unit and numeric value. set_VarInf
 * binds the variable and its range, and onAttachedToWindow finds the child views and computes
 * degrees per unit from the range known at that moment. Each refresh, allowed by tick after 60 ms
 * of accumulated dt, moves a smoothed reading toward the latest value, sets the sweep, and queues
 * a message so ValueHandler redraws the gauge and text.
 */
package com.dradeto.smartlite.monitoritems;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class LineGauge_VG extends LinearLayout implements MonitorItem {
    private TextView valueView;
    private LineGauge lineGauge;

    private AmsFileReader.Variable item;
    private String itemName = "T_Eng";
    private String unitText = "DegC";
    private float value;
    private float maxValue = 100.0f;
    private float minValue = 0.0f;
    private float scale;
    private float smoothedValue;
    private int timerCount;
    /**
     * Milliseconds of accumulated dt between refreshes.
     */
    private int threshold = 60;

    private final Handler handler = new ValueHandler(this);
    Context context;

    public LineGauge_VG(Context context) {
        this(context, null);
    }

    public LineGauge_VG(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.line_gauge_vg, this, true);
    }

    @Override
    public boolean tick(int dt) {
        timerCount += dt;
        if (timerCount < threshold)
            return false;
        timerCount = 0;
        return true;
    }

    @Override
    public void refresh() {
        value = item.getValue();
        // Smoothing keeps the sweep from jumping. Only the sweep uses the smoothed value; the
        // displayed number uses the raw one.
        smoothedValue = CommonUtils.lerp(smoothedValue,value,0.4f);
        // Maps the value onto the sweep. For example, with range 0 to 100 and maxAngle 270, scale
        // is 2.7, so a smoothed 40 gives 108 degrees.
        float angle = (smoothedValue - minValue) * scale;
        lineGauge.setNeedle_CurAngle(angle);
        handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public String[] get_VarName() {
        return new String[]{itemName};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lineGauge = findViewById(R.id.linegaugeimv);
        valueView = findViewById(R.id.value_txv);
        ((TextView)findViewById(R.id.name_txv)).setText(itemName);
        ((TextView)findViewById(R.id.unit_tvx)).setText(unitText);

        // Computed only here, so a range set by set_VarInf after attachment is not reflected in
        // scale until the view is attached again.
        scale = lineGauge.maxAngle / (maxValue - minValue);
    }

    /**
     * Lets a caller offset the timer so several gauges do not all refresh on the same tick.
     */
    public void setTimerCount(int count){
        timerCount = count;
    }

    @Override
    public void set_VarInf(AmsFileReader.Variable var[]) {
        // Only the first variable in the array is used; refresh needs it to be set before the
        // first call.
        item = var[0];
        itemName = var[0].getName();
        unitText = var[0].getUnit();
        maxValue = var[0].getMax();
        minValue = var[0].getMin();

        ((TextView)findViewById(R.id.name_txv)).setText(itemName);
        ((TextView)findViewById(R.id.unit_tvx)).setText(unitText);
    }

    /**
     * Holds the gauge weakly so pending messages do not keep it reachable.
     */
    private static class ValueHandler extends Handler {
        WeakReference<LineGauge_VG> gaugeRef;

        ValueHandler(LineGauge_VG gauge) {
            gaugeRef = new WeakReference<>(gauge);
        }

        @Override
        public void handleMessage(Message msg) {
            LineGauge_VG gauge = gaugeRef.get();
            switch (msg.what) {
                case 1:
                    gauge.lineGauge.invalidate();
                    // Shows the raw latest value with one decimal, such as 85.26 as "85.3".
                    gauge.valueView.setText(String.format(Locale.ENGLISH,"%.1f",gauge.value));
                    break;
            }
        }
    }
}
