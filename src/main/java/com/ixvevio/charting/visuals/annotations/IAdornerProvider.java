/*
 * Contract for an object that draws an adorner and handles a drag: start, then deltas, then end.
 */
package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

public interface IAdornerProvider {
    void onDrawAdorner(final Canvas canvas);
    boolean onDragStarted(final float x, final float y, final IAdornerLayer adornerLayer);
    boolean onDragDelta(final float dx, final float dy);
    void onDragEnded();
    void updateAdorner();
}
