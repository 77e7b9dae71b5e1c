/*
 * Draws a round gauge. A background image is rotated by the current sweep, and a wedge from
 * startAngle spanning needleAngle degrees is kept only where the mask image is opaque. Both images
 * are scaled to the view size and rebuilt whenever that size changes between draws.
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

/**
 * 从指定的角度开始画弧
 */

public class LineGauge extends LineGauge_Base {
    private int lastWidth = 0;
    private int lastHeight = 0;

    public LineGauge(Context context) {
        this(context, null);
    }

    public LineGauge(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void rebuildBitmaps(int w,int h){
        // The previous bitmaps are recycled before being replaced on a size change.
        if(maskBitmap != null)
            maskBitmap.recycle();
        if(backgroundBitmap != null)
            backgroundBitmap.recycle();

        Bitmap tBitmap = loadBitmap(context,R.mipmap.linegauge_mask);
        maskBitmap = Bitmap.createScaledBitmap(tBitmap, w, h, false);
        // createScaledBitmap can return its source when the size already matches, so the source is
        // recycled only when it is a different object.
        if (tBitmap != maskBitmap)
            tBitmap.recycle();

        tBitmap = loadBitmap(context,R.mipmap.linegauge_background);
        backgroundBitmap = Bitmap.createScaledBitmap(tBitmap, w, h, false);
        if (tBitmap != backgroundBitmap)
            tBitmap.recycle();

        arcBounds = new RectF(0,0,w,h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int wx = getWidth();
        int hx = getHeight();

        // The stored size starts at 0, so a view with a nonzero size builds its bitmaps on its
        // first draw.
        if(wx != lastWidth || hx != lastHeight){
            rebuildBitmaps(wx,hx);
            lastWidth = wx;
            lastHeight = hx;
        }

        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(circleColor);
            // The later FILL setting wins, so the wedge drawn with useCenter true is filled.
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(circleAlpha);
            paint.setAntiAlias(true);

            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }

        matrix.setRotate(startAngle + needleAngle, wx / 2f, hx / 2f); //需要旋转角度、画布中心点坐标
        canvas.drawBitmap(backgroundBitmap, matrix, null);
        // The offscreen layer confines the DST_IN mask to the arc. Without it, the mask would also
        // cut the rotated background, and restore composites the masked arc on top.
        canvas.saveLayer(0, 0, wx, hx, null, Canvas.ALL_SAVE_FLAG);

        //画图
        canvas.drawArc(arcBounds,  startAngle, needleAngle, true, paint);

        paint.setXfermode(xfermode);

        // DST_IN keeps the arc's pixels only where the mask has alpha, scaled by that alpha.
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        canvas.restore();
    }
}
