/*
 * Draws two arc gauges on top of each other, outer then inner, each cut to a dial shape by its own
 * mask bitmap. The range setters turn a value into a sweep angle of up to 290 degrees. The value
 * setters return whether the clamped value changed, so callers can skip a redraw. On each draw the
 * masks are reloaded and scaled if the view size changed. Each arc is then drawn into its own
 * layer and trimmed with a DST_IN mask.
 */
package com.dradeto.smartlite.monitoritems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;

/**
 * MultiGauge the gauge with overlap dial plate
 */

public class MultiGauge extends MultiGauge_Base {
	
	/*
	 *  size the masks were last scaled to
	 */
	private int lastWidth = 0, lastHeight = 0;


    public MultiGauge(Context context) {
    	this(context, null);
    }

    public MultiGauge(Context context, AttributeSet attrs) {
    	super(context, attrs);
        this.context = context;
    }
    
    /**
     * Old masks are recycled before new ones are loaded so their pixel memory is released. bounds
     * covers the whole view so the arcs line up with the full-size masks.
     */
    private void resizeMasks( int w, int h ) {
    	if ( innerMask != null )
    		innerMask.recycle();
    	if ( outerMask != null )
    		outerMask.recycle();

    	Bitmap bmp = loadMask(context, R.mipmap.multigauge_inmask);
    	innerMask = Bitmap.createScaledBitmap(bmp, w, h, false);
		if ( bmp != innerMask )	// createScaledBitmap may return original bitmap
			bmp.recycle();
		
    	bmp = loadMask(context, R.mipmap.multigauge_outmask);
		outerMask = Bitmap.createScaledBitmap(bmp, w, h, false);
		if ( bmp != outerMask )		// createScaledBitmap may return original bitmap
			bmp.recycle();


		bounds = new RectF( 0, 0, w, h);
    }

	public void setOuterRange(float v, float min, float max) {
    	this.outerStart = min;
    	this.outerEnd = max;
    	// Degrees per unit of value. Math.abs accepts the ends in either order; for example, a
    	// range of 8000..0 gives 290/8000 = 0.03625 degrees per unit.
    	outerScale = 290.0f/Math.abs(this.outerStart-this.outerEnd);

    	setOuterValue( v );
    }
    public boolean setOuterValue(float v) {
    	// Clamping keeps the angle within 0..290, measured from the lower end. Range ends given in
    	// either order.
    	v = CommonUtils.clamp(v, outerStart, outerEnd);

    	// Measured from the lower end. With start 8000, end 0 and v 4000, the angle is
    	// 0.03625*(4000-0) = 145 degrees.
    	outerAngle = outerScale*(v - Math.min(outerStart, outerEnd));

		// The angle is always updated. Only the return value depends on whether the clamped value
		// differs from the last one, so repeated values report no change.
		if ( v == lastOuterValue )
			return false;
    	lastOuterValue = v;
    	return true;
    }

	public void setInnerRange(float v, float min, float max) {
    	this.innerStart = min;
    	this.innerEnd = max;
		innerScale = 290.0f/Math.abs(this.innerStart-this.innerEnd);

    	setInnerValue( v );
    }    
    public boolean setInnerValue( float v ) {
    	v = CommonUtils.clamp(v, innerStart, innerEnd);
    	// Same mapping as the outer gauge but with the inner range and scale.
    	innerAngle = innerScale*(v - Math.min(innerStart, innerEnd));

		if ( v == lastInnerValue )
			return false;
    	lastInnerValue = v;
    	return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);


        int w = getWidth();
        int h = getHeight();
        
        // lastWidth and lastHeight start at 0, so the first draw with a non-zero size loads the
        // masks and sets bounds.
        if ( w != lastWidth || h != lastHeight ) {
        	resizeMasks( w,h );

        	lastWidth = w;
        	lastHeight = h;
        }
        
        // The Paint is created once and reused. Its color is set again before each arc, so only
        // the style, alpha and anti-alias settings carry over from here.
        if ( paint == null ) {
	        paint = new Paint();
	        paint.setStyle(Paint.Style.STROKE);
	        paint.setColor( innerColor );
	        paint.setStyle(Paint.Style.FILL);
	        paint.setAlpha(this.alpha);
	        
			paint.setAntiAlias( true );
	        
	        // anti-alias to weaken the jaggies
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));        
        }
        paint.setColor(outerColor);
        
	        // Each arc gets an offscreen layer so the DST_IN mask trims only that arc and leaves
	        // the rest of the canvas untouched.
	        canvas.saveLayer(0, 0, (float)w, (float)h,
	                             null, Canvas.ALL_SAVE_FLAG);
	        // Android measures angles clockwise from 3 o'clock. Starting at 125 with a full
	        // 290-degree sweep ends at 55, which leaves a 70-degree gap at the bottom.
	        canvas.drawArc(bounds, 125.0f, outerAngle, true, paint);
	        paint.setXfermode(dstInXfermode);
	        canvas.drawBitmap(outerMask, 0, 0, paint);
	        // The transfer mode is cleared so the next drawArc paints normally instead of masking.
	        paint.setXfermode(null);
	        canvas.restore();
	        
        
        paint.setColor(innerColor);
        
	        canvas.saveLayer( 0, 0, (float)w, (float)h,
                    null, Canvas.ALL_SAVE_FLAG);
		// The inner arc is drawn after the outer one, so where they overlap it appears on top.
		canvas.drawArc(bounds, 125.0f, innerAngle, true, paint);
		
	        
	        paint.setXfermode(dstInXfermode);
	        canvas.drawBitmap(innerMask, 0, 0, paint);
	        paint.setXfermode(null);
	        
	        
	        canvas.restore();
    }

}
