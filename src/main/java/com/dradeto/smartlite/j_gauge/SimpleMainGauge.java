/*
 * Drives a round main gauge in which the rpm variable moves a needle drawn by PaintMask_Image,
 * while text views show speed or GPS speed, rpm and gear. tick adds up steps and returns true each
 * time ScaleDataLoader.scaleLimit is reached. refresh turns the rpm reading into a needle ratio
 * and hands updateTask to the Activity's runOnUiThread, where the needle is invalidated and the
 * text is written. set_VarInf must run before refresh or get_VarName. gaugeRange is static, so a
 * range set on one gauge applies to every instance.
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

public class SimpleMainGauge extends LinearLayout implements Releasable, MonitorItem
{
    //region Fields

    private static int gaugeRange = 193;

    /**
     * Starts at 0, so a neutral reading at startup matches it and leaves gearView with its
     * inflated text until the gear first changes.
     */
    private int lastGear = 0;
    private float rpm;
    private float lastRpm;
    /**
     * Sweep degrees per rpm unit: the needle's maximum sweep divided by the span from rpmVar's
     * minimum to full scale.
     */
    private float sweepScale;
    private int timerCount;
    /**
     * Must be an Activity, since refresh casts it; release clears it, and refresh then returns at
     * once.
     */
    private Context context;
    private Variable rpmVar;
    private Variable speedVar;
    private Variable gearVar;
    private Variable gpsVar;
    private boolean gpsMode = false;
    /**
     * Holds this gauge itself, because inflate with attachToRoot true returns the root it attached
     * to.
     */
    private View contentView;
    private ViewGroup container;
    private PaintMask_Image needleMask;
    private TextView speedView;
    private TextView gearView;
    private TextView rpmView;
    private TextView gpsMarkView;
    private Runnable updateTask = new Runnable()
    {
        /**
         * The thread method.
         */
        @Override
        public void run()
        {
            // release nulls speedView and rpmView, so a task still queued when the gauge is
            // released stops here.
            if (speedView == null ||
                rpmView == null ||
                needleMask == null)
            {
                return;
            }

            needleMask.invalidate();
            // In GPS mode with no GPS variable the speed shows --; both sources are formatted with
            // the pattern #0.
            String str = !gpsMode
                    ? CommonUtils.formatWithPattern(speedVar.getValue(), "#0")
                    : gpsVar == null
                    ? "--"
                    : CommonUtils.formatWithPattern(gpsVar.getValue(), "#0");
            speedView.setText(str);

            rpmView.setText(CommonUtils.formatNumber(rpmVar.getValue()));

            int nGear = (int)gearVar.getValue();
            // The text is rewritten only when the gear value differs from the last one shown;
            // neutral is shown in lime, and every other gear in white.
            if (lastGear != gearVar.getValue())
            {
                String gear = (nGear == 0) ? "N" : CommonUtils.formatNumber(gearVar.getValue());
                gearView.setText(gear);
                gearView.setTextColor(ContextCompat.getColor(context,
                        gear.equals("N") ? R.color.material_lime_A400 : R.color.material_white_00));
                lastGear = nGear;
            }
        }
    };

    //endregion

    /**
     * Class constructor.
     * @param context   The host context.
     */
    public SimpleMainGauge(Context context)
    {
        this(context, null);
    }

    /**
     * Class constructor.
     * @param context       The host context.
     * @param attributeSet  The attributes.
     */
    public SimpleMainGauge(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.sgauge_main_layout, this, true);

        container = (ViewGroup)contentView.findViewById(R.id.gauge_container);

        needleMask = (PaintMask_Image)
                findViewById(R.id.g_maskimage);

        // These are the images setGaugeRange uses for range 193; they are set here whatever the
        // static gaugeRange currently holds.
        container.setBackgroundResource(R.mipmap.smaingauge_background);
        needleMask.setMaskPicture(R.mipmap.smingauge_mask);
        needleMask.setNeedlePicture(R.mipmap.simple_maingauge_needle);
        // The needle starts at 120 degrees and may sweep up to 300; set_VarInf reads that maximum
        // back for sweepScale.
        needleMask.setmStartAngle(+120.0f);
        needleMask.setmMaxSweepAngle(300);

        speedView = (TextView)findViewById(R.id.value_vss_txv);
        gearView = (TextView)findViewById(R.id.valuegear_txv);
        rpmView = (TextView)findViewById(R.id.valuerpm_txv);
        gpsMarkView = (TextView)findViewById(R.id.mark_gps);
    }

    /**
     * Notify the component of time to release
     * its resources.
     */
    @Override
    public void release()
    {
        // Only direct children of the inflated layout are checked, so a Releasable view nested
        // inside another group is not reached by this loop.
        ViewGroup vg = (ViewGroup)contentView;
        for (int count = 0; count < vg.getChildCount(); count++)
        {
            View view = vg.getChildAt(count);

            if (view instanceof Releasable)
            {
                ((Releasable)view).release();
            }
        }

        speedView = null;
        gearView = null;
        rpmView = null;
        speedVar = null;
        gearVar = null;
        rpmVar = null;
        gpsVar = null;

        // Views are removed only after the loop, because the loop reaches the children through
        // getChildAt.
        ViewGroup viewGroup = (ViewGroup) contentView;
        viewGroup.removeAllViews();
        contentView = null;

        context = null;
    }

    public void setVssSource(String src)
    {
        // A null source toggles GPS mode; any other value turns GPS on only for "PH_GPS_Speed",
        // the name get_VssSource reports.
        gpsMode = src != null ? src.equals("PH_GPS_Speed") : !gpsMode;
        gpsMarkView.setText(gpsMode ? "GPS" : "");
    }

    @Override
    public boolean tick(int step)
    {
        // The count resets to 0 rather than dropping by the limit, so overshoot is lost; with a
        // limit of 60 and steps of 25, the third call reaches 75 and returns true.
        timerCount += step;
        if (timerCount >= ScaleDataLoader.scaleLimit)
        {
            timerCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Refresh the surface data to be displayed
     * on the screen.
     */
    @Override
    public void refresh()
    {
        if (context == null) return;
        rpm = rpmVar.getValue();
        lastRpm = rpm;
        // Range 193 uses 15000 rpm as full scale and any other range uses 10000; with a minimum of
        // 0 and 7500 rpm, that gives 0.5 or 0.75.
        int fullScaleRpm = (gaugeRange == 193) ? 15000 : 10000;
        float ratio = (lastRpm - rpmVar.getMin())/(fullScaleRpm - rpmVar.getMin());
        // The ratio is not clamped here, so rpm above full scale gives more than 1, and rpm below
        // the minimum gives a negative value.
        needleMask.set_Sweep_AngleRatio(ratio);

        ((Activity)context).runOnUiThread(updateTask);
    }

    public TextView getVssTextView()
    {
        return speedView;
    }

    @Override
    public String [] get_VarName()
    {
        // Lists the rpm, speed and gear names but not gpsVar, and all three variables must already
        // be set.
        return new String[]{
                rpmVar.getName(),
                speedVar.getName(),
                gearVar.getName(),
        };
    }

    /**
     * Returns the same names that setVssSource takes, so the result can be passed back to restore
     * the mode.
     */
    public String get_VssSource()
    {
        return gpsMode ? "PH_GPS_Speed" : "Vehicle_Speed";
    }

    /**
     * Sets the new gauge range.
     * This method selects the background and
     * mask images of the gauge model.
     * @param newRange  The new model.
     */
    public void setGaugeRange(int newRange)
    {
        // Stored in the static field, so every instance's refresh uses the new full scale; ranges
        // other than 193 and 194 keep the current images and sweepScale.
        gaugeRange = newRange;

        if (gaugeRange == 193)
        {
            container.setBackgroundResource(R.mipmap.smaingauge_background);
            needleMask.setMaskPicture(R.mipmap.smingauge_mask);
            // Needs set_VarInf to have run first, because rpmVar must be set.
            sweepScale = needleMask.getmMaxSweepAngle() /
                    (15000.0f - rpmVar.getMin());
        }
        else if (gaugeRange == 194)
        {
            container.setBackgroundResource(R.mipmap.smaingauge_background_low);
            needleMask.setMaskPicture(R.mipmap.smingauge_mask_low);
            sweepScale = needleMask.getmMaxSweepAngle() /
                    (10000.0f - rpmVar.getMin());
        }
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
        // A null array leaves the current variables as they were; otherwise at least four entries
        // are needed, in the order rpm, speed, gear, GPS.
        if (vars != null)
        {
            rpmVar = vars[0];
            speedVar = vars[1];
            gearVar = vars[2];
            gpsVar = vars[3];

            // Uses the same full scale as refresh, so sweepScale matches the current static range.
            int fullScaleRpm = (gaugeRange == 193) ? 15000 : 10000;
            sweepScale = needleMask.getmMaxSweepAngle() /
                    (fullScaleRpm - rpmVar.getMin());
        }
    }

}
