/*
 * Shows one variable, held in speedVar, as a needle on GaugeMask_Image, with its value, name and
 * unit as text. tick counts steps toward a fixed limit. refresh blends the new reading into
 * smoothedSpeed, converts it to a ratio of the variable's span for the needle and hands updateTask
 * to the Activity's runOnUiThread, which invalidates the mask and writes the value. set_VarInf
 * must run first, and context must be an Activity.
 */
package com.dradeto.smartlite.j_gauge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dradeto.aracerlibrary.ams.AmsFileReader.Variable;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.monitoritems.MonitorItem;

/**
 * Inherited Gauge column components,
 * including: 1. Mask image 2. Gauge animation (pictures),
 * 3. Text - TextView
 */
public class SmallGauge extends LinearLayout implements Releasable, MonitorItem
{
    //region Fields

    private int timerCount;
    /**
     * Fixed limit for tick; unlike the main gauges, it does not use ScaleDataLoader.scaleLimit.
     */
    private int timerLimit = 60;
    private float speed;
    /**
     * Starts at 0 and is fed back into every refresh together with the new reading, so the needle
     * follows this blended value, not the raw one.
     */
    private float smoothedSpeed;
    private float sweepScale;
    private Context context;
    private Variable speedVar;
    private TextView valueView;
    private TextView nameView;
    private TextView unitView;
    private GaugeMask_Image gaugeMask;
    private String displayFormat = "##0.#";
    private Runnable updateTask = new Runnable()
    {
        /**
         * The thread method.
         */
        @Override
        public void run()
        {
            // release nulls speedVar, so a task queued before release stops here; gaugeMask itself
            // is not nulled by release.
            if (speedVar == null ||
                gaugeMask == null)
            {
                return;
            }

            gaugeMask.invalidate();
            // Shows the raw reading, while the needle shows the smoothed one.
            valueView.setText(CommonUtils.formatWithPattern(speedVar.getValue(), displayFormat));
        }
    };

    //endregion

    /**
     * Class constructor.
     * @param context   The host context.
     */
    public SmallGauge(Context context)
    {
        this(context, null);
    }

    /**
     * Class constructor.
     * @param context       The host context.
     * @param attributeSet  The attributes.
     */
    public SmallGauge(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.jgauge_small_layout, this, true);

        gaugeMask = (GaugeMask_Image)findViewById(R.id.g_maskimage);
        gaugeMask.setMaskPicture(R.mipmap.p_smallgauge_mask);
        gaugeMask.set_PaintColor(ContextCompat.getColor(context, R.color.material_white_00));
        gaugeMask.setNeedlePicture(R.mipmap.p_smallgauge_needle);

        valueView = (TextView)findViewById(R.id.value_txv);
        nameView = (TextView)findViewById(R.id.name_txv);
        unitView = (TextView)findViewById(R.id.unit_tvx);
    }

    @Override
    public void release()
    {
        gaugeMask.release();
        context = null;
        speedVar = null;
        updateTask = null;
        valueView = null;
        nameView = null;
        unitView = null;

        removeAllViews();
    }

    @Override
    public boolean tick(int timerValue)
    {
        // Returns false until set_VarInf supplies a variable, and again after release; with steps
        // of 20, every third call returns true.
        if (speedVar == null) return false;
        timerCount += timerValue;
        if (timerCount >= timerLimit)
        {
            timerCount = 0;
            return true;
        }
        return false;
    }

    @Override
    public void refresh()
    {
        // Check for new speed
        speed = speedVar.getValue();
        smoothedSpeed = CommonUtils.lerp(
                smoothedSpeed,
                speed,
                0.40f);

        // Maps the smoothed value onto the variable's range; with min 0, max 200 and a smoothed
        // 50, the ratio is 0.25, and values outside the range give a ratio outside 0..1.
        float ratio =
                (smoothedSpeed - speedVar.getMin())/
                (speedVar.getMax() - speedVar.getMin());

        gaugeMask.set_Sweep_AngleRatio(ratio);

        ((Activity)context).runOnUiThread(updateTask);
    }

    @Override
    public String[] get_VarName()
    {
        // Needs set_VarInf first, since it reads speedVar.
        return new String[]{
                speedVar.getName()
        };
    }

    /**
     * Allows for external clients to set
     * the initial counter for this thread.
     * @param value The new initial value for the counter
     */
    public void setTimerCount(int value)
    {
        timerCount = value;
    }

    /**
     * Defines the associated read variables that will
     * be used to display information.
     * @param vars  The associated variables.
     */
    @Override
    public void set_VarInf(Variable[] vars)
    {
        // Only the first entry is used; the call is ignored after release, when nameView and
        // unitView are null.
        if (vars != null &&
            nameView != null &&
            unitView != null)
        {
            speedVar = vars[0];
            // The pattern comes from the variable's access setting, and updateTask uses it for the
            // value text.
            displayFormat = CommonUtils.getDecimalPattern(speedVar.getAccess());
            nameView.setText(speedVar.getName());
            unitView.setText(speedVar.getUnit());
            sweepScale = gaugeMask.getmMaxSweepAngle() /
                    (speedVar.getMax() - speedVar.getMin());
        }
    }
}
