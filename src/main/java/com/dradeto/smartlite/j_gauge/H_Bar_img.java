/*
 * Image view that draws a horizontal fill bar over a background drawable, clipped by a mask
 * bitmap. The fill is a thick line from the left edge to width times ratio, drawn in an offscreen
 * layer and then masked with DST_IN so only the mask's opaque area shows. The mask is reloaded and
 * rescaled whenever the view size changes. setRatio only stores the value, so the caller must
 * invalidate to see it.
 */
package com.dradeto.smartlite.j_gauge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dradeto.smartlite.R;

public class H_Bar_img extends AppCompatImageView implements Releasable {

    private Context context ;
    private Bitmap maskBitmap ;
    private Paint paint ;
    private PorterDuffXfermode xfermode ;
    private int barColor = Color.parseColor("#FF46A3FF");
    private float ratio = 0.0f ;
    private int lastWidth =0 , lastHeight = 0 ;

    public H_Bar_img(Context context){
        this(context,null);
    }
    public H_Bar_img(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context ;
        setBackgroundResource(R.mipmap.horizontal_bar_background);
        if(xfermode==null){
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }

    }

    /**
     * Opens the raw resource stream and decodes it at full size; BitmapFactory treats an
     * inSampleSize of 0 as 1.
     */
    private Bitmap loadMask(Context context , int resId){
        return BitmapFactory.decodeStream(
                context.getResources().openRawResource(resId),
                null,
                decodeOptions(0)
        );
    }
    private BitmapFactory.Options decodeOptions(int sizeFactor){
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sizeFactor;
        return decodeOptions;
    }
    /**
     * The old mask is recycled before reloading; the fresh decode is scaled to the exact view
     * size, and the unscaled copy is recycled unless scaling returned the same bitmap.
     */
    private void rebuildMask(int width , int height){
        if(maskBitmap!=null){
            maskBitmap.recycle();
        }
        Bitmap tmp = loadMask(this.context,R.mipmap.horizontal_bar_mask);
        maskBitmap = Bitmap.createScaledBitmap(tmp,width,height,false);
        if(tmp!= maskBitmap){
            tmp.recycle();
        }
    }


    @Override
    public void release() {
        if(maskBitmap!=null){
            maskBitmap.recycle();
            maskBitmap = null ;
        }
        context = null ;
        paint = null ;
        xfermode = null ;
    }

    public void setRatio(float ratio){
        this.ratio = ratio;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int _width = getWidth() , _height = getHeight() ;
        if(_width!=lastWidth || _height != lastHeight){
            rebuildMask(_width , _height);
            lastWidth = _width ;
            lastHeight = _height ;
        }
        // Paint is created once, on the first draw; drawLine uses the stroke width whatever the
        // style, so a width equal to that draw's height fills the bar top to bottom; alpha 0xFA is
        // 250 of 255.
        if(paint == null){
            paint= new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(barColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(0xFA);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(_height);
            canvas.setDrawFilter(
                    new PaintFlagsDrawFilter(
                            0x0,
                            Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG
                    )
            );
        }
        // The line is drawn into an offscreen layer so DST_IN keeps it only where the mask is
        // opaque before restore puts it on the view.
        canvas.saveLayer(0,0,_width,_height,null,Canvas.ALL_SAVE_FLAG);
        // The line ends at width times ratio, so width 400 and ratio 0.25 end at x=100; _height/2
        // is integer division.
        canvas.drawLine(0,_height/2, _width * ratio,_height/2,paint);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap,0,0,paint);
        paint.setXfermode(null);
        canvas.restore();
    }
}
