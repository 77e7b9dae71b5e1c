/*
 * Inflates a status bar with three indicator text views and an info text view, and starts a daemon
 * Timer that fires every 500 ms on a background thread. Each tick flips a shared blink colour
 * between two resource colours. It then posts to the UI thread to repaint the link, GPS and
 * recording indicators from state read through EcuLink.linkState, GpsLocationManager and
 * ArrowDisplay.running. The info view is handed to ConnectionStatus from a post callback.
 * release() stops the timer and drops the view references, after which any UI runnable still
 * queued finds null views and does nothing.
 */
package com.dradeto.smartlite.j_gauge;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dradeto.aracerlibrary.ecu.EcuLink;
import com.dradeto.smartlite.Main_Activity;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.ConnectionStatus;
import com.dradeto.smartlite.common.Roboto_TextView;
import com.dradeto.smartlite.gps.GpsLocationManager;
import com.dradeto.smartlite.logdata.ArrowDisplay;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Status bar with blinking link, GPS and recording indicators.
 */
public class BGRStatusGroup extends LinearLayout implements Releasable {
    private Context context ;
    private View rootView ;
    private BlinkTask blinkTask ;
    private final int blueColor,greyColor;
    /**
     * Starts as opaque white, which matches neither blueColor nor greyColor, so the first tick
     * sets it to blueColor and later ticks alternate grey, blue, grey.
     */
    private int blinkColor = Color.argb(0xFF,0xFF,0xFF,0xFF);
    // <widgets>
    private Roboto_TextView  blinkView,gpsView,recView;  // indicator
    private Roboto_TextView infoView  ;  // information text view.
    // </widgets>
    private Timer blinkTimer ;

    public BGRStatusGroup(Context context){
        this(context,null);
    }

    public BGRStatusGroup(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context ;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        rootView = layoutInflater.inflate(R.layout.bgr_statusbar_layout,this,true);
        blinkView = rootView.findViewById(R.id.index_blink);
        gpsView = rootView.findViewById(R.id.index_gps);
        recView = rootView.findViewById(R.id.index_rec);
        infoView = rootView.findViewById(R.id.infupdate_txv);
        blueColor = ContextCompat.getColor(context, R.color.material_blue_grey_300);
        greyColor =ContextCompat.getColor(context,R.color.material_grey_900);
        // Deferred with post, so registration happens after this view is attached; if the
        // ConnectionStatus singleton is null at that moment the info view is never registered.
        infoView.post(new Runnable() {
            @Override
            public void run() {
                if(ConnectionStatus.getInstance()!=null){
                    ConnectionStatus.getInstance().setStatusView(infoView);
                }
            }
        });
        // Daemon timer, so it does not keep the process alive; the first blink comes after 500 ms
        // and then every 500 ms.
        blinkTimer = new Timer(true);
        blinkTask = new BlinkTask();
        blinkTimer.schedule(blinkTask,500,500);
    }

    @Override
    public void release() {
        // stop the blink timer
        if(blinkTimer !=null){
            blinkTimer.cancel();
            blinkTimer = null ;
        }
        blinkTask.cancel();
        blinkTask = null ;
        // Nulling the widgets makes any runOnUiThread callback already queued by BlinkTask skip
        // its update through the null check.
        blinkView = null ;
        gpsView = null;
        recView = null ;
        infoView = null ;

        // remove all the child views.
        ((ViewGroup)rootView).removeAllViews();
        rootView = null ;
        context = null ;
    }
    // for outside accessing.
    public Roboto_TextView getInf_txv(){
        return infoView ;
    }

    /**
     * Runs on the Timer thread and touches only blinkColor there; every view change goes through
     * runOnUiThread, which requires context to be an Activity.
     */
    private class BlinkTask extends TimerTask{
        @Override
        public void run() {
            blinkColor = blinkColor==blueColor? greyColor:blueColor ;
            // Reads the field once into a local so the null check and the cast see the same value
            // even if release() clears context meanwhile.
            Context activityContext = context ;
            if(activityContext == null){
                return ;
            }
            ((Activity)activityContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(blinkView!=null && gpsView!=null && recView != null){
                        // link state 232 shows the green mark
                        if(EcuLink.linkState!=232){
                            blinkView.setBackgroundResource(R.mipmap.indexmark_r);
                            blinkView.setTextColor(blinkColor);
                        }else{
                            blinkView.setBackgroundResource(R.mipmap.indexmark_g);
                            blinkView.setTextColor(0xffffffff);
                        }
                        // When GPS is not supported the GPS indicator is left as the layout set it
                        // and never blinks.
                        if(Main_Activity.gpsSupported){
                            if(!GpsLocationManager.getInstance().isConnected()){
                                gpsView.setBackgroundResource(R.mipmap.indexmark_r);
                                gpsView.setTextColor(blinkColor);
                            }else{
                                gpsView.setBackgroundResource(R.mipmap.indexmark_g);
                                gpsView.setTextColor(0xffffffff);
                            }
                        }

                        // The recording indicator never uses blinkColor: grey text on the red mark
                        // when not running, red text on the green mark when running.
                        if(!ArrowDisplay.running){
                            recView.setBackgroundResource(R.mipmap.indexmark_r);
                            recView.setTextColor(greyColor);
                        }else{
                            recView.setBackgroundResource(R.mipmap.indexmark_g);
                            recView.setTextColor(0xffff0000);
                        }
                    }
                }
            });
        }
    }
}
