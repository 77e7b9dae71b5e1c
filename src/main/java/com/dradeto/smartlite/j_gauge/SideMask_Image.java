/*
 * Draws a vertical fill bar shaped by a mask picture. Each frame paints a line as wide as the view
 * into an offscreen layer, running from the bottom or top edge for height × ratio pixels. It then
 * draws the mask with DST_IN, so the line survives only where the mask is opaque. The mask is
 * decoded and scaled to the view in onDraw whenever the size changes, and nothing is drawn while
 * no mask bitmap exists. Setters only store values, so owners call invalidate.
 */
package com.dradeto.smartlite.j_gauge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.dradeto.smartlite.R;
import com.dradeto.smartlite.common.CommonUtils;

public class SideMask_Image extends AppCompatImageView implements Releasable {
    /**
     * Public, non-final flags used as direction values; onDraw compares direction against
     * upDirection at draw time, and new instances default to upDirection.
     */
    public static boolean upDirection = true;
    public static boolean reverseDirection = false;
    /**
     * Not clamped: a ratio above 1 runs the line past the opposite edge, where the layer bounds
     * cut it off.
     */
    private float valueRatio;
    private Paint paint;
    private Context context;
    private Bitmap maskBitmap;
    private PorterDuffXfermode xfermode;

    private int paintColor, lastWidth = 0, lastHeight = 0;
    private int maskPictureId = -1;
    private boolean direction;

    public SideMask_Image(Context context) {
        this(context, null);
    }

    public SideMask_Image(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.direction = upDirection;
        this.context = context;
        if (xfermode == null) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        }
        paintColor = ContextCompat.getColor(context, R.color.material_light_blue_400);
        maskPictureId = R.mipmap.sidebar_mask1;
    }

    /**
     * 按w,h缩放遮罩图片，并回收旧的bitmap
     */
    private void rescaleMask(int reqWidth, int reqHeight) {
        if (maskBitmap != null)
            maskBitmap.recycle();
        // Cleared before reloading, so an id of -1 leaves no mask and onDraw returns early.
        maskBitmap = null;
        if (maskPictureId != -1) {
            Bitmap original = CommonUtils.decodeRawBitmap(context, maskPictureId);
            maskBitmap = Bitmap.createScaledBitmap(original, reqWidth, reqHeight, false);
            if (original != maskBitmap)
                original.recycle();
        }
    }

    @Override
    public void release() {
        xfermode = null;
        paint = null;
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        context = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // mask_Left is half the width by shift; a width of 41 gives 20.
        final int reqWidth = getWidth(), reqHeight = getHeight(), mask_Left = reqWidth >> 1;
        //檢查w,h有無變更，同時確認是否需要是需要刷新bitmap
        boolean needToReload = reqWidth != lastWidth || reqHeight != lastHeight;

        if (needToReload) {
            rescaleMask(reqWidth, reqHeight);
            lastWidth = reqWidth;
            lastHeight = reqHeight;
        }

        if (maskBitmap == null)
            return;

        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(paintColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(200);
            // Canvas.drawLine ignores the paint style, so this width makes the line cover the full
            // view width. It is set only at the first draw and is not updated on later size
            // changes.
            paint.setStrokeWidth(reqWidth);
            paint.setAntiAlias(true);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));//提高繪圖品質
        }

        canvas.saveLayer(0, 0, reqWidth, reqHeight, null, Canvas.ALL_SAVE_FLAG);
        // Example: a height of 300 and a ratio of 0.25 give a 75 pixel line, from y 300 up to 225
        // in the upward direction.
        float line_To = reqHeight * valueRatio;


        if (direction == upDirection)  //由底部往上
            canvas.drawLine(mask_Left, reqHeight, mask_Left, reqHeight - line_To, paint);
        else //由頂部往下
            canvas.drawLine(mask_Left, 0, mask_Left, line_To, paint);

        // DST_IN keeps the line only where the mask has alpha, scaled by that alpha; clearing the
        // mode afterwards keeps the next frame's line drawn normally.
        paint.setXfermode(xfermode);

        //产生框线与im圖層的交集
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        canvas.restore();

    }

    public void setD_ration(float ration) {
        this.valueRatio = ration;
    }

    public void setDirect(boolean b) {
        direction = b;
    }

    /**
     * A new id is loaded only at the next size change.
     */
    public void setMaskPicture(int maskPictureId) {
        this.maskPictureId = maskPictureId;
    }

    public void set_PaintColor(int color) {
        paintColor = color;
        if (paint != null)
            paint.setColor(paintColor);
    }
}
