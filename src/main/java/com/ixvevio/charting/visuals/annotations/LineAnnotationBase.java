/*
 * Shared base for annotations drawn as a segment between two screen points. The stroke style is
 * kept as a property; a change reaches the subclass through onStrokeChanged and then requests a
 * redraw. onDraw passes the current pt1 and pt2 to the subclass's internalDraw. Its Cartesian
 * strategy lays the view over the whole parent and treats the two points as grips 0 and 1, and
 * setXYPropertiesFromIndex maps those indices back to X1/Y1 and X2/Y2.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.PointUtil;

public abstract class LineAnnotationBase extends AnnotationBase {
    /**
     * The stroke starts as null. applyThemeProvider writes it through setWeakValue and setStroke
     * writes it through setStrongValue.
     */
    private final SmartProperty<PenStyle> stroke = new SmartProperty<PenStyle>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            onStrokeChanged(Guard.as(newValue, PenStyle.class));
            // postInvalidate only schedules a redraw and, unlike invalidate, may be called off the
            // UI thread.
            postInvalidate();
        }
    }, null);

    protected LineAnnotationBase(final Context context) {
        super(context);
        init();
    }

    protected LineAnnotationBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected LineAnnotationBase(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected LineAnnotationBase(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Clears the will-not-draw flag so Android calls onDraw for this view; without this the
        // line would not be drawn.
        setWillNotDraw(false);
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);
        // The base theme is applied first, and then the theme's default line style is offered to
        // the stroke.
        stroke.setWeakValue(themeProvider.getDefaultLineAnnotationStyle());
    }

    public final PenStyle getStroke() {
        return stroke.getValue();
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(final CoordinateSystem coordinateSystem) {
        return new CartesianAnnotationPlacementStrategy<LineAnnotationBase>(this);
    }

    protected abstract void internalDraw(final Canvas canvas, final PointF point1, final PointF point2);

    @Override
    public boolean isPointWithinBounds(float pointX, float pointY) {
        float dR = PointUtil.distanceFromLine(pointX, pointY,
                annotationCoordinates.pt1.x, annotationCoordinates.pt1.y,
                annotationCoordinates.pt2.x, annotationCoordinates.pt2.y);

        // Example: with pt1 (0,0) and pt2 (100,0), a touch at (50,10) is 10 away, below 14, so it
        // hits; a touch at (50,20) misses.
        return dR < 14f;
    }

    @Override
    public boolean isPointWithinBounds(float pointX, float pointY, IHitTestable hitTestable) {
        // A new PointF leaves the caller's values untouched; translatePoint receives this
        // annotation as its target before the distance test.
        final PointF unTranslatedPoint = new PointF(pointX, pointY);
        hitTestable.translatePoint(unTranslatedPoint, this);
        return isPointWithinBounds(unTranslatedPoint.x, unTranslatedPoint.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base draws first, so the line is painted over whatever the base class draws.
        super.onDraw(canvas);
        internalDraw(canvas, annotationCoordinates.pt1, annotationCoordinates.pt2);
    }

    protected abstract void onStrokeChanged(PenStyle newValue);

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Intentionally empty: line annotations ignore the background color
    }

    public final void setStroke(final PenStyle stroke) {
        this.stroke.setStrongValue(stroke);
    }

    @Override
    protected void setXYPropertiesFromIndex(Comparable newX, Comparable newY, int basePointIndex) {
        // Any index other than 0 updates the second point, so 1 and any larger index behave the
        // same.
        if (basePointIndex == 0) {
            setX1(newX);
            setY1(newY);
        } else {
            setX2(newX);
            setY2(newY);
        }
    }

    protected static class CartesianAnnotationPlacementStrategy<T extends LineAnnotationBase> extends AnnotationBase.CartesianAnnotationPlacementStrategyBase<T> {
        public CartesianAnnotationPlacementStrategy(final T base) {
            super(base);
        }

        @Override
        public void placeAnnotation(final AnnotationCoordinates annotationCoordinates, final CanvasLayout.LayoutParams layoutParams) {
            // Line annotations ignore the coordinates here: the view fills its parent from 0,0, so
            // pt1 and pt2 can be drawn directly in the parent's space.
            layoutParams.setLeft(0);
            layoutParams.setTop(0);
            layoutParams.setWidth(CanvasLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setHeight(CanvasLayout.LayoutParams.MATCH_PARENT);
        }

        @Override
        protected int getResizingGripHitIndex(final float hitPointX, final float hitPointY, final AnnotationCoordinates annotationCoordinates) {
            // pt1 is checked first, so when both grips overlap, as on a zero-length line, the hit
            // reports index 0.
            int hitIndex = -1;

            final float pt1X = annotationCoordinates.pt1.x;
            final float pt2X = annotationCoordinates.pt2.x;
            final float pt1Y = annotationCoordinates.pt1.y;
            final float pt2Y = annotationCoordinates.pt2.y;

            final IResizingGrip resizingGrip = annotation.getResizingGrip();
            if (resizingGrip.isHit(hitPointX, hitPointY, pt1X, pt1Y)) {
                hitIndex = 0;
            } else if (resizingGrip.isHit(hitPointX, hitPointY, pt2X, pt2Y)) {
                hitIndex = 1;
            }

            return hitIndex;
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, final AnnotationCoordinates annotationCoordinates) {
            // Stored points are relative to the surface. Adding the bounds' left and top moves
            // them into the canvas's space: pt1 (30,40) with left 50 and top 10 draws at (80,50).
            // Hit testing above uses the unshifted points.
            final Rect stageBounds = annotationCoordinates.annotationsSurfaceBounds;

            final int surfaceLeft = stageBounds.left;
            final int surfaceTop = stageBounds.top;
            final float pt1X = annotationCoordinates.pt1.x + surfaceLeft;
            final float pt2X = annotationCoordinates.pt2.x + surfaceLeft;
            final float pt1Y = annotationCoordinates.pt1.y + surfaceTop;
            final float pt2Y = annotationCoordinates.pt2.y + surfaceTop;

            final IResizingGrip resizingGrip = annotation.getResizingGrip();

            resizingGrip.onDraw(canvas, pt1X, pt1Y);
            resizingGrip.onDraw(canvas, pt2X, pt2Y);
        }
    }
}
