package com.ixvevio.charting.visuals.annotations;

import android.graphics.Canvas;

import com.ixvevio.charting.visuals.layout.CanvasLayout;

/**
 * Places, moves and hit tests a {@link com.ixvevio.charting.visuals.annotations.IAnnotation}.
 */
public interface IAnnotationPlacementStrategy {
    /**
     * Draws annotation adorner
     *
     * @param canvas canvas annotation should use for drawing
     */
    void drawAdorner(final Canvas canvas);

    /**
     * Places the annotation according to its screen coordinates. Will be invoked by an annotation
     */
    void placeAnnotation(final AnnotationCoordinates annotationCoordinates, final CanvasLayout.LayoutParams layoutParams);

    /**
     * Determines whether annotation coordinates <b>are</b> inside the bounds of the surface. Will be invoked by an annotation
     */
    boolean isInBounds(final AnnotationCoordinates annotationCoordinates, final IAnnotationSurface surface);

    /**
     * Moves annotation with ScreenPoint offset dx, dy.
     */
    void moveAnnotationTo(final AnnotationCoordinates annotationCoordinates, final float dx, final float dy, final IAnnotationSurface surface);

    /**
     * Move base point of Annotation to location
     */
    void moveBasePointTo(final float x, final float y, final int basePointIndex);

    /**
     * Selects appropriate {@link IAnnotationAdornerAction} for provided point
     *
     * @param x x position of the touch event
     * @param y y position of the touch event
     * @param adornerLayer the adorner layer the interaction happens on
     * @return {@link IAnnotationAdornerAction} initialized for provided point
     */
    IAnnotationAdornerAction selectAdornerActionForPoint(final float x, final float y, final IAdornerLayer adornerLayer);
}
