package com.nostra13.universalimageloader.core.d;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

/**
 * Wrapper for {@link ImageView}.
 */
public class ImageViewAware extends ViewAware {

    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }

    /**
     * Falls back to the view's <b>maxWidth</b> when no positive width is known.
     */
    @Override
    public int getWidth() {
        int width = super.getWidth();
        if (width <= 0) {
            // The view may already be gone, and then the non-positive size is returned as is.
            ImageView imageView = (ImageView) this.viewRef.get();
            if (imageView != null)
                width = getIntField(imageView, "mMaxWidth");
        }
        return width;
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        ((ImageView) view).setImageDrawable(drawable);
        // Started after it is set on the view; otherwise the frames stay still.
        if ((drawable instanceof AnimationDrawable))
            ((AnimationDrawable) drawable).start();
    }

    /**
     * Falls back to the view's <b>maxHeight</b> when no positive height is known.
     */
    @Override
    public int getHeight() {
        int height = super.getHeight();
        if (height <= 0) {
            ImageView imageView = (ImageView) this.viewRef.get();
            if (imageView != null)
                height = getIntField(imageView, "mMaxHeight");
        }
        return height;
    }

    // Reads a private int field of ImageView by reflection; 0 if it is unset or unreadable.
    private static int getIntField(Object object, String fieldName) {
        int result = 0;
        try {
            // Looked up on ImageView itself, so it works for any subclass instance passed in.
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int value = ((Integer) field.get(object)).intValue();
            // Only 1..2147483646 counts, so an unset (Integer.MAX_VALUE) or zero limit yields 0,
            // read as unknown.
            if ((value > 0) && (value < 2147483647))
                result = value;
        } catch (Exception e) {
            // Any failure is logged and swallowed; the caller then gets 0.
            L.e(e);
        }
        return result;
    }

    @Override
    public ViewScaleType getScaleType() {
        ImageView imageView = (ImageView) this.viewRef.get();
        if (imageView != null) {
            return ViewScaleType.fromImageView(imageView);
        }
        // Used only once the view is gone.
        return super.getScaleType();
    }

    @Override
    public View getWrappedView() {
        return getImageView();
    }

    public ImageView getImageView() {
        return (ImageView) super.getWrappedView();
    }
}
