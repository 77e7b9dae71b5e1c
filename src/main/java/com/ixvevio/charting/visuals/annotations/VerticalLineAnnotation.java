/*
 * Draws a vertical line at pt1's x whose extent follows a gravity setting: from pt1 up to the top
 * edge, from pt1 down to the bottom edge, between pt1 and pt2, or across the whole surface height.
 * The gravity is masked to its vertical bits in each place it is read: the coordinate update, and
 * the placement strategy's grip drawing and grip hit test. All three therefore agree on one case.
 * Changing the gravity posts an invalidate.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.core.framework.SmartPropertyInteger;

/**
 * Represents a vertical line which can stretch from top to bottom parts of the annotation surface.
 */
public class VerticalLineAnnotation extends LineAnnotation {
    /**
     * Represents the way vertical line annotation is drawn in the area. The only supported gravity is {@link Gravity#TOP}, {@link Gravity#BOTTOM},
     * {@link Gravity#CENTER_VERTICAL} and {@link Gravity#FILL_VERTICAL}
     */
    protected final SmartPropertyInteger verticalGravity = new SmartPropertyInteger(new SmartPropertyInteger.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(int oldValue, int newValue) {
            // postInvalidate queues a redraw and may be called from a thread other than the UI
            // thread.
            postInvalidate();
        }
    }, Gravity.FILL_VERTICAL);

    public VerticalLineAnnotation(final Context context) {
        super(context);
    }

    public VerticalLineAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalLineAnnotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalLineAnnotation(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    private int getVerticalGravityMasked(){
        // Drops the horizontal bits, so Gravity.CENTER becomes CENTER_VERTICAL and TOP | LEFT
        // becomes TOP; a value with no vertical bits masks to 0 and hits the exception in
        // updateAnnotationCoordinates.
        return getVerticalGravity() & Gravity.VERTICAL_GRAVITY_MASK;
    }

    /**
     * Returns vertical gravity. The only supported gravity is {@link Gravity#TOP}, {@link Gravity#BOTTOM},
     * {@link Gravity#CENTER_VERTICAL} and {@link Gravity#FILL_VERTICAL}
     *
     */
    public final int getVerticalGravity() {
        return verticalGravity.getValue();
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem) {
        return new CartesianAnnotationPlacementStrategy(this);
    }

    /**
     * Allows setting the way vertical line annotation is drawn in the area. The only supported gravity is {@link Gravity#TOP},
     * {@link Gravity#BOTTOM}, {@link Gravity#CENTER_VERTICAL} and {@link Gravity#FILL_VERTICAL}
     *
     */
    public final void setVerticalGravity(int gravity) {
        verticalGravity.setStrongValue(gravity);
    }

    @Override
    protected void updateAnnotationCoordinates(final AnnotationCoordinates coords, final IAnnotationSurface canvas, final ICoordinateCalculator xCalc, final ICoordinateCalculator yCalc) {
        super.updateAnnotationCoordinates(coords, canvas, xCalc, yCalc);
        // pt2 takes pt1's x, so the line is vertical whatever pt2 was.
        coords.pt2.x = coords.pt1.x;

        float y1;
        float y2;

        // With a surface height of 400 and pt1.y of 120, TOP gives 120 to 0, BOTTOM gives 120 to
        // 400, FILL_VERTICAL gives 0 to 400, and CENTER_VERTICAL keeps pt1.y and pt2.y as
        // computed.
        switch (getVerticalGravityMasked()){
            case Gravity.TOP:
                y1 = coords.pt1.y;
                y2 = 0;
                break;
            case Gravity.CENTER_VERTICAL:
                y1 = coords.pt1.y;
                y2 = coords.pt2.y;
                break;
            case Gravity.BOTTOM:
                y1 = coords.pt1.y;
                y2 = canvas.getLayoutHeight();
                break;
            case Gravity.FILL_VERTICAL:
                y1 = 0;
                y2 = canvas.getLayoutHeight();
                break;
            default:
                // Thrown on every coordinate update for as long as an unsupported gravity stays
                // set.
                throw new UnsupportedOperationException("The only supported gravity is Gravity.TOP, Gravity.BOTTOM, Gravity.CENTER_VERTICAL and Gravity.FILL_VERTICAL");
        }

        coords.pt1.y = y1;
        coords.pt2.y = y2;
    }

    protected static class CartesianAnnotationPlacementStrategy extends LineAnnotationBase.CartesianAnnotationPlacementStrategy<VerticalLineAnnotation> {
        public CartesianAnnotationPlacementStrategy(VerticalLineAnnotation annotation) {
            super(annotation);
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates coords) {
            final int verticalGravity = annotation.getVerticalGravityMasked();

            // FILL_VERTICAL ignores both y values, so there is nothing to resize and no grip is
            // drawn.
            if(verticalGravity == Gravity.FILL_VERTICAL) return;

            if(verticalGravity == Gravity.CENTER_VERTICAL) {
                super.drawResizingGrips(canvas, coords);
            } else {
                // TOP and BOTTOM have a single movable end at pt1; its grip is drawn offset by the
                // surface bounds' left and top.
                final float x = coords.pt1.x + coords.annotationsSurfaceBounds.left;
                final float y = coords.pt1.y + coords.annotationsSurfaceBounds.top;
                annotation.getResizingGrip().onDraw(canvas, x, y);
            }
        }

        @Override
        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates coords) {
            final int verticalGravity = annotation.getVerticalGravityMasked();

            // Mirrors drawResizingGrips: -1 when there is no grip, the base result for
            // CENTER_VERTICAL, otherwise 0 when the single grip at pt1 is hit. This test uses pt1
            // without the surface offset that drawing adds.
            if(verticalGravity == Gravity.FILL_VERTICAL) return -1;

            if(verticalGravity == Gravity.CENTER_VERTICAL) {
                return super.getResizingGripHitIndex(x,y,coords);
            } else {
                final float pt1x = coords.pt1.x;
                final float pt1y = coords.pt1.y;
                return annotation.getResizingGrip().isHit(x, y, pt1x, pt1y) ? 0 : -1;
            }
        }
    }
}
