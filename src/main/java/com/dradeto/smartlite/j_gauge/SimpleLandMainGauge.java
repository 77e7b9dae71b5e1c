package com.dradeto.smartlite.j_gauge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader.Variable;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;
import com.dradeto.smartlite.common.ScaleDataLoader;
import com.dradeto.smartlite.monitoritems.MonitorItem;

/**
 * Landscape main gauge that maps rpmVar onto the arc-and-bar mask and shows a speed or GPS value
 * with the gear.
 */
public class SimpleLandMainGauge extends LinearLayout implements Releasable, MonitorItem
{
    /**
     * Interface to notify that the gear
     * value has changed.
     */
    public interface GearNListener
    {
        /**
         * Notifies that the detected gear as changed.
         * @param value The new, current gear.
         */
        void onGearChanged(String value);
    }

    //region Fields

    private static int gaugeRange = 193;

    private float rpm;
    private float lastRpm;
    private int timerCount;
    private String displayFormat = "##0.#";
    private Variable speedVar;
    private Context context;
    private SimpleLandGaugeMask_Img maskView;
    private Variable rpmVar;
    private Variable gearVar;
    private Variable gpsVar;
    private TextView speedView;
    private TextView markGpsView;
    private GearNListener gearListener;
    private float lastGear;
    private ViewGroup container;
    private boolean gpsMode = false;
    private Runnable updateTask = new Runnable()
    {
        /**
         * The thread method.
         */
        @Override
        public void run()
        {
            if (speedVar != null) {
                maskView.invalidate();

                // In GPS mode with no GPS variable, "--" is shown in place of a number.
                String str = !gpsMode
                        ? CommonUtils.formatWithPattern(speedVar.getValue(), "#0")
                        : gpsVar == null
                        ? "--"
                        : CommonUtils.formatWithPattern(gpsVar.getValue(), "#0");
                speedView.setText(str);

                // Gear changes are reported only when a listener is set; without one, lastGear
                // stays put and the comparison repeats every run.
                if (lastGear != gearVar.getValue()) {
                    if (gearListener != null) {
                        int nGear = (int) gearVar.getValue();
                        String gear = nGear == 0
                                ? "N"
                                : CommonUtils.formatNumber(gearVar.getValue());
                        gearListener.onGearChanged(gear);
                        // Stores the truncated gear, so a fractional gear value differs from it on
                        // every run and is reported again each time.
                        lastGear = nGear;
                    }
                }
            }
        }
    };

    //endregion

    /**
     * Class constructor
     *
     * @param context The context of the host component.
     */
    public SimpleLandMainGauge(Context context)
    {
        this(context, null);
    }

    public SimpleLandMainGauge(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The constructor relies on the inflated layout holding g_maskimage, value_vss_txv,
        // markh_gps and gauge_container.
        inflater.inflate(R.layout.simple_landspace_mgauge_vg, this, true);

        maskView = (SimpleLandGaugeMask_Img)findViewById(R.id.g_maskimage);
        maskView.setMaskPicture(R.mipmap.simple_lmg_mask);
        maskView.setmStartAngle(+144.0f);
        maskView.setmMaxSweepAngle(126);
        maskView.setPaintAlpha(255);

        speedView = (TextView)findViewById(R.id.value_vss_txv);
        markGpsView = (TextView)findViewById(R.id.markh_gps);

        container = (ViewGroup)findViewById(R.id.gauge_container);
    }

    /**
     * Notify the component of time to release
     * its resources.
     */
    @Override
    public void release()
    {
        context = null;

        rpmVar = null;
        speedVar = null;
        gearVar = null;
        gpsVar = null;
        gearListener = null;

        if (maskView != null)
        {
            maskView.release();
            maskView = null;
        }

        speedView = null;

        updateTask = null;

        removeAllViews();

        ViewGroup root = (ViewGroup)getRootView();
        // Detaches only this gauge from the root view, leaving other views in place.
        root.removeView(this);
    }

    public void setVssSource(String src)
    {
        // A null source toggles GPS mode; any other value turns GPS on only for "PH_GPS_Speed".
        gpsMode = src != null ? src.equals("PH_GPS_Speed") : !gpsMode;
        markGpsView.setText(gpsMode ? "GPS" : "");
    }

    @Override
    public boolean tick(int timerValue)
    {
        // Returns true once every ScaleDataLoader.scaleLimit accumulated units, then starts
        // counting from zero again.
        if (rpmVar == null) return false;
        timerCount += timerValue;
        if (timerCount >= ScaleDataLoader.scaleLimit)
        {
            timerCount = 0;
            return true;
        }
        return false;
    }

    @Override
    public void refresh()
    {
        rpm = rpmVar.getValue();
        lastRpm = rpm;
        // Full scale is 16000 for range 192 and 10000 otherwise. Example: value 8000 with min 0 at
        // range 192 gives a ratio of 0.5.
        int fullScaleRpm = (gaugeRange == 192) ? 16000 : 10000;
        float ratio = (lastRpm - rpmVar.getMin())/(fullScaleRpm - rpmVar.getMin());

        // Runs on the calling thread, while text and invalidation are posted to the UI thread;
        // context must be an Activity.
        maskView.updateSweep(ratio, gaugeRange);

        ((Activity) context).runOnUiThread(updateTask);
    }

    public TextView getVssTextView()
    {
        return speedView;
    }

    @Override
    public String [] get_VarName()
    {
        // Reports only rpmVar, even though speedVar, gearVar and gpsVar are also read.
        return new String[] { rpmVar.getName() };
    }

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
        gaugeRange = newRange;

        // Any range other than 192 or 194 is stored without changing the images, but refresh still
        // treats it as 10000 full scale.
        if (gaugeRange == 192)
        {
            container.setBackgroundResource(R.mipmap.simple_lmg_background);
            maskView.setMaskPicture(R.mipmap.simple_lmg_mask);
        }
        else if (gaugeRange == 194)
        {
            container.setBackgroundResource(R.mipmap.simple_lmg_background_low);
            maskView.setMaskPicture(R.mipmap.simple_lmg_mask_low);
        }
    }

    public void setGearN_event(GearNListener listener)
    {
        gearListener = listener;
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

    @Override
    public void set_VarInf(Variable[] vars)
    {
        if (vars != null)
        {
            // Needs at least four entries; indexes 0 to 3 are rpm, speed, gear and GPS.
            rpmVar = vars[0];

            speedVar = vars[1];
            displayFormat = CommonUtils.getDecimalPattern(speedVar.getAccess());

            gearVar = vars[2];
            gpsVar = vars[3];
        }
    }
}
