/*
 * Shows one variable as a vertical bar that fills upward, with its name and formatted value. tick
 * counts elapsed amounts up to ScaleDataLoader.scaleLimit and reports when a refresh is due.
 * refresh smooths the reading, turns it into a fill ratio for the SideMask_Image and posts the
 * redraw and text update to the UI thread. set_VarInf supplies the variable and must come first.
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

public class SideGauge1 extends LinearLayout implements Releasable, MonitorItem {
    private View rootView;
    private Context context;
    private TextView valueText;
    private Variable dataSource;
    private SideMask_Image gaugeMask;
    private Runnable updateRunnable;
    private float currentValue, smoothedValue;

    private int timerCount = 0;
    private String valueFormat = "##0.#";

    public SideGauge1(Context context) {
        this(context, null);
    }

    public SideGauge1(Context context, AttributeSet attrs) {
        super(context, attrs);

        updateRunnable = () -> {
            // Both checks turn a run queued before release into a no-op.
            if (gaugeMask != null && valueText != null) {
                gaugeMask.invalidate();
                valueText.setText(CommonUtils.formatWithPattern(dataSource.getValue(), valueFormat));
            }
        };
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.jgauge_sidegauge1_layout, this, true);


        gaugeMask = findViewById(R.id.g_maskimage);
        gaugeMask.setMaskPicture(R.mipmap.sidebar_mask1);
        gaugeMask.set_PaintColor(ContextCompat.getColor(context, R.color.material_light_blue_800));
        // upDirection makes the bar grow from the bottom edge.
        gaugeMask.setDirect(SideMask_Image.upDirection);

        valueText = findViewById(R.id.value_txv);
    }

    @Override
    public void release() {
        ViewGroup chk = ((ViewGroup) rootView);
        View vChk;

        // Releasable children are released before removeAllViews detaches them.
        for (int i = 0; i < chk.getChildCount(); i++) {
            vChk = chk.getChildAt(i);
            if (vChk instanceof Releasable) {
                ((Releasable) vChk).release();
            }
        }

        dataSource = null;
        context = null;
        valueText = null;
        updateRunnable = null;
        gaugeMask = null;
        removeAllViews();
        rootView = null;
    }

    @Override
    public boolean tick(int timerLoop) {
        if (dataSource == null) return false;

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
        // smoothedValue starts at 0 and carries over between calls, so each refresh passes the
        // previous result, the new reading and 0.4 to CommonUtils.lerp.
        smoothedValue = CommonUtils.lerp(smoothedValue, currentValue, 0.4f);
        // Example: range 0..100 and a smoothed value of 30 give 0.3; values outside the range give
        // ratios below 0 or above 1.
        float ratio = (smoothedValue - dataSource.getMin()) / (dataSource.getMax() - dataSource.getMin());
        gaugeMask.setD_ration(ratio);
        // The context must be an Activity; runOnUiThread runs the update at once when already on
        // the UI thread and queues it otherwise.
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

    @Override
    public void set_VarInf(Variable[] vs) {
        dataSource = vs[0];
        // The display pattern is derived from the variable's getAccess value.
        valueFormat = CommonUtils.getDecimalPattern(dataSource.getAccess());

        ((TextView)findViewById(R.id.name_txv)).setText(dataSource.getName());
    }

}
