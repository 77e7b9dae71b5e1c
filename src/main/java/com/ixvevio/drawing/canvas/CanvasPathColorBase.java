/*
 * Gives each Canvas pen or brush its own Paint, created once and returned by getPaint, so changes
 * a caller makes to it affect later draws.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Paint;

import com.ixvevio.core.framework.DisposableBase;

abstract class CanvasPathColorBase extends DisposableBase {
    protected Paint paint;

    protected CanvasPathColorBase() {
        this.paint = new Paint();
    }

    public final Paint getPaint() {
        return paint;
    }
}
