/*
 * Pairs a MultiGauge with two text views for an outer and an inner variable. set_VarInf binds the
 * variables and their names. Gauge ranges are applied once both variables and the gauge, which is
 * looked up on attach, are present. The caller calls tick to learn when enough time has passed,
 * and refresh to read current values from the shared AmsFileReader map, smooth them and set the
 * gauge angles. If either value changed, a message to a handler on the constructing thread
 * invalidates the gauge and rewrites both value texts.
 */
package com.dradeto.smartlite.monitoritems;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradeto.aracerlibrary.ams.AmsFileReader;
import com.dradeto.aracerlibrary.ams.AmsFileReader.Variable;
import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class MultiGauge_VG extends LinearLayout implements MonitorItem{
	private Variable outerItem, innerItem;
	
	private MultiGauge gauge;
	private TextView outerValueView, innerValueView;
	
	private float outerValue, innerValue;
	private float smoothedOuter, smoothedInner;
	/**
	 * These default names are what refresh looks up in the variable map until set_VarInf replaces
	 * them.
	 */
	private String outerName="RPM", innerName="TPS_Percent";

	public MultiGauge_VG(Context context) {
    	this( context, null );
    }
    public MultiGauge_VG(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.multigauge_vg, this, true);
    }

    private void updateGauge() {
        // Whichever of set_VarInf and onAttachedToWindow runs second is the one that applies the
        // ranges.
        if ( outerItem ==null || innerItem==null || gauge==null )
        	return;
        // max is passed as the start and min as the end, and 0 is the starting value. For max 8000
        // and min 0, the value 0 maps to a 0-degree sweep.
        gauge.setOuterRange( 0, outerItem.getMax(), outerItem.getMin() );
        gauge.setInnerRange( 0, innerItem.getMax(), innerItem.getMin() );
    }

    // the default count-time is 60
    private int timerLimit = 60,timerCount = 0;
    private Context context;
    
    /**
     * The class is static and holds only a weak reference, so queued messages do not keep the view
     * alive.
     */
    private static class UpdateHandler extends Handler {
    	WeakReference<MultiGauge_VG> viewRef;
    	    	
    	UpdateHandler( MultiGauge_VG v ) {
    		viewRef = new WeakReference<MultiGauge_VG>(v);
    	}
		@Override
		public void handleMessage(Message msg) {
			MultiGauge_VG v = viewRef.get();    			
        	switch (msg.what) {
        	// 1 is the only message code, and it is posted by refresh.
        	case 1:
        		v.gauge.invalidate();

        		// The texts show the raw readings, not the smoothed ones, with one decimal:
        		// 3512.46 becomes "3512.5". Locale.ENGLISH keeps a dot as the decimal separator.
        		v.outerValueView.setText( String.format(Locale.ENGLISH, "%.1f", v.outerValue) );
        		v.innerValueView.setText( String.format(Locale.ENGLISH, "%.1f", v.innerValue) );
        		break;
        	}
    	}
	}
	private final Handler handler = new UpdateHandler(this);
	
	/**
	 * Adds the elapsed time to the counter.
	 *
	 * @return true once the counter reaches the limit, which resets it
	 */
	@Override
	public boolean tick(int elapse) {
		// With a limit of 60 and ticks of 25, the count goes 25, 50, 75. At 75 it returns true and
		// resets to 0, and the extra 15 is dropped.
		timerCount += elapse;
		if( timerCount >= timerLimit ) {
			timerCount = 0;			
			return true;
		}
		return false;
	}
	
	@Override
	public void refresh() {
		ArrayMap<String, Variable> vars = AmsFileReader.getInstance().getVariables();		
		outerValue = vars.get(outerName).getValue();
		
		// smoothedOuter carries over between calls and starts at 0. The gauge is driven by this
		// blended value while the text shows the raw reading.
		smoothedOuter = CommonUtils.lerp( smoothedOuter, outerValue, 0.4f );
		boolean outerMoved = gauge.setOuterValue(smoothedOuter);
		
		
		innerValue = vars.get(innerName).getValue();		
		smoothedInner = CommonUtils.lerp( smoothedInner, innerValue, 0.4f );
		boolean innerMoved = gauge.setInnerValue(smoothedInner);
		
		// Posting only on a change avoids redrawing when both clamped values are unchanged.
		if (outerMoved||innerMoved){
			Message message = handler.obtainMessage(1);
			message.sendToTarget();    
		}
	}
	
	@Override
	public String[] get_VarName() {
		return new String[]{ outerName, innerName }; 
	};

	@Override
    protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// The views are found on attach, so refresh and the handler rely on the view being
		// attached first.
		outerValueView = (TextView)findViewById(R.id.outsidevalue_txv);
		outerValueView.setTextColor( Color.parseColor("#FF03A9F4") );		
		innerValueView = (TextView)findViewById(R.id.insidevalue_txv);
		innerValueView.setTextColor( Color.parseColor("#FFC6FF00") );		
		
		gauge = (MultiGauge)findViewById( R.id.multigauge_imv );
		updateGauge();
	};
	
	/**
	 * Sets the current timer count.
	 * 
	 * @param timerCount			in milliseconds
	 */
	public void setTimerCount(int timerCount) {//ms
    	// Lets the caller shift where the tick counter stands relative to timerLimit.
    	this.timerCount = timerCount;
	}

	@Override
	public void set_VarInf( Variable[] infs ) {
    	// Index 0 is the outer variable and index 1 the inner one, so at least two entries are
    	// needed.
    	outerItem = infs[0];
		innerItem = infs[1];
    	outerName = outerItem.getName();
    	innerName = innerItem.getName();
    	
    	((TextView)this.findViewById( R.id.outsidename_txv )).setText( outerName );
    	((TextView)this.findViewById( R.id.insidename_txv )).setText( innerName );

		updateGauge();
	}
}
