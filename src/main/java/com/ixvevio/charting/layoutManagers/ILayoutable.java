/*
 * Something placed into a rectangle by layoutArea, which exposes its layout rect, width and
 * height.
 */
package com.ixvevio.charting.layoutManagers;

import android.graphics.Rect;

public interface ILayoutable {
    Rect getLayoutRect();

    int getLayoutWidth();

    int getLayoutHeight();

    void layoutArea(int left, int top, int right, int bottom);
}
