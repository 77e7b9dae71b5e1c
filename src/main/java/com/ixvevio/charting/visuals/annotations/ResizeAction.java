/*
 * Moves one base point of an annotation, chosen by index, to a position built by adding each drag
 * start and delta to the x and y given at construction.
 */
package com.ixvevio.charting.visuals.annotations;

/**
 * Action to be performed when the user drags the annotation's resize drag point
 */
class ResizeAction implements IAnnotationAdornerAction {
    private final AnnotationBase annotation;
    private final int index;
    private float x;
    private float y;

    public ResizeAction(AnnotationBase annotation, int index, float x, float y) {
        this.annotation = annotation;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    @Override
    public void onAdornerDragStarted(final float x, final float y) {
        this.x+=x;
        this.y+=y;
    }

    @Override
    public void onAdornerDragDelta(final float x, final float y) {
        // Starting from (10,20), deltas (3,-2) then (1,1) move the point to (13,18) and then to
        // (14,19).
        this.x+=x;
        this.y+=y;
        annotation.moveBasePointTo(this.x, this.y, index);
    }

    @Override
    public void onAdornedDragEnded() {
        // NOOP
    }
}
