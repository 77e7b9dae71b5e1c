/*
 * Horizontal bar gauge made of a name label, a value label and an H_Bar_img fill bar, all bound to
 * one AmsFileReader.Variable. set_VarInf takes the variable's range, number pattern and name. tick
 * counts elapsed steps up to ScaleDataLoader.scaleLimit. refresh runs updateRunnable on the UI
 * thread, which eases the shown value toward the live one and redraws the bar.
 */
package com.dradeto.smartlite.j_gauge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.common.Roboto_TextView;
import com.dradeto.smartlite.common.ScaleDataLoader;
import com.dradeto.smartlite.monitoritems.MonitorItem;

public class H_Bar_VG extends LinearLayout implements Releasable, MonitorItem {

    private  int timerCount ;

    private AmsFileReader.Variable varInfo ;

    private H_Bar_img bar ;

    private Roboto_TextView nameView,valueView;

    private Context context ;
    private float currentValue ,ratio;
    private float maxValue =100f ; //default maximum value.
    private float minValue = 0f ; // default minimum value.
    private String format = "##0.#" ;

    public H_Bar_VG(Context context){
        this(context,null);
    }

    public H_Bar_VG(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context ;

        View root = LayoutInflater.from(context).inflate(R.layout.h_bar_vg,this,true);
        bar = root.findViewById(R.id.hbar_img);
        nameView = root.findViewById(R.id.hbar_name_txv);
        valueView = root.findViewById(R.id.hbar_value_txv);

    }

    @Override
    public void release() {
        // The child bar recycles its mask bitmap before the views are removed.
        bar.release();
        bar = null ;
        nameView = null ;
        valueView = null ;
        varInfo = null ;
        context = null ;
        updateRunnable = null ;
        removeAllViews();
    }

    @Override
    public boolean tick(int counter) {
        // tick stays false until a variable is bound.
        if(varInfo !=null){
            timerCount+= counter ;
            if(timerCount >= ScaleDataLoader.scaleLimit){
                timerCount = 0;
                return true ;
            }
        }
        return false;
    }

    private Runnable updateRunnable  = new Runnable() {
        @Override
        public void run() {
            if(varInfo!=null && valueView !=null && bar!=null){
                // Blends toward the live value with factor 0.4 on each update, so the bar eases
                // rather than jumping.
                currentValue = CommonUtils.lerp(currentValue,varInfo.getValue(),0.4f);
                // Maps the eased value onto min..max; for example min 0, max 200 and value 50 give
                // 0.25; values outside the range give ratios outside 0..1, which are passed to the
                // bar unchanged.
                ratio = (currentValue-minValue)/(maxValue-minValue) ;
                bar.setRatio(ratio);
                bar.invalidate();
                valueView.setText(CommonUtils.formatWithPattern(currentValue,format));
            }
        }
    };
    @Override
    public void refresh() {

        ((Activity)context).runOnUiThread(updateRunnable);

    }

    @Override
    public String[] get_VarName() {
        return new String[]{varInfo.getName()};
    }
    /**
     * Lets a caller preset the accumulated count, shifting when tick next returns true.
     */
    public void setTimerCount(int counter){
        this.timerCount = counter ;
    }

    @Override
    public void set_VarInf(AmsFileReader.Variable[] valueInfos) {
        this.varInfo = valueInfos[0];
        format = CommonUtils.getDecimalPattern(this.varInfo.getAccess());
        nameView.setText(this.varInfo.getName());
        this.maxValue = valueInfos[0].getMax();
        this.minValue= valueInfos[0].getMin();
        // The display starts at the minimum, so the first updates ease up from the bottom of the
        // range.
        this.currentValue = this.minValue ;
    }
}
