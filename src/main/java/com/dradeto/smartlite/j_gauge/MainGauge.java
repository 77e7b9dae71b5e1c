/*
 * Composite gauge that binds one AmsFileReader.Variable to a GaugeMask_Image arc and a value text
 * view. set_VarInf sets the name, unit and number pattern. tick adds up elapsed steps until
 * ScaleDataLoader.scaleLimit and then returns true. refresh works out the sweep ratio on the
 * calling thread, stores it in the gauge, and posts updateRunnable to redraw the arc and text on
 * the UI thread. release frees each direct child of the root that implements Releasable, then
 * removes the views.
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

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.common.ScaleDataLoader;
import com.dradeto.smartlite.monitoritems.MonitorItem;

public class MainGauge extends LinearLayout implements Releasable, MonitorItem {

    private AmsFileReader.Variable varInfo ;
    private int timerCount ;
    private Context context ;
    private String format = "##0.#" ;
    private View rootView ;
    private GaugeMask_Image gaugeMask ;
    private TextView valueView  ;
    private float currentValue ,displayValue ;
    private float maxSweep ;

    public MainGauge(Context context){
        this(context,null);
    }

    public MainGauge(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        rootView = LayoutInflater.from(context).inflate(R.layout.jgauge_main_layout,this,true);
        gaugeMask = findViewById(R.id.g_maskimage);
        gaugeMask.setMaskPicture(R.mipmap.p_maingauge_mask);
        this.context = context ;
        valueView = findViewById(R.id.value_txv);
    }

    @Override
    public void release() {
        ViewGroup mainLayout = (ViewGroup)rootView;
        int i = 0 ;
        View tmp ;
        // Checks only direct children; Releasable views nested deeper are not reached by this
        // loop.
        while (i<mainLayout.getChildCount()){
            tmp = mainLayout.getChildAt(i);
            if(tmp instanceof  Releasable){
                ((Releasable)tmp).release();
            }
            i++;
        }
        updateRunnable = null ;
        varInfo = null ;
        valueView = null ;
        context = null ;
        ((ViewGroup)rootView).removeAllViews();
        rootView = null ;
    }

    @Override
    public boolean tick(int gap) {
        // Unbound gauges never report being due for refresh.
        if(varInfo == null){
            return false ;
        }
        timerCount+= gap ;
        if(timerCount >= ScaleDataLoader.scaleLimit){
            timerCount = 0 ;
            return true ;
        }
        return false;
    }

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if(gaugeMask==null || valueView == null){
                return ;
            }
            gaugeMask.invalidate();
            // The text shows the live value at run time, which can differ from the value refresh
            // used for the arc.
            valueView.setText(CommonUtils.formatWithPattern(varInfo.getValue(),format));
        }
    };

    @Override
    public void refresh() {
        currentValue = varInfo.getValue();
        displayValue = currentValue;
        // Position of the value within min..max; for example min 0, max 8000 and value 6000 give
        // 0.75, which set_Sweep_AngleRatio turns into 202.5 of the default 270 degrees; values
        // above max are capped at a full sweep.
        float ratio = (displayValue - varInfo.getMin()) / (varInfo.getMax() - varInfo.getMin());
        gaugeMask.set_Sweep_AngleRatio(ratio);
        ((Activity)context).runOnUiThread(updateRunnable);
    }

    @Override
    public String[] get_VarName() {

        return new String[]{
                varInfo.getName(),
        };
    }

    public void setTimerCount(int counter){
        this.timerCount = counter ;
    }

    @Override
    public void set_VarInf(AmsFileReader.Variable[] valueInfos) {
        // A null array leaves the gauge unbound, so tick keeps returning false.
        if(valueInfos!=null){
            // Failures while binding, such as an empty array or a missing view, are printed, and
            // any assignments made before the failure stay in place.
            try {
                varInfo= valueInfos[0];
                format = CommonUtils.getDecimalPattern(varInfo.getAccess());
                TextView textView ;
                textView = findViewById(R.id.name_txv);
                textView.setText(varInfo.getName());
                textView = findViewById(R.id.unit_tvx);
                textView.setText(varInfo.getUnit());
                // Degrees per unit of the variable's range; for example 270 over 0..9000 gives
                // 0.03.
                maxSweep  = gaugeMask.getmMaxSweepAngle()/(varInfo.getMax()-varInfo.getMin());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
