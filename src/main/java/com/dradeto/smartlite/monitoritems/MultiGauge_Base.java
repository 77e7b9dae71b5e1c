/*
 * Holds the state shared with MultiGauge: colors, alpha, range ends and scales, current angles,
 * masks and drawing bounds. A single DST_IN transfer mode is created on first construction and
 * kept in a static field for all instances. Masks are decoded from raw resources.
 */
package com.dradeto.smartlite.monitoritems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MultiGauge_Base extends ImageView {
	
	protected int alpha = 250;
	protected int innerColor = Color.parseColor("#FFC6FF00"), outerColor = Color.parseColor("#FF03A9F4");
	public static PorterDuffXfermode dstInXfermode;
	
	protected Paint paint;
	protected float innerAngle = 0, outerAngle = 0;

	/**
	 * lastOuterValue starts at 20 while lastInnerValue starts at 0, so a first value equal to
	 * these is reported as unchanged.
	 */
	protected float lastOuterValue = 20;
	/**
	 * The scales start at 0, so every angle computed from them stays 0 until a range setter runs.
	 */
	protected float outerStart=100,outerEnd=0,outerScale=0;
	protected float lastInnerValue=0;
	protected float innerStart=100, innerEnd=0, innerScale=0;
	protected Bitmap innerMask, outerMask;
	protected RectF bounds;
	protected Context context;
	
    public MultiGauge_Base(Context context) {
    	this(context, null);
    }

    public MultiGauge_Base(Context context, AttributeSet attrs) {
    	super(context, attrs);
        this.context = context;

        if (dstInXfermode == null) {
            dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }
    }

    public Bitmap loadMask( Context ctx, int id ) {
    	// decodeOptions(0) gives an inSampleSize below 1, which BitmapFactory treats as 1, so the
    	// mask is decoded at full resolution.
    	Bitmap bmp = BitmapFactory.decodeStream(ctx.getResources().openRawResource(id), null, decodeOptions(0));

    	return bmp;
    }

    /**
     * Returns decode options with the given sample size.
     *
     * @param metric	the inSampleSize to use
     */
    public BitmapFactory.Options decodeOptions( int metric ) {
    	BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inSampleSize = metric;
    	return options;
    }

	public void setNeedle_CurAngle_Out(float angle) {
		// Caps the outer sweep at the same 290 degrees the range mapping produces; no lower bound
		// is applied here.
		outerAngle = angle > 290 ? 290 : angle;
	}
}
