/*
 * Shows one data variable as a dial plus a formatted number. An outside timer calls tick with an
 * elapsed amount, and once the running count reaches ScaleDataLoader.scaleLimit tick returns true.
 * The caller then calls refresh, which maps the variable's value to a 0..1 ratio for the mask and
 * posts the text and redraw to the UI thread. set_VarInf must run before refresh or get_VarName,
 * since both read dataSource without a null check.
 */
package com.dradeto.smartlite.j_gauge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradeto.aracerlibrary.ams.AmsFileReader.Variable;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.common.ScaleDataLoader;
import com.dradeto.smartlite.monitoritems.MonitorItem;

public class ScaleGauge_VG extends LinearLayout implements Releasable, MonitorItem {
    private View rootView;
    private Context context;
    private TextView valueText, unitText;
    private Variable dataSource;
    private GaugeMask_Image gaugeMask;
    private Runnable updateRunnable;
    private float currentValue, smoothedValue, degreesPerUnit;

    private int timerCount = 0;
    private String valueFormat = "##0.#";

    public ScaleGauge_VG(Context context) {
        this(context, null);
    }

    public ScaleGauge_VG(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs on the UI thread after refresh; the gaugeMask check turns a run queued before
        // release into a no-op. The text re-reads the variable, so it can show a newer value than
        // the one the dial was set from.
        updateRunnable = () -> {
            if (gaugeMask != null) {
                gaugeMask.invalidate();
                valueText.setText(CommonUtils.formatWithPattern(dataSource.getValue(), valueFormat));
            }
        };
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.scalegauge_vg, this, true);

        gaugeMask = findViewById(R.id.g_maskimage);
        gaugeMask.setMaskPicture(R.mipmap.scalegauge_mask);
        gaugeMask.setNeedlePicture(R.mipmap.scalegauge_needle);
        gaugeMask.setNeedle_Offset(18);
        gaugeMask.setmStartAngle(126);
        gaugeMask.setmMaxSweepAngle(288);
        gaugeMask.set_Sweep_AngleRatio(0.6f);

        // Deferred with post to a later UI-thread pass; the context check skips it if release
        // already ran.
        gaugeMask.post(() -> {
            if (this.context != null) {
                gaugeMask.set_PaintColor(ContextCompat.getColor(this.context, R.color.material_light_blue_600));
                gaugeMask.setPaintAlpha(255);
            }
        });

        valueText = findViewById(R.id.sgauge_value_txv);
        unitText = findViewById(R.id.sgauge_unit_txv);
    }

    @Override
    public void release() {
        ViewGroup chk = ((ViewGroup) rootView);
        View vChk;

        for (int i = 0; i < chk.getChildCount(); i++) {
            vChk = chk.getChildAt(i);
            if (vChk instanceof Releasable) {
                ((Releasable) vChk).release();
            }
        }
        context = null;
        gaugeMask = null;
        valueText = unitText = null;
        updateRunnable = null;
        dataSource = null;

        chk.removeAllViews();
        rootView = null;
    }

    @Override
    public boolean tick(int timerLoop) {
        if (dataSource == null) return false;
        // Example: with steps of 100 and a limit of 300, the third call reaches 300, resets the
        // count to 0 and returns true.
        timerCount += timerLoop;
        if (timerCount >= ScaleDataLoader.scaleLimit) {
            timerCount = 0;
            return true;
        }
        return false;
    }

    @Override
    public void refresh() {
        currentValue = dataSource.getValue();
        smoothedValue = currentValue;
        // No smoothing here. Example: min 0, max 200, value 50 gives 0.25.
        float ratio = (smoothedValue - dataSource.getMin()) / (dataSource.getMax() - dataSource.getMin());
        gaugeMask.set_Sweep_AngleRatio(ratio);

        // The context must be an Activity, or this cast throws.
        Activity act = (Activity) context;
        act.runOnUiThread(updateRunnable);
    }

    @Override
    public String[] get_VarName() {
        return new String[]{dataSource.getName()};
    }

    public void setTimerCount(int i) {
        timerCount = i;
    }

    public void setUnitText(int stringResId) {
        unitText.setText(stringResId);
    }

    @Override
    public void set_VarInf(Variable[] vs) {
        // Only the first variable in the array is used.
        dataSource = vs[0];
        valueFormat = CommonUtils.getDecimalPattern(dataSource.getAccess());
        // Degrees of dial per unit of the variable: a 288 degree maximum over a range of 0..200
        // gives 1.44.
        degreesPerUnit = gaugeMask.getmMaxSweepAngle()/(dataSource.getMax()-dataSource.getMin());
    }
}
