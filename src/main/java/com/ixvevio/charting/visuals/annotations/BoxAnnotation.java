/*
 * Sizes an annotation as an axis-aligned box spanning its two screen points. The placement
 * strategy puts pt1 and pt2 in order, so either corner order works. It then writes the box's
 * top-left corner and inclusive size into the canvas layout params that position the annotation's
 * view.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.util.AttributeSet;

import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.visuals.layout.CanvasLayout;

public class BoxAnnotation extends AnnotationBase {

    public BoxAnnotation(final Context context) {
        super(context);
    }

    public BoxAnnotation(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxAnnotation(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public BoxAnnotation(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(final CoordinateSystem coordinateSystem) {
        return new CartesianAnnotationPlacementStrategy(this);
    }

    protected static class CartesianAnnotationPlacementStrategy extends CartesianAnnotationPlacementStrategyBase<BoxAnnotation> {

        public CartesianAnnotationPlacementStrategy(final BoxAnnotation base) {
            super(base);
        }

        @Override
        public void placeAnnotation(final AnnotationCoordinates annotationCoordinates, final CanvasLayout.LayoutParams layoutParams) {
            float minX = annotationCoordinates.pt1.x;
            float maxX = annotationCoordinates.pt2.x;

            float minY = annotationCoordinates.pt1.y;
            float maxY = annotationCoordinates.pt2.y;

            // Swapping keeps minX no greater than maxX whatever the drag direction: pt1.x 80 with
            // pt2.x 20 gives minX 20 and maxX 80.
            if (maxX < minX) {
                minX = annotationCoordinates.pt2.x;
                maxX = annotationCoordinates.pt1.x;
            }

            if (maxY < minY) {
                minY = annotationCoordinates.pt2.y;
                maxY = annotationCoordinates.pt1.y;
            }

            // The +1 counts both edge pixels, so 20..80 gives width 61, and two equal points still
            // give a 1-pixel box.
            final float width = maxX - minX + 1;
            final float height = maxY - minY + 1;

            // The int casts drop fractions toward zero, so a minY of 20.7 lays out at 20.
            layoutParams.setTop((int) minY);
            layoutParams.setLeft((int) minX);
            layoutParams.setWidth((int) width);
            layoutParams.setHeight((int) height);
        }
    }
}
