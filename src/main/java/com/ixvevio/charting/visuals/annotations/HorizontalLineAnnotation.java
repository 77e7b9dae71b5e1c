/*
 * Draws a line annotation held at one screen y, with a horizontal extent chosen by an Android
 * Gravity value. After the base class computes pt1 and pt2, updateAnnotationCoordinates copies
 * pt1.y into pt2 and rewrites both x values from the gravity and the surface width. The placement
 * strategy reads the same masked gravity to decide which resizing grips it draws and hit-tests.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.core.framework.SmartPropertyInteger;

public class HorizontalLineAnnotation extends LineAnnotation {
    /**
     * The default is FILL_HORIZONTAL, so a new line spans the full surface width and shows no
     * grips.
     */
    protected final SmartPropertyInteger horizontalGravity = new SmartPropertyInteger(new SmartPropertyInteger.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(int from, int to) {
        }
    }, Gravity.FILL_HORIZONTAL);

    public HorizontalLineAnnotation(final Context context) {
        super(context);
    }

    public HorizontalLineAnnotation(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalLineAnnotation(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalLineAnnotation(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int getHorizontalGravityMasked() {
        // Masking keeps only the horizontal bits, so a value such as Gravity.LEFT | Gravity.TOP
        // still matches the LEFT case.
        return getHorizontalGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    public final int getHorizontalGravity() {
        return horizontalGravity.getValue();
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem) {
        return new CartesianAnnotationPlacementStrategy(this);
    }

    public final void setHorizontalGravity(final int horizontalGravity) {
        // Any int is accepted here. An unsupported horizontal value only fails later, when the
        // coordinate update reaches the switch and throws.
        this.horizontalGravity.setStrongValue(horizontalGravity);
    }

    @Override
    protected void updateAnnotationCoordinates(AnnotationCoordinates annotationCoordinates, IAnnotationSurface surface, ICoordinateCalculator xCalc, ICoordinateCalculator yCalc) {
        // The base call must run first, because the steps below overwrite parts of the points it
        // computes.
        super.updateAnnotationCoordinates(annotationCoordinates, surface, xCalc, yCalc);

        // pt2 shares the y of pt1; the x range of the line depends on the horizontal gravity
        annotationCoordinates.pt2.y = annotationCoordinates.pt1.y;

        float startX;
        float endX;
        // Worked cases with surface width 500 and pt1.x 120: FILL gives 0..500, LEFT gives 0..120,
        // RIGHT gives 120..500, and CENTER keeps pt1.x and pt2.x as the base computed them.
        switch (getHorizontalGravityMasked()) {
            case Gravity.CENTER_HORIZONTAL:
                startX = annotationCoordinates.pt1.x;
                endX = annotationCoordinates.pt2.x;
                break;
            case Gravity.FILL_HORIZONTAL:
                startX = 0;
                endX = surface.getLayoutWidth();
                break;
            case Gravity.LEFT:
                startX = 0;
                endX = annotationCoordinates.pt1.x;
                break;
            case Gravity.RIGHT:
                startX = annotationCoordinates.pt1.x;
                endX = surface.getLayoutWidth();
                break;
            // Any other masked value, including 0 from Gravity.NO_GRAVITY, throws here on every
            // coordinate update.
            default:
                throw new UnsupportedOperationException("The only supported gravity is Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL and Gravity.FILL_HORIZONTAL");
        }

        // For LEFT this moves the original anchor x into pt2.x and sets pt1.x to 0; the grip
        // drawing and hit testing below depend on that.
        annotationCoordinates.pt1.x = startX;
        annotationCoordinates.pt2.x = endX;
    }

    protected static class CartesianAnnotationPlacementStrategy extends LineAnnotationBase.CartesianAnnotationPlacementStrategy<HorizontalLineAnnotation> {
        public CartesianAnnotationPlacementStrategy(HorizontalLineAnnotation horizontalLineAnnotation) {
            super(horizontalLineAnnotation);
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, final AnnotationCoordinates annotationCoordinates) {
            // A full-width line gets no grips; CENTER_HORIZONTAL keeps both end grips; LEFT and
            // RIGHT show only the grip at the anchor end (pt2 for LEFT, pt1 for RIGHT).
            final int gravityMasked = ((HorizontalLineAnnotation) annotation).getHorizontalGravityMasked();
            switch (gravityMasked) {
                case Gravity.FILL_HORIZONTAL:
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    super.drawResizingGrips(canvas, annotationCoordinates);
                    break;
                default:
                    float x = (gravityMasked == Gravity.LEFT ? annotationCoordinates.pt2.x : annotationCoordinates.pt1.x) + annotationCoordinates.annotationsSurfaceBounds.left;
                    float y = annotationCoordinates.pt1.y + annotationCoordinates.annotationsSurfaceBounds.top;
                    annotation.getResizingGrip().onDraw(canvas, x, y);
            }
        }

        @Override
        protected int getResizingGripHitIndex(final float hitPointX, final float hitPointY, final AnnotationCoordinates annotationCoordinates) {
            // -1 means no grip was hit; FILL returns it in every case, so a full-width line cannot
            // be resized by a grip.
            int hitIndex = -1;

            final int gravityMasked = ((HorizontalLineAnnotation) annotation).getHorizontalGravityMasked();
            switch (gravityMasked) {
                case Gravity.FILL_HORIZONTAL:
                    break;
                case Gravity.CENTER_HORIZONTAL:
                    hitIndex = super.getResizingGripHitIndex(hitPointX, hitPointY, annotationCoordinates);
                    break;
                default:
                    final float pt1X = gravityMasked == Gravity.LEFT ? annotationCoordinates.pt2.x : annotationCoordinates.pt1.x;
                    final float pt1Y = annotationCoordinates.pt1.y;
                    // With LEFT gravity pt1 has already been set to x 0, so this grip uses pt2.x,
                    // where the anchor now sits.
                    hitIndex = annotation.getResizingGrip().isHit(hitPointX, hitPointY, pt1X, pt1Y) ? 0 : -1;
                    break;
            }

            return hitIndex;
        }
    }
}
