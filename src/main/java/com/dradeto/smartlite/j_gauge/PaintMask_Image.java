/*
 * Renders a pie-shaped gauge. Each draw paints a wedge of the current sweep angle into an
 * offscreen layer, composites the mask picture over it with SRC_IN so only the part of the mask
 * inside the wedge shows, then draws the needle picture, if one is set, rotated about the view
 * centre. Pictures are decoded and scaled to the view size inside onDraw only when the width or
 * height differs from the last draw, so an id set after the first sized draw takes effect only on
 * a later size change. set_Sweep_AngleRatio stores an angle without redrawing, so callers
 * invalidate afterwards.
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

public class PaintMask_Image extends AppCompatImageView implements Releasable {
    private Paint paint;
    private Context context;
    private RectF arcBounds;
    private Matrix needleMatrix;
    private Bitmap scaledMask, scaledNeedle;
    private PorterDuffXfermode xfermode;

    /**
     * Both start at 0, so the first draw with a non-zero size always triggers a bitmap load.
     */
    private int paintColor, lastWidth = 0, lastHeight = 0;
    private int maxSweepAngle = 270;
    /**
     * Angles are in degrees, measured clockwise from 3 o'clock as Canvas.drawArc does; the
     * defaults start at 135 and allow 270, ending at 45.
     */
    private float arcStartAngle = 135, sweepAngle = 0, needleOffset = 0;
    private int maskPictureId = -1, needlePictureId = -1;

    public PaintMask_Image(Context context) {
        this(context, null);
    }

    public PaintMask_Image(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // In a layout preview the constructor stops here, leaving the xfermode unset and the mask
        // id at -1.
        if (isInEditMode()) return;

        if (xfermode == null) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }
        paintColor = ContextCompat.getColor(context, R.color.material_light_blue_400);
        maskPictureId = R.mipmap.p_maingauge_mask;
    }

    /**
     * 按w,h缩放遮罩与指针图片，并回收旧的bitmap
     */
    private void rescaleBitmaps(int reqWidth, int reqHeight) {
        if (scaledMask != null)
            scaledMask.recycle();
        if (maskPictureId != -1) {
            // createScaledBitmap can return the source object itself when no scaling is needed, so
            // the source is recycled only when a distinct copy was made.
            Bitmap original = CommonUtils.decodeRawBitmap(context, maskPictureId);
            scaledMask = Bitmap.createScaledBitmap(original, reqWidth, reqHeight, false);
            if (original != scaledMask)
                original.recycle();
            // The arc rectangle spans the whole view, so the wedge is centred on the view and
            // reaches its edges.
            arcBounds = new RectF(0, 0, reqWidth, reqHeight);
        }
        if (needlePictureId != -1) {
            if (scaledNeedle != null)
                scaledNeedle.recycle();
            Bitmap nOriginal = CommonUtils.decodeRawBitmap(context, needlePictureId);
            scaledNeedle = Bitmap.createScaledBitmap(nOriginal, reqWidth, reqHeight, false);
            if (nOriginal != scaledNeedle)
                nOriginal.recycle();
            if (needleMatrix == null)
                needleMatrix = new Matrix();
        }
    }

    @Override
    public void release() {
        if (scaledMask != null) {
            scaledMask.recycle();
            scaledMask = null;
        }
        if (scaledNeedle != null) {
            scaledNeedle.recycle();
            scaledNeedle = null;
        }
        arcBounds = null;
        paint = null;
        xfermode = null;
        needleMatrix = null;
        context = null;
    }

    public int getmMaxSweepAngle() {
        return this.maxSweepAngle;
    }

    public float getmSweepAngle() {
        return this.sweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int reqWidth = getWidth(), reqHeight = getHeight();

        //檢查w,h有無變更，同時確認是否需要是需要刷新bitmap
        boolean needToReload = reqWidth != lastWidth || reqHeight != lastHeight;

        if (needToReload) {
            rescaleBitmaps(reqWidth, reqHeight);
            lastWidth = reqWidth;
            lastHeight = reqHeight;
        }

        // The paint is built lazily on the first draw; the later FILL call overrides STROKE, so
        // the arc drawn with useCenter true is a solid wedge at full alpha.
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(paintColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(255);
            paint.setAntiAlias(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
        //先产生并绘制二维圆形的像素点
        canvas.saveLayer(0, 0, reqWidth, reqHeight, null, Canvas.ALL_SAVE_FLAG);
        //使用canvas.save()會確保在restore時，可退回至最近的save位置
        canvas.drawArc(arcBounds, arcStartAngle, sweepAngle, true, paint);
        // SRC_IN keeps mask pixels only where the wedge covered the layer; clearing the mode
        // afterwards keeps the next frame's wedge drawn normally.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(scaledMask, 0, 0, paint);
        paint.setXfermode(null);
        canvas.restore();

        //絕對角度-補尝角度=直接角度
        if (scaledNeedle != null) {
            // Sweep minus offset, floored at 0: with sweep 10 and offset 18 the needle stays at 0
            // instead of turning to -8.
            float needleAngle = sweepAngle - needleOffset > 0 ? (sweepAngle - needleOffset) : 0;
            // Pivoting on the view centre matches the wedge centre, since both bitmaps are scaled
            // to the full view.
            needleMatrix.setRotate(needleAngle, reqWidth / 2f, reqHeight / 2f);
            canvas.drawBitmap(scaledNeedle, needleMatrix, null);
        }
    }

    public void setMaskPicture(int maskPictureId) {
        this.maskPictureId = maskPictureId;
    }

    public void setNeedlePicture(int needlePictureId) {
        this.needlePictureId = needlePictureId;
    }

    public void setXfermode(PorterDuffXfermode xfermode) {
        this.xfermode = xfermode;
    }

    public void set_ArcStart_Angle(int ArcStart_Angle) {
        arcStartAngle = ArcStart_Angle;
    }

    public void set_PaintColor(int color) {
        paintColor = color;
        if (paint != null)
            paint.setColor(paintColor);
    }

    /**
     * Ratios above 1 clamp to 1; negative ones are not clamped. With a maximum of 270, a ratio of
     * 0.5 gives 135 degrees.
     */
    public void set_Sweep_AngleRatio(float sweepAngleRatio) {
        if(sweepAngleRatio > 1) sweepAngleRatio = 1;
        sweepAngle = maxSweepAngle * sweepAngleRatio;
    }

    /**
     * Affects only later set_Sweep_AngleRatio calls; the stored sweep angle is not recomputed.
     */
    public void setmMaxSweepAngle(int angle) {
        maxSweepAngle = angle;
    }

    public void setmStartAngle(float angle) {
        arcStartAngle = angle;
    }
}
