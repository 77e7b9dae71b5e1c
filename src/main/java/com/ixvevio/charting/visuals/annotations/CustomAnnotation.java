/*
 * Hosts any Android View as an anchor-point annotation. Content comes either as a layout resource,
 * inflated with the annotation's context, or as a ready View. Both paths end in addView, so each
 * call adds another child and does not replace earlier content. Its placement strategy tests
 * bounds against the first point only.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvevio.charting.strategyManager.CoordinateSystem;

/**
 * Represents a View based annotation. The actual View can be specified via {@link #setContentId} or {@link #setContentView} method.
 */
public class CustomAnnotation extends AnchorPointAnnotation {

    public CustomAnnotation(final Context context) {
        super(context);
    }

    public CustomAnnotation(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAnnotation(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomAnnotation(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(final CoordinateSystem coordinateSystem) {
        return new CartesianAnnotationPlacementStrategy(this);
    }

    public void setContentId(final int contentId) {
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflating with a null root and attach set to false means the XML root's layout params
        // are not applied; the view is attached afterwards through setContentView.
        final View contentView = layoutInflater.inflate(contentId, null, false);
        setContentView(contentView);
    }

    public void setContentView(final View contentView) {
        addView(contentView);
    }

    protected static class CartesianAnnotationPlacementStrategy extends CartesianAnchorPointAnnotationPlacementStrategyBase<CustomAnnotation> {
        protected CartesianAnnotationPlacementStrategy(final CustomAnnotation annotation) {
            super(annotation);
        }

        @Override
        public boolean isInBounds(final AnnotationCoordinates annotationCoordinates, final IAnnotationSurface surface) {
            final float x = annotationCoordinates.pt1.x;
            final float y = annotationCoordinates.pt1.y;

            // Only pt1 is checked, and the edges count as inside: x equal to the layout width
            // passes, while x of -1 fails.
            if (x < 0 || x > surface.getLayoutWidth() || y < 0 || y > surface.getLayoutHeight()) {
                return false;
            }

            return true;
        }
    }
}
