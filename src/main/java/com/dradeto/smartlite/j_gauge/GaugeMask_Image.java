/*
 * Draws a gauge as a filled pie wedge clipped to the alpha of a mask bitmap, with an optional
 * needle bitmap rotated over it. The sweep is given as a ratio of maxSweepAngle (270 by default),
 * starting at 135 degrees. onDraw rebuilds both bitmaps at the view size whenever the size
 * changes, then composites the arc and the mask in an offscreen layer. Setters only store values
 * for the next draw; a new mask or needle resource is decoded only at the next size change,
 * because rebuildBitmaps is only called then.
 */
package com.dradeto.smartlite.j_gauge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;

/**
 * Gauge arc drawn through an external mask image, with an optional rotating needle image.
 */
public class GaugeMask_Image extends AppCompatImageView implements Releasable {

    private Context context ;
    // Mask
    private Bitmap maskBitmap ,needleBitmap ;
    private Matrix matrix ;
    private int paintColor ;
    private Paint paint ;
    private PorterDuffXfermode xfermode ;
    //   \Mask
    private RectF bounds ;
    /**
     * Both start at 0 so the first onDraw with a nonzero size triggers rebuildBitmaps.
     */
    private int lastWidth = 0,lastHeight = 0 ;
    private int maxSweepAngle = 270 ;
    private float startAngle = 135f ;
    private float sweepAngle = 0f ;
    private int maskResId = -1 , needleResId = -1 ;
    private float  needleOffset = 0f ;

    public GaugeMask_Image(Context context){
        this(context,null);
    }
    public GaugeMask_Image(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
        this.context = context ;
        if(xfermode == null ){
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }
        paintColor = ContextCompat.getColor(context, R.color.material_light_blue_400);
        maskResId = R.mipmap.p_maingauge_mask;
    }

    /**
     * Decodes each resource and scales it to exactly width by height, ignoring aspect ratio; the
     * decoded original is recycled unless createScaledBitmap returned that same object.
     */
    private void rebuildBitmaps(int width, int height){

        if(maskBitmap!=null){
            maskBitmap.recycle();
            maskBitmap = null ;
        }

        if(maskResId!=-1){
            Bitmap tmp = CommonUtils.decodeRawBitmap(context,maskResId) ;
            maskBitmap = Bitmap.createScaledBitmap(tmp, width, height, false);
            if(tmp != maskBitmap) {
                tmp.recycle();
            }
            // bounds is only set together with a mask, which is enough because onDraw returns
            // early when no mask exists.
            bounds = new RectF(0,0 ,width , height);
        }

        if(needleResId != -1){
            // The old needle is recycled only when a needle resource is set; matrix is created
            // once and reused for every rotation.
            if(needleBitmap!=null){
                needleBitmap.recycle();
            }
            Bitmap tmp = CommonUtils.decodeRawBitmap(context,needleResId) ;
            needleBitmap = Bitmap.createScaledBitmap(tmp, width, height, false);
            if(tmp != needleBitmap) {
                tmp.recycle();
            }
            if(matrix ==null){
                matrix  = new Matrix();
            }
        }
    }



    @Override
    public void release() {

        if(maskBitmap!=null){
            maskBitmap.recycle();
            maskBitmap = null ;
        }

        if(needleBitmap!=null){
            needleBitmap.recycle();
            needleBitmap = null ;
        }


        paint = null ;
        bounds = null ;
        context = null ;
        matrix = null ;
    }

    public int getmMaxSweepAngle(){
        return maxSweepAngle ;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int _width = getWidth();
        int _height = getHeight() ;
        if(_width != lastWidth || _height != lastHeight){
            rebuildBitmaps(_width , _height);
            lastWidth = _width ;
            lastHeight = _height ;
        }
        if(maskBitmap == null){
            return ;
        }
        // Paint is built lazily on the first draw; the later FILL style replaces STROKE, and alpha
        // 200 of 255 leaves the arc partly see-through; the draw filter is applied only during
        // that first draw.
        if(paint ==null){
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(paintColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(200);
            paint.setAntiAlias(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        }
        // The offscreen layer lets DST_IN act on the arc alone: the arc is drawn first, the mask
        // then keeps arc pixels only where the mask is opaque, and restore composites the result
        // onto the view.
        canvas.saveLayer(0,0,_width,_height,null,Canvas.ALL_SAVE_FLAG);
        // useCenter true draws a wedge clockwise from startAngle; with the defaults and ratio 0.5
        // it spans 135 to 270 degrees.
        canvas.drawArc(bounds,startAngle,sweepAngle,true,paint);
        paint.setXfermode(xfermode);
        canvas.drawBitmap(maskBitmap,0,0,paint);
        // Cleared so the next frame's arc draws without the mask mode.
        paint.setXfermode(null);
        canvas.restore();
        if(needleBitmap!=null){
            float angle  ;
            // Needle rotation is the sweep minus needleOffset, floored at zero, about the view
            // centre; for example a sweep of 135 with offset 20 rotates it 115 degrees.
            if(sweepAngle-needleOffset>0){
                angle = sweepAngle-needleOffset;
            }else{
                angle = 0f ;
            }
            matrix.setRotate(angle,_width/2f,_height/2f);
            canvas.drawBitmap(needleBitmap,matrix,null);
        }

    }
    public void setMaskPicture(int resId){
        this.maskResId = resId ;
    }
    public void setNeedlePicture(int resId){
        this.needleResId = resId ;
    }
    public void setNeedle_Offset(int offset){
        this.needleOffset = offset ;
    }
    public void setPaintAlpha(int alpha){
        // Before the first draw paint is null and this alpha is dropped; the first draw then sets
        // alpha 200.
        if(paint!=null){
            paint.setAlpha(alpha);
        }
    }
    public void setXfermode(PorterDuffXfermode xfermode){
        this.xfermode = xfermode;
    }
    public void set_ArcStart_Angle(int startAngle){
        this.startAngle = startAngle ;
    }
    public void set_PaintColor(int color){
        this.paintColor= color;
        if(paint!=null){
            paint.setColor(color);
        }
    }
    public void set_Sweep_AngleRatio(float ratio){
        // Ratios above 1 are capped, so the sweep never exceeds maxSweepAngle; for example 0.5
        // with 270 gives 135 degrees.
        sweepAngle = maxSweepAngle * (ratio>1?1:ratio);
    }
    public void setmMaxSweepAngle(int angleRange){
        this.maxSweepAngle = angleRange ;
    }
    public void setmStartAngle(float angle){
        this.startAngle = angle ;
    }
}
