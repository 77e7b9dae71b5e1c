/*
 * An action chosen for a touch; it receives an adorner drag's start, pixel deltas and end.
 */
package com.ixvevio.charting.visuals.annotations;

public interface IAnnotationAdornerAction {
    void onAdornerDragStarted(final float adornerOriginX, final float adornerOriginY);

    void onAdornerDragDelta(final float dx, final float dy);

    void onAdornedDragEnded();
}
