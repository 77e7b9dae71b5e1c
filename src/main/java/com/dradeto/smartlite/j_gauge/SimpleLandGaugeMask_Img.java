package com.dradeto.smartlite.j_gauge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
 * Gauge mask that draws a pie arc and a horizontal bar, then keeps only the parts inside the mask
 * bitmap.
 */
public class SimpleLandGaugeMask_Img extends AppCompatImageView
{
    //region Fields

    private int paintColor; // Color to use in the needle.
    private Context context;
    private Paint paint;
    private int maskResId;
    private Bitmap maskBitmap;
    /**
     * Per-instance and replaceable through setXfermode; release clears it, and a null xfermode
     * draws the mask without clipping.
     */
    private PorterDuffXfermode srcInXfermode = null;

    private float startAngle; // Start of the arc.
    private float sweepAngle; // current angle to display
    private float sweepRatio; // current ratio of the horizontal bar to display
    private RectF arcBounds;
    private int maxSweepAngle; // max angle to display

    /**
     * The arc ellipse is twice these fractions of the view size, so its centre sits at
     * (0.29865*width, 0.6265*height).
     */
    private float rectWidthRatio = 0.29865f;
    private float rectHeightRatio = 0.6265f;

    private int lastWidth = 0; // Last known jGauge width
    private int lastHeight = 0; // Last known jGauge height

    //endregion

    /**
     * Class constructor
     *
     * @param context The context of the host component.
     */
    public SimpleLandGaugeMask_Img(Context context)
    {
        this(context, null);
    }

    /**
     * Class constructor
     *
     * @param context The context of the host component.
     */
    public SimpleLandGaugeMask_Img(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.context = context;

        if (srcInXfermode == null)
        {
            srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }

        paintColor = ContextCompat.getColor(context, R.color.material_black_00);

        startAngle = (float)135.0;
        maxSweepAngle = 270;
        sweepAngle = (float)0.0;
        sweepRatio = (float)0.0;

        maskResId = R.mipmap.simple_lmg_mask;
    }

    /**
     * Re-scales the mask image to the new size.
     * This is done if the size of the component is
     * modified.
     *
     * @param width     The new calculated width.
     * @param height    The new calculated height.
     */
    private void rescaleMask(int width, int height)
    {
        if (maskBitmap != null)
        {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        // With a mask id of -1, no mask or arc bounds are built and onDraw has nothing to draw
        // with.
        if (maskResId != -1)
        {
            Bitmap originalBm = CommonUtils.decodeRawBitmap(context, maskResId);
            maskBitmap = Bitmap.createScaledBitmap(originalBm, width, height, false);

            if (originalBm != maskBitmap)
            {
                originalBm.recycle();
            }

            // arcBounds is set only here, so the first onDraw must go through a resize, which it
            // does because lastWidth starts at 0.
            arcBounds = new RectF(0, 0, width*rectWidthRatio*2, height*rectHeightRatio*2);
        }
    }

    /**
     * Notifies the component to release
     * its resources.
     */
    public void release()
    {
        context = null;
        if (maskBitmap != null)
        {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        srcInXfermode = null;
        paint = null;
    }

    /**
     * Updates the current sweep value.
     * The sweep must be given in a scale of [0.0..1.0].
     * @param scale      Current sweep ratio.
     * @param gaugeRange The gauge range model.
     */
    public void updateSweep(float scale, int gaugeRange)
    {
        // Only the upper bound is clamped; a negative scale gives a negative sweep angle.
        if (scale > (float)1.0)
        {
            scale = (float)1.0;
        }

        float firstStep;
        // The first part of the scale drives the arc up to 126 degrees, and the rest drives the
        // horizontal bar. With range 192 the split is at 0.4375, otherwise at 0.45.
        if (gaugeRange == 192)
        {
            firstStep = (float)0.4375;
        }
        else
        {
            firstStep = (float)0.45;
        }

        float secondRatio;
        if (scale >= firstStep)
        {
            sweepAngle = (float)126;
            // Example: scale 0.725 with firstStep 0.45 gives (0.725-0.45)/0.55 = 0.5, so the bar
            // is half full and the arc is full.
            secondRatio = ((float) scale - firstStep)/((float) 1 - firstStep);
        }
        else
        {
            // Example: scale 0.225 with firstStep 0.45 gives a sweep of 63 degrees and no bar.
            sweepAngle = ((float) scale * 126)/firstStep;
            secondRatio = (float)0.0;
        }

        sweepRatio = secondRatio;
    }

    /**
     * Gets the maximum sweep angle.
     * @return  The maximum sweep angle.
     */
    public int getmMaxSweepAngle()
    {
        // Not used by updateSweep, which always caps the arc at 126 degrees.
        return maxSweepAngle;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        boolean allocationFlag = false;

        // If the component size changes, a bitmap allocation is necessary.
        if (width != lastWidth ||
            height != lastHeight)
        {
            allocationFlag = true;
        }

        // Allocate the components that must be created.
        if (allocationFlag)
        {
            rescaleMask(width, height);
            lastWidth = width;
            lastHeight = height;
        }

        if (maskBitmap == null)
        {
            return;
        }

        if (paint == null)
        {
            paint = new Paint();

            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(paintColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(255);
            paint.setAntiAlias(true);
            int strokeWidth = height;
            paint.setStrokeWidth(strokeWidth);

            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);
        }

        // Set up the canvas layer.
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

         // It draws in a certain range a circle arc
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, paint);

        // The bar starts at 29.865% of the width, right where the arc centre sits, and spans the
        // remaining 70.135%.
        float fullRatio = 0.70135f; // Width ratio of the horizontal bar
        float baseX = width * fullRatio;
        float minX = width - baseX;
        // A line at y=0 with a stroke as thick as the view height covers only the upper half of
        // the view.
        canvas.drawLine(minX, 0, minX + baseX*sweepRatio, 0, paint);

        paint.setXfermode(srcInXfermode);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);

        // Restore all.
        canvas.restore();
    }

    /**
     * Method to set the new mask picture.
     *
     * @param id The resource id of the new mask.
     */
    public void setMaskPicture(int id)
    {
        maskResId = id;
    }

    /**
     * Method to set the alpha mask value.
     *
     * @param alpha     The transparency value.
     */
    public void setPaintAlpha(int alpha)
    {
        // Has no effect before the first onDraw, because paint is created there and starts at
        // alpha 255.
        if (paint != null)
        {
            paint.setAlpha(alpha);
        }
    }

    /**
     * Method to set the transfer mode used
     * to draw the mask.
     *
     * @param mode  The PorterDuff transfer mode to apply.
     */
    public void setXfermode(PorterDuffXfermode mode)
    {
        srcInXfermode = mode;
    }

    /**
     * Method to set the angle at which the arc
     * must start.
     *
     * @param angle The angle at which the arc must start.
     */
    public void set_ArcStart_Angle(int angle)
    {
        startAngle = (float)angle;
    }

    /**
     * Method to set the color to be used in the paint.
     *
     * @param color The color code.
     */
    public void set_PaintColor(int color)
    {
        // Kept in paintColor so that a paint created later still uses this color.
        paintColor = color;

        if (paint != null) {
            paint.setColor(color);
        }
    }

    /**
     * Sets the maximum sweep angle.
     * @param maxAngle  The maximum sweep angle.
     */
    public void setmMaxSweepAngle(int maxAngle)
    {
        maxSweepAngle = maxAngle;
    }

    /**
     * Sets the start of the arc.
     * @param angle  The start of the arc.
     */
    public void setmStartAngle(float angle)
    {
        startAngle = angle;
    }
}
