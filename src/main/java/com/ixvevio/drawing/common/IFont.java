package com.ixvevio.drawing.common;

import android.graphics.Rect;
import android.graphics.Typeface;

import com.ixvevio.core.framework.IDisposable;

/**
 * Fonts from IAssetManager2D.createFont belong to the manager; callers must not dispose them.
 */
public interface IFont extends IDisposable {
    float getTextSize();

    Typeface getTypeFace();

    /**
     * Writes the size of the text, placed at 0,0, into outRect.
     */
    void measureText(String text, Rect outRect);
}
