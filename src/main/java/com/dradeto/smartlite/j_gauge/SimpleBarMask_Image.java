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

import java.io.InputStream;

/**
 * Bar view whose fill is painted as a horizontal line and then cut to the shape of a mask bitmap
 * stretched to the view size.
 */
public class SimpleBarMask_Image extends AppCompatImageView implements Releasable
{
    //region Fields

    private int barColor = Color.parseColor("#FF46A3FF");
    private Context context;
    private Paint paint;
    private int maskResId;
    private float fillRatio = 0.0f;
    private Bitmap maskBitmap;
    /**
     * Static, so one instance is created on first construction and shared by every bar view.
     */
    private static PorterDuffXfermode srcInXfermode = null;

    private int lastWidth = 0; // Last known jGauge width
    private int lastHeight = 0; // Last known jGauge height

    //endregion

    /**
     * Class constructor
     *
     * @param context The context of the host component.
     */
    public SimpleBarMask_Image(Context context)
    {
        this(context, null);
    }

    /**
     * Class constructor
     *
     * @param context       The context of the host component.
     * @param attributeSet  The attributes.
     */
    public SimpleBarMask_Image(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);

        this.context = context;

        maskResId = R.mipmap.simplebar_mask;

        if (srcInXfermode == null)
        {
            srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Decodes a raw resource image.
     *
     * @param context   The context of the host component.
     * @param resId     The resource id to be decoded
     *
     * @return          The decoded resource image, in a Bitmap.
     */
    private Bitmap decodeMask(Context context, int resId)
    {
        InputStream inputStream = context.getResources().openRawResource(resId);
        // An inSampleSize of 0 is treated by BitmapFactory like 1, so the mask is decoded at full
        // resolution.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, createOptions(0));
        return bitmap;
    }

    /**
     * Creates the options to use for image decoding.
     *
     * @param inSampleSize  The sampling rate.
     *
     * @return              The set of options.
     */
    private BitmapFactory.Options createOptions(int inSampleSize)
    {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inSampleSize = inSampleSize;
        return bmOptions;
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
            // The old mask is recycled before decoding the new one, so at most two mask-sized
            // bitmaps exist at once.
            maskBitmap.recycle();
        }

        Bitmap originalBm = decodeMask(context, maskResId);
        maskBitmap = Bitmap.createScaledBitmap(originalBm, width, height, false);

        // createScaledBitmap can hand back its source when the size already matches; recycling it
        // then would destroy the mask in use.
        if (originalBm != maskBitmap)
        {
            originalBm.recycle();
        }
    }

    /**
     * Notify the component of time to release
     * its resources.
     */
    @Override
    public void release()
    {
        // After release, maskBitmap is null and the next onDraw would fail unless a size change
        // rebuilds it first.
        paint = null;

        if (maskBitmap != null)
        {
            maskBitmap.recycle();
            maskBitmap = null;
        }

        context = null;
    }

    /**
     * Sets the jGauge fill ratio.
     *
     * @param ratio The fill ratio.
     */
    public void setFillRatio(float ratio)
    {
        // Not clamped: values above 1 draw past the right edge and negative values draw leftwards,
        // both clipped by the layer.
        fillRatio = ratio;
    }

    /**
     * Draws the bar, clipped by the mask image.
     *
     * @param canvas The canvas to use for drawing.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // The mask is rebuilt only on a size change, so a mask id set later takes effect on the
        // next resize.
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

        if (paint == null)
        {
            paint = new Paint();

            // The style ends up FILL; the stroke width set below still sets the line thickness for
            // drawLine.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(barColor);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(250);
            paint.setAntiAlias(true);
            // A line as thick as the view, drawn along its middle, covers the full height: 40 px
            // high gives a line from y=0 to y=40.
            int strokeWidth = height;
            paint.setStrokeWidth(strokeWidth);
            PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(pfd);
        }

        // Set up the canvas layer.
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        int halfHeight = height / 2;
        // The bar length scales with fillRatio: a 300 px wide view at 0.5 fills 150 px.
        canvas.drawLine(0, halfHeight, width * fillRatio, halfHeight, paint);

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
        // Only the id changes here; the bitmap is decoded again on the next size change.
        maskResId = id;
    }
}
