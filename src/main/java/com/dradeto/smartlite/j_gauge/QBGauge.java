/*
 * Wraps the PaintMask_Image from its inflated layout as a full-circle gauge. The constructor sets
 * a 360 degree maximum, a start at 270 degrees (12 o'clock, since drawArc measures clockwise from
 * 3 o'clock), its own mask and colour. set_Value forwards a ratio and requests a redraw.
 */
package com.dradeto.smartlite.j_gauge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dradeto.smartlite.R;

public class QBGauge extends LinearLayout implements Releasable{
    private PaintMask_Image gaugeMask;
    private Context context;

    public QBGauge(Context context) {
        this(context, null);
    }

    public QBGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.qbgauge_layout, this, true);

        gaugeMask = findViewById(R.id.g_maskimage);
        gaugeMask.setmMaxSweepAngle(360);
        gaugeMask.set_ArcStart_Angle(270);
        gaugeMask.setMaskPicture(R.mipmap.qbgauge_mask);

        gaugeMask.set_PaintColor(ContextCompat.getColor(context, R.color.material_light_blue_700));
    }

    @Override
    public void release() {
        gaugeMask.release();
        gaugeMask = null;
        context = null;
    }

    public void set_Value(float ratio){
        gaugeMask.set_Sweep_AngleRatio(ratio);
        gaugeMask.invalidate();
    }

    public void set_gaugebackground(int drawableResId) {
        // The lookup starts at the window's root view, so it returns the first g_background found
        // anywhere in that hierarchy.
        ViewGroup chk = ((ViewGroup) QBGauge.this.getRootView().findViewById(R.id.g_background));
        chk.setBackground(ContextCompat.getDrawable(context, drawableResId));
    }
}
