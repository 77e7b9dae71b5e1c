/*
 * Turns adorner drag callbacks into moves of the whole annotation. Only the delta callback acts:
 * it forwards each incremental dx, dy to moveAnnotation, while start and end do nothing.
 */
package com.ixvevio.charting.visuals.annotations;

class DragAction implements IAnnotationAdornerAction {
    private final AnnotationBase annotation;

    public DragAction(final AnnotationBase annotation) {
        this.annotation = annotation;
    }

    @Override
    public void onAdornerDragStarted(final float startAdornerOriginX, final float startAdornerOriginY) {

    }

    @Override
    public void onAdornerDragDelta(final float dx, final float dy) {
        annotation.moveAnnotation(dx, dy);
    }

    @Override
    public void onAdornedDragEnded() {

    }
}
