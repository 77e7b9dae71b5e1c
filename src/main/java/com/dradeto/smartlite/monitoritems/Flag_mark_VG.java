/*
 * Shows one on/off flag variable, by default the one named "Malf0.P0112", as its name plus a block
 * reading ON or OFF. tick lets refresh run once per 600 ms of accumulated dt. Refresh reads the
 * variable and, only when its value differs from the last one seen, blinks the name and updates
 * the block text on the hosting Activity's UI thread.
 */
package com.dradeto.smartlite.monitoritems;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.Roboto_TextView;

public class Flag_mark_VG extends LinearLayout implements MonitorItem {

    private String itemName = "Malf0.P0112";
    private Roboto_TextView nameView;
    private Roboto_TextView colorBlockView;

    private Context context;
    private int counter;
    private int threshold = 600;
    /**
     * Starts at 0, so a variable that reads 0 from the start causes no update until it changes.
     */
    private float lastValue = 0.0f;
    private Animation blinkAnimation;

    public Flag_mark_VG(Context context) {
        this(context, null);
    }

    public Flag_mark_VG(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View mView = LayoutInflater.from(context).inflate(R.layout.flag_vg, this, true);
        nameView = mView.findViewById(R.id.f_name);
        colorBlockView = mView.findViewById(R.id.f_colorblock);
    }

    @Override
    public boolean tick(int dt) {
        counter += dt;
        if (counter < threshold)
            return false;
        counter = 0;
        return true;
    }

    @Override
    public void refresh() {
        AmsFileReader.Variable variable = AmsFileReader.getInstance().getVariables().get(itemName);
        if(lastValue != variable.getValue()){
            lastValue = variable.getValue();
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    nameView.startAnimation(blinkAnimation);
                    // Any nonzero value shows ON.
                    colorBlockView.setText(lastValue == 0.0f ? "OFF" : "ON");
                }
            });
        }
    }

    @Override
    public String[] get_VarName() {
        return new String[]{itemName};
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The blink animation is loaded once the view is attached to a window.
            blinkAnimation = AnimationUtils.loadAnimation(this.context, R.anim.fmark_alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a caller offset the timer. For example, 300 makes the first refresh come after 300 more
     * ms of dt.
     */
    public void setTimerCount(int count) {
        counter = count;
    }

    /**
     * 设置变量信息
     */
    @Override
    public void set_VarInf(AmsFileReader.Variable var[]) {
        // Only the first variable in the array is used.
        itemName = var[0].getName();
        nameView.setText(itemName);
    }
}
