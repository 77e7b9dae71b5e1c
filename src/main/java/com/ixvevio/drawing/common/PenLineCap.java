package com.ixvevio.drawing.common;

import android.graphics.Paint;

/**
 * Shape of the ends of a stroke; the field holds the platform value that paints receive.
 */
public enum PenLineCap {
    Butt(Paint.Cap.BUTT),
    Round(Paint.Cap.ROUND),
    Square(Paint.Cap.SQUARE);

    /**
     * Package-private; PenStyle.initPaint passes it straight to Paint.setStrokeCap.
     */
    final Paint.Cap cap;

    PenLineCap(Paint.Cap cap) {
        this.cap = cap;
    }
}
