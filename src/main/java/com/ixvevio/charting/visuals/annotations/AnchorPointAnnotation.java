/*
 * Base for annotations positioned by one point, pt1, plus a horizontal and a vertical anchor that
 * tell the layout which part of the view goes on that point. Both anchors are SmartProperty values
 * that default to Left and Top and are exposed through final getters and setters. The nested
 * Cartesian placement strategy reads the anchors in placeAnnotation and draws and hit-tests a
 * single resizing grip at pt1. It moves the annotation by shifting pt1 by the drag offset, pulls
 * the result back inside the layout when it fails isCoordinateValid, and then calls
 * moveBasePointTo with the annotation's X and Y axes.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.framework.SmartProperty;

public abstract class AnchorPointAnnotation extends AnnotationBase {
    /**
     * Both anchor properties share this listener, and it does nothing when a value changes; a new
     * anchor takes effect the next time placeAnnotation reads the getters.
     */
    private final SmartProperty.IPropertyChangeListener anchorPointChangeListener = new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldEnumIndex, Object newEnumIndex) {
        }
    };

    /**
     * The defaults are Left and Top. Subclasses can replace them, as AxisMarkerAnnotation does
     * with setWeakValue in its init, while the public setters below use setStrongValue.
     */
    protected final SmartProperty<HorizontalAnchorPoint> horizontalAnchorPoint = new SmartProperty<HorizontalAnchorPoint>(anchorPointChangeListener, HorizontalAnchorPoint.Left);
    protected final SmartProperty<VerticalAnchorPoint> verticalAnchorPoint = new SmartProperty<VerticalAnchorPoint>(anchorPointChangeListener, VerticalAnchorPoint.Top);

    protected AnchorPointAnnotation(Context context) {
        super(context);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected AnchorPointAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Represents the horizontal position of the anchor point in this {@link Annotation} in pixel coordinates
     *
     * @return A {@link HorizontalAnchorPoint} enumeration point
     */
    public final HorizontalAnchorPoint getHorizontalAnchorPoint() {
        return horizontalAnchorPoint.getValue();
    }

    /**
     * Represents the vertical position of the anchor point in this {@link Annotation} in pixel coordinates
     *
     * @return A {@link VerticalAnchorPoint} enumeration point
     */
    public final VerticalAnchorPoint getVerticalAnchorPoint() {
        return verticalAnchorPoint.getValue();
    }

    /**
     * Sets the horizontal position of the anchor point in this {@link Annotation} in pixel coordinates
     */
    public final void setHorizontalAnchorPoint(HorizontalAnchorPoint horizontalAnchorPoint) {
        this.horizontalAnchorPoint.setStrongValue(horizontalAnchorPoint);
    }

    /**
     * Sets the vertical position of the anchor point in this {@link Annotation} in pixel coordinates
     */
    public final void setVerticalAnchorPoint(VerticalAnchorPoint verticalAnchorPoint) {
        this.verticalAnchorPoint.setStrongValue(verticalAnchorPoint);
    }

    /**
     * Cartesian placement for anchor-point annotations, where only pt1 of AnnotationCoordinates is
     * used.
     */
    protected abstract static class CartesianAnchorPointAnnotationPlacementStrategyBase<T extends AnchorPointAnnotation>
            extends CartesianAnnotationPlacementStrategyBase<T> {
        protected CartesianAnchorPointAnnotationPlacementStrategyBase(T annotation) {
            super(annotation);
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates currentCoordinates) {
            // pt1 is relative to the annotations surface, so the surface bounds' left and top are
            // added to draw the grip in canvas coordinates.
            float x = currentCoordinates.pt1.x + currentCoordinates.annotationsSurfaceBounds.left;
            float y = currentCoordinates.pt1.y + currentCoordinates.annotationsSurfaceBounds.top;

            annotation.getResizingGrip().onDraw(canvas, x, y);
        }

        @Override
        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates currentCoordinates) {
            // Unlike drawResizingGrips, no bounds offset is added here, so x and y must already be
            // surface-relative; index 0 is the single grip and -1 means a miss.
            float gripX = currentCoordinates.pt1.x;
            float gripY = currentCoordinates.pt1.y;
            return annotation.getResizingGrip().isHit(x, y, gripX, gripY) ? 0 : -1;
        }

        @Override
        protected void internalMoveAnnotationTo(AnnotationCoordinates currentCoordinates, float offsetX, float offsetY, IAnnotationSurface annotationsSurface) {
            float x1 = currentCoordinates.pt1.x;
            float y1 = currentCoordinates.pt1.y;

            float newPt1X = x1 + offsetX;
            float newPt1Y = y1 + offsetY;

            final int height = annotationsSurface.getLayoutHeight();
            final int width = annotationsSurface.getLayoutWidth();

            // Clamping happens only when either candidate fails isCoordinateValid against its
            // layout size. A NaN candidate is treated as 0, so neither bound adjustment fires for
            // it.
            if (!isCoordinateValid(newPt1X, width) || !isCoordinateValid(newPt1Y, height)) {
                if (Float.isNaN(newPt1X)) {
                    newPt1X = 0;
                }

                if (Float.isNaN(newPt1Y)) {
                    newPt1Y = 0;
                }

                // Each adjustment shrinks the offset so the final point lands on an edge. With x1
                // = 10 and offsetX = -30 the candidate is -20, offsetX becomes -10 and x ends at
                // 0. With width 500, x1 = 480 and offsetX = 40 the candidate is 520, offsetX
                // becomes 19 and x ends at 499.
                if (newPt1X < 0)
                    offsetX -= newPt1X;
                if (newPt1X > width)
                    offsetX -= newPt1X - (width - 1);
                if (newPt1Y < 0)
                    offsetY -= newPt1Y;
                if (newPt1Y > height)
                    offsetY -= newPt1Y - (height - 1);
            }

            // The position is rebuilt from the possibly reduced offsets, not from newPt1X and
            // newPt1Y.
            final float y = y1 + offsetY;
            final float x = x1 + offsetX;

            final IAxis xAxis = annotation.getXAxis();
            final IAxis yAxis = annotation.getYAxis();

            annotation.moveBasePointTo(x, y, 0, xAxis, yAxis);
        }

        @Override
        public void placeAnnotation(final AnnotationCoordinates currentCoordinates, CanvasLayout.LayoutParams layoutParams) {
            // The cast truncates toward zero, so a point at 12.9 is placed at 12.
            int left = (int) currentCoordinates.pt1.x;
            int top = (int) currentCoordinates.pt1.y;

            final HorizontalAnchorPoint horizontalAnchorPoint = annotation.getHorizontalAnchorPoint();
            // Left sets the left edge directly, while Center and Right pass the point to
            // setLeftWithAlignment with different alignment codes; the vertical switch below does
            // the same for Top, Center and Bottom.
            switch (horizontalAnchorPoint) {
                case Left:
                    layoutParams.setLeft(left);
                    break;
                case Center:
                    layoutParams.setLeftWithAlignment(left, 1);
                    break;
                case Right:
                    layoutParams.setLeftWithAlignment(left, 2);
                    break;
            }

            final VerticalAnchorPoint verticalAnchorPoint = annotation.getVerticalAnchorPoint();
            switch (verticalAnchorPoint) {
                case Top:
                    layoutParams.setTop(top);
                    break;
                case Center:
                    layoutParams.setTopWithAlignment(top, 4);
                    break;
                case Bottom:
                    layoutParams.setTopWithAlignment(top, 8);
                    break;
            }
        }
    }
}
