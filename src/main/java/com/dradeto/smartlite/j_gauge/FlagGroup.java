/*
 * Shows three named on/off flags, each read from an AmsFileReader.Variable, and plays a blink
 * animation on a flag's value view whenever its value changes. set_VarInf must run first with at
 * least three variables: it labels the rows and enables tick. tick adds up elapsed steps and
 * returns true once the total reaches 600. refresh posts updateRunnable to the UI thread, and that
 * runnable compares each value with the last one shown.
 */
package com.dradeto.smartlite.j_gauge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.monitoritems.MonitorItem;

public class FlagGroup extends LinearLayout implements Releasable , MonitorItem {

    private Context context ;
    private View rootView ;
    private TextView[] nameViews = new TextView[3] ,valueViews = new TextView[3];
    private Animation blinkAnim ;  // 動畫特效 .
    private AmsFileReader.Variable[] valueInfos ;
    private int counter ;
    /**
     * -1 means nothing shown yet, so the first update writes text and animates every flag whose
     * value is not -1.
     */
    private int[] lastValues = {-1,-1,-1};

    public FlagGroup(Context context){
        this(context,null);
    }

    public FlagGroup(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context ;
        rootView = LayoutInflater.from(context).inflate(R.layout.flaggroup_layout,this,true);
        nameViews[0] = rootView.findViewById(R.id.flag_name1);
        nameViews[1] = rootView.findViewById(R.id.flag_name2);
        nameViews[2] = rootView.findViewById(R.id.flag_name3);
        valueViews[0] = rootView.findViewById(R.id.flag_value1);
        valueViews[1] = rootView.findViewById(R.id.flag_value2);
        valueViews[2] = rootView.findViewById(R.id.flag_value3);
        try {
            blinkAnim = AnimationUtils.loadAnimation(context, R.anim.fmark_alpha);
        }catch (Exception e ){
            e.printStackTrace();
        }
    }


    @Override
    public void release() {

        nameViews = null ;
        valueViews = null ;
        valueInfos = null ;
        context = null ;

        blinkAnim.cancel();
        blinkAnim = null ;
        updateRunnable = null ;
        removeAllViews();

        rootView = null ;

    }

    @Override
    public boolean tick(int counter) {
        if(valueInfos !=null){
            // Adds the caller's step to the running total and resets at 600, so steps of 100
            // return true on every sixth call.
            this.counter+= counter ;
            if(this.counter >= 600){
                this.counter = 0;
                return true ;
            }
        }
        return false;
    }

    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // valueViews is null after release, so a run that was already queued does nothing.
            if(valueViews!=null){
                for(int i=0; i< valueViews.length; i++){
                    if(valueInfos[i].getValue()!=lastValues[i]){
                        // The value is truncated to int before display, so 0.5 is stored as 0 and
                        // shows OFF; any other truncated value shows ON.
                        lastValues[i] = (int)valueInfos[i].getValue();
                        valueViews[i].setText(lastValues[i]==0?"OFF":"ON");
                        valueViews[i].startAnimation(blinkAnim);
                    }
                }
            }
        }
    };

    @Override
    public void refresh() {

        ((Activity)context).runOnUiThread(updateRunnable);

    }

    @Override
    public String[] get_VarName() {

        // Reads the first three entries stored by set_VarInf, so it needs that call to have
        // happened first.
        return new String[]{
                valueInfos[0].getName(),
                valueInfos[1].getName(),
                valueInfos[2].getName()
        };

    }

    @Override
    public void set_VarInf(AmsFileReader.Variable[] infos) {

        valueInfos = infos ;
        // Loops over the three name views, so infos needs at least three elements.
        for(int i=0; i< nameViews.length; i++){
            nameViews[i].setText(valueInfos[i].getName());
        }


    }
}
