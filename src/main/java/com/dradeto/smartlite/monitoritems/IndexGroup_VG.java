/*
 * Drives three status indicators: link (blink), GPS and REC. Each refresh, allowed by tick after
 * 1000 ms of accumulated dt, toggles a shared text colour between blue-grey and dark grey. The
 * link indicator is red with that blinking text while EcuLink is not connected, and green with
 * white text once it is. GPS and REC are always drawn red with the blinking colour.
 */
package com.dradeto.smartlite.monitoritems;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.aracerlibrary.ecu.EcuStatus;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.Roboto_TextView;

public class IndexGroup_VG extends LinearLayout implements MonitorItem {
    private Roboto_TextView blinkView;
    private Roboto_TextView gpsView;
    private Roboto_TextView recView;

    private int threshold = 1000;
    private int counter;
    /**
     * Starts white, which equals neither palette colour, so the first refresh picks blue-grey and
     * later ones alternate grey, blue-grey, and so on.
     */
    private int currentColor = Color.argb(0xff, 0xff, 0xff, 0xff);

    private final int blueGreyColor;
    private final int greyColor;
    private Context context;

    public IndexGroup_VG(Context context) {
        this(context, null);
    }

    public IndexGroup_VG(Context context, AttributeSet attrs) {
        super(context,attrs);
        View mView = LayoutInflater.from(context).inflate(R.layout.indexmark_vg, this, true);
        blinkView = mView.findViewById(R.id.index_blink);
        gpsView = mView.findViewById(R.id.index_gps);
        recView = mView.findViewById(R.id.index_rec);
        this.context = context;
        blueGreyColor = ContextCompat.getColor(context, R.color.material_blue_grey_300);
        greyColor = ContextCompat.getColor(context, R.color.material_grey_900);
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
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentColor = (currentColor == blueGreyColor) ? greyColor : blueGreyColor;
                if(EcuLink.linkState != EcuStatus.ECU_CONNECTED){
                    blinkView.setBackgroundResource(R.mipmap.indexmark_r);
                    blinkView.setTextColor(currentColor);
                }else{
                    blinkView.setBackgroundResource(R.mipmap.indexmark_g);
                    blinkView.setTextColor(Color.WHITE);
                }

                gpsView.setBackgroundResource(R.mipmap.indexmark_r);
                gpsView.setTextColor(currentColor);
                recView.setBackgroundResource(R.mipmap.indexmark_r);
                recView.setTextColor(currentColor);
            }
        });
    }

    @Override
    public String[] get_VarName() {
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void set_VarInf(AmsFileReader.Variable var[]) {

    }
}
