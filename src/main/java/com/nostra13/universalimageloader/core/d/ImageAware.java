package com.nostra13.universalimageloader.core.d;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Wraps a view (e.g. {@link android.widget.ImageView ImageView}) that a loaded image is displayed in.
 */
public interface ImageAware {
    int getId();

    /**
     * Values of zero or less mean the size is not known; ImageViewAware then falls back to the
     * view's max size.
     */
    int getWidth();

    int getHeight();

    ViewScaleType getScaleType();

    View getWrappedView();

    boolean isCollected();

    boolean setImageDrawable(Drawable drawable);

    boolean setImageBitmap(Bitmap bitmap);

}
