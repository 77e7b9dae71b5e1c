/*
 * View that fills its whole canvas with one colour. setColor stores a new value and schedules a
 * redraw only when the value actually changes, and onDraw reads the current colour each time it
 * draws.
 */
package com.ixvevio.charting.visuals;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LegendPointMarker extends View {

	private final Paint paint = new Paint();
	private int color = Color.BLACK;
	
	public final int getColor() {return color;}
	public final void setColor(final int newValue) {
		if (color == newValue) return;
		this.color = newValue;
		
		// postInvalidate lets setColor be called from a thread other than the UI thread.
		postInvalidate();
	}
	
	public LegendPointMarker(Context ctx) {
		super(ctx);
		init();
	}
	public LegendPointMarker(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		init();
	}
	
	private void init() {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
    	paint.setColor(color);
    	canvas.drawColor(paint.getColor());
	}
}
