/*
 * Holds the state and helpers shared by line gauges: the bitmaps, matrix, paint and arc bounds
 * that subclasses fill and draw, plus the arc's colour, alpha and sweep limits. The mask blend
 * mode is a static DST_IN xfermode created by the first instance and shared by all.
 */
package com.dradeto.smartlite.monitoritems;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;

public class LineGauge_Base extends ImageView {
    //遮罩混合模式
    public static PorterDuffXfermode xfermode;
    protected Bitmap backgroundBitmap;
    protected Bitmap maskBitmap;
    protected Matrix matrix = new Matrix();
    protected Paint paint;
    protected RectF arcBounds;
    protected Context context;

    protected int circleAlpha = 220;
    protected int circleColor = Color.parseColor("#FF00FFC5");
    /**
     * Angles are in degrees, clockwise from the positive x axis. Starting at 135 (lower left), a
     * full 270 sweep ends at 45 (lower right).
     */
    protected float maxAngle = 270;
    protected float startAngle = 135;
    protected float needleAngle = 60;

    public LineGauge_Base(Context context) {
        this(context, null);
    }

    public LineGauge_Base(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if(xfermode == null)
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    public Bitmap loadBitmap(Context context, int res) {
        InputStream is = context.getResources().openRawResource(res);
        // An inSampleSize of 0 is treated as 1, so the image is decoded at full size.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, createOptions(0));
        return bitmap;
    }

    public BitmapFactory.Options createOptions(int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        return options;

    }

    public int getCircle_Alpha() {
        return circleAlpha;
    }

    public int getCircle_Color() {
        return circleColor;
    }

    /**
     * Only the stored value changes here; an existing paint picks up the new alpha at the next
     * setCircle_Color.
     */
    public void setCircle_Alpha(int a) {
        circleAlpha = a;
    }

    public void setCircle_Color(int c) {
        // The colour is always stored, and is applied to the paint when the paint already exists.
        circleColor = c;
        if (paint != null) {
            paint.setColor(circleColor);
            paint.setAlpha(circleAlpha);
        }
    }

    public void setNeedle_CurAngle(float a) {
        // Only the upper end is clamped, so 300 becomes 270 while negative values pass through
        // unchanged.
        needleAngle = (a > maxAngle) ? maxAngle : a;
    }

}
