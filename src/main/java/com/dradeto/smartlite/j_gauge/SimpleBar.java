/*
 * Shows one variable as a bar with name and value labels, and turns a long press on its container
 * into a long click on this view. tick counts up to ScaleDataLoader.scaleLimit to decide when
 * refresh is due. refresh converts the reading to a ratio for the SimpleBarMask_Image and posts
 * the redraw and value text to the UI thread. Pressing highlights both labels and schedules
 * longPressRunnable; lifting or cancelling restores the colours and moves pressTime forward.
 * set_VarInf must run before refresh.
 */
package com.dradeto.smartlite.j_gauge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class SimpleBar extends LinearLayout implements Releasable, MonitorItem {
    private View rootView;
    private Context context;
    private TextView nameText, valueText;
    private Variable dataSource;
    private SimpleBarMask_Image gaugeMask;
    private Runnable updateRunnable, longPressRunnable;
    private float currentValue, smoothedValue;
    private int flags = 0, normalColor, highlightColor;

    private long pressTime;
    private int timerCount = 0;
    private String valueFormat = "##0.#";

    public SimpleBar(Context context) {
        this(context, null);
    }

    public SimpleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fires only if at least 590 ms have passed since pressTime was last set. A held finger,
        // down at 0 and checked at 600, gives 600 and a long click; a lift at 300 sets pressTime
        // to 300, so the check gives 300 and nothing happens.
        longPressRunnable = () -> {
            // Proceeds while any one of the three views is still set.
            if (rootView != null || nameText != null || valueText != null) {
                long duration = System.currentTimeMillis() - pressTime;
                if (duration >= 590)
                    performLongClick();
            }
        };
        updateRunnable = () -> {
            if (gaugeMask != null && valueText != null) {
                gaugeMask.invalidate();
                valueText.setText(CommonUtils.formatWithPattern(dataSource.getValue(), valueFormat));
            }
        };

        this.context = context;
        highlightColor = ContextCompat.getColor(context, R.color.material_red_800);
        normalColor = ContextCompat.getColor(context, R.color.material_white_00);
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.simplebar_vg, this, true);
        gaugeMask = findViewById(R.id.g_maskimage);
        gaugeMask.setMaskPicture(R.mipmap.simplebar_mask);
        nameText = findViewById(R.id.sbarvname_txv);
        valueText = findViewById(R.id.sbarvalue_txv);

        ((ViewGroup) findViewById(R.id.sbar_container)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The pending check stays queued after a lift; the elapsed-time test in
                        // longPressRunnable decides whether it fires.
                        rootView.postDelayed(longPressRunnable, 600);
                        nameText.setTextColor(highlightColor);
                        valueText.setTextColor(highlightColor);
                        pressTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pressTime = System.currentTimeMillis();
                        nameText.setTextColor(normalColor);
                        valueText.setTextColor(normalColor);
                        break;
                    default:
                        // Returning false for other actions means move events are not consumed.
                        return false;
                }
                // Consuming ACTION_DOWN makes Android deliver the later UP and CANCEL events to
                // this listener.
                return true;
            }
        });
    }

    @Override
    public void release() {
        // Releasable children are released before removeAllViews detaches them.
        ViewGroup chk = ((ViewGroup) rootView);
        View vChk;

        for (int i = 0; i < chk.getChildCount(); i++) {
            vChk = chk.getChildAt(i);
            if (vChk instanceof Releasable)
                ((Releasable) vChk).release();
        }
        gaugeMask = null;
        dataSource = null;
        nameText = valueText = null;
        updateRunnable = null;
        context = null;
        chk.removeAllViews();
        rootView = null;
    }

    @Override
    public boolean tick(int timerLoop) {
        // Without a variable the count stays put and no refresh is requested.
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
        smoothedValue = currentValue;
        // smoothedValue was overwritten with the current reading just before, so no earlier value
        // feeds into this lerp call.
        smoothedValue = CommonUtils.lerp(smoothedValue, dataSource.getValue(), 0.4f);
        // Example: range 0..50 and a reading of 40 give 0.8.
        float ratio = (smoothedValue - dataSource.getMin()) / (dataSource.getMax() - dataSource.getMin());
        gaugeMask.setFillRatio(ratio);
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
    public void set_VarInf(Variable[] v) {
        // Only the first variable is used; the value label shows 0.0 until the first refresh posts
        // real text.
        dataSource = v[0];
        valueFormat = CommonUtils.getDecimalPattern(dataSource.getAccess());

        nameText.setText(dataSource.getName());
        valueText.setText("0.0");
    }
}
