/*
 * Annotation that shows a text label on an axis; unless changed, it sits on the Y axis surface
 * with centred anchors. On update it looks up AxisInfo for X1 or Y1, depending on the axis, and
 * turns it into text through an IFormattedValueProvider. It also pads one side of the view by the
 * marker point width, chosen from the axis alignment. draw then clips the view to a polygon with a
 * pointed tip in that padding. The nested placement strategy keeps the drag grip on the axis
 * surface's edge, moves the marker only along its axis, and writes the new data value back to X1
 * or Y1.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixvevio.charting.R;
import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.AxisInfo;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.charting.visuals.layout.RotateLinearLayout;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.drawing.common.FontStyle;

public class AxisMarkerAnnotation extends AnchorPointAnnotation {
    /**
     * Reused for every draw: updatedClipPath fills it and draw rewinds it after each clipped draw.
     */
    private final Path axisMarkerClipPath = new Path();

    /**
     * Starts with a DefaultFormattedValueProvider. Setting a non-null provider reformats the text
     * at once from the current axisInfo, which is null before the first update, so the default
     * then yields null.
     */
    protected final SmartProperty<IFormattedValueProvider> formattedValueProvider = new SmartProperty<IFormattedValueProvider>(
            new SmartProperty.IPropertyChangeListener() {
                @Override
                public void onPropertyChanged(Object oldValue, Object newValue) {
                    if (newValue != null) {
                        IFormattedValueProvider formattedValueProvider = (IFormattedValueProvider) newValue;
                        tryApplyFormattedValueProvider(formattedValueProvider);
                    }
                }
            },
            new DefaultFormattedValueProvider());

    /**
     * Text changes reach the TextView through Dispatcher.postOnUiThread rather than inline, with
     * the new value captured in the posted Runnable.
     */
    protected final SmartProperty<String> formattedValue = new SmartProperty<String>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, final Object newValue) {
            Dispatcher.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView.setText((String) newValue);
                }
            });
        }
    });

    /**
     * Only a non-null result of Guard.as is applied, so setting a null style leaves the TextView's
     * current styling untouched.
     */
    protected final SmartProperty<FontStyle> fontStyle = new SmartProperty<FontStyle>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            final FontStyle newStyle = Guard.as(newValue, FontStyle.class);

            if (newStyle != null)
                newStyle.initTextView(textView);
        }
    });

    /**
     * One Runnable is built here and posted again on every marker width change, instead of a new
     * one being allocated each time.
     */
    private final Runnable invalidateRunnable = new Dispatcher.InvalidateRunnable(this);
    /**
     * Defaults to 8, and any change requests a redraw. The padding derived from it is set by
     * setLayoutFlags during update, while updatedClipPath reads the width directly.
     */
    protected final SmartPropertyInteger markerPointWidth = new SmartPropertyInteger(new SmartPropertyInteger.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(int oldValue, int newValue) {
                Dispatcher.postOnUiThread(invalidateRunnable);
            }
        }, 8);

    public AxisMarkerAnnotation(Context context) {
        super(context);
        init(context);
    }

    public AxisMarkerAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AxisMarkerAnnotation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AxisMarkerAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Returns oldPos + offset, clamped with NumberUtil.constrain to 0..maxSize - 1 only when
     * isCoordinateValid rejects it; for example, 95 + 10 on a 100-pixel surface becomes 99.
     */
    private static float calculateNewPosition(AxisMarkerAnnotation annotation, float oldPos, float offset, int maxSize) {
        float newPos = oldPos + offset;
        if (!annotation.isCoordinateValid(newPos, maxSize)) {
            newPos = NumberUtil.constrain(newPos, 0, maxSize - 1);
        }
        return newPos;
    }

    private TextView textView;
    /**
     * Set by setLayoutFlags to true for Top, Bottom and Auto X axes, and passed to the
     * RotateLinearLayout in update.
     */
    private boolean shouldRotate;
    private RotateLinearLayout rotateLayout;
    /**
     * Cached between updates; it is rebuilt by hitTest only when missing or when the marker's axis
     * is a different object, and otherwise updated in place.
     */
    private AxisInfo axisInfo;

    private void init(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates the label layout straight into this view, so textView and rotateLayout exist
        // before any property listener touches them after construction.
        inflater.inflate(R.layout.axis_marker_annotation_layout, this, true);

        textView = (TextView) findViewById(R.id.text);
        rotateLayout = (RotateLinearLayout) findViewById(R.id.rotateLayout);

        // These weak defaults replace the base class's Left and Top anchors and put the marker on
        // the Y axis surface.
        annotationsSurface.setWeakValue(AnnotationSurfaceEnum.YAxis);
        horizontalAnchorPoint.setWeakValue(HorizontalAnchorPoint.Center);
        verticalAnchorPoint.setWeakValue(VerticalAnchorPoint.Center);
    }

    private void setLayoutFlags(final IAxis axis) {
        final AxisAlignment axisAlignment = axis.getAxisAlignment();

        // Pads the side the marker points toward by the marker point width: Top pads the bottom,
        // Bottom the top, Left the right and Right the left. Auto acts like Bottom on an X axis
        // and otherwise falls through to Right, and any other alignment throws
        // IllegalArgumentException.
        switch (axisAlignment) {
            case Top:
                shouldRotate = true;
                setPadding(0, 0, 0, getMarkerPointWidth());
                break;
            case Bottom:
                shouldRotate = true;
                setPadding(0, getMarkerPointWidth(), 0, 0);
                break;
            case Left:
                shouldRotate = false;
                setPadding(0, 0, getMarkerPointWidth(), 0);
                break;
            case Auto:
                if (axis.isXAxis()) {
                    shouldRotate = true;
                    setPadding(0, getMarkerPointWidth(), 0, 0);
                    break;
                }
            case Right:
                shouldRotate = false;
                setPadding(getMarkerPointWidth(), 0, 0, 0);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * formatValue receives the cached axisInfo, which may be null, and the result is stored with
     * setWeakValue.
     */
    private void tryApplyFormattedValueProvider(IFormattedValueProvider formattedValueProvider) {
        if (formattedValueProvider != null) {
            formattedValue.setWeakValue(formattedValueProvider.formatValue(axisInfo));
        }
    }

    private void updateAxisInfo(final IAxis axis) {
        // X axes track X1 and other axes track Y1, matching where internalMoveAnnotationTo writes
        // a dragged value.
        final Comparable coordinate = axis.isXAxis() ? getX1() : getY1();

        if (axisInfo == null || axisInfo.getAxis() != axis)
            axisInfo = axis.hitTest(coordinate);
        else
            axisInfo.update(coordinate);
    }

    /**
     * Builds a polygon over the canvas whose edges run along the padded content rectangle, and
     * each nonzero padding adds a tip at the midpoint of that side. When the marker width is not
     * positive, it returns false without touching the path.
     */
    private boolean updatedClipPath(Path clipPath, Canvas canvas) {
        if (getMarkerPointWidth() <= 0)
            return false;

        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();

        final int measuredWidth = canvas.getWidth();
        final int measuredHeight = canvas.getHeight();

        final int right = measuredWidth - paddingRight;
        final int bottom = measuredHeight - paddingBottom;

        // Example with a 100 by 40 canvas and right padding 8: the path runs (0,0), (92,0), tip
        // (100,20), (92,40), (0,40) and closes, giving a box with a point on the right.
        clipPath.moveTo(paddingLeft, paddingTop);

        if (paddingTop != 0)
            clipPath.lineTo(measuredWidth / 2, 0);

        clipPath.lineTo(right, paddingTop);

        if (paddingRight != 0)
            clipPath.lineTo(measuredWidth, measuredHeight / 2);

        clipPath.lineTo(right, bottom);

        if (paddingBottom != 0)
            clipPath.lineTo(measuredWidth / 2, measuredHeight);

        clipPath.lineTo(paddingLeft, bottom);

        if (paddingLeft != 0)
            clipPath.lineTo(0, measuredHeight / 2);

        clipPath.close();

        return true;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // A background already set on the view is kept; the theme colour applies only when none
        // exists.
        if (getBackground() == null)
            setBackgroundColor(themeProvider.getRubberBandStrokeStyle().color);
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas is saved before clipping and restored after drawing so the clip ends with
        // this view's draw. rewind empties the path so the next call rebuilds it instead of
        // appending to old segments.
        if (updatedClipPath(axisMarkerClipPath, canvas)) {
            canvas.save();
            canvas.clipPath(axisMarkerClipPath);

            super.draw(canvas);

            canvas.restore();
            axisMarkerClipPath.rewind();
        } else {
            // A non-positive marker width draws the plain rectangle with no clipping.
            super.draw(canvas);
        }
    }

    /**
     * Gets the {@link IAxis} to which this {@link Annotation} is attached.
     */
    public final IAxis getAxis() {
        // Any surface other than YAxis, including AboveChart, resolves to the X axis.
        return getAnnotationSurface() == AnnotationSurfaceEnum.YAxis ? getYAxis() : getXAxis();
    }

    /**
     * Gets the {@link AxisInfo} for the {@link AxisMarkerAnnotation}
     *
     * @return the {@link AxisInfo}
     */
    public final AxisInfo getAxisInfo() {
        return axisInfo;
    }

    /**
     * Gets/sets the {@link FontStyle} used to draw the text in the {@link AxisMarkerAnnotation}
     */
    public final FontStyle getFontStyle() {
        return fontStyle.getValue();
    }

    /**
     * Gets/sets a formatted value to which this {@link Annotation} is attached. Either set manually or returned
     * by a {@link IFormattedValueProvider}
     */
    public final String getFormattedValue() {
        return formattedValue.getValue();
    }

    /**
     * Gets/sets a formatted value provider to which this {@link Annotation} is attached
     */
    public final IFormattedValueProvider getFormattedValueProvider() {
        return formattedValueProvider.getValue();
    }

    /**
     * Gets/sets the width of the marker point of the {@link AxisMarkerAnnotation}
     */
    public final int getMarkerPointWidth() {
        return markerPointWidth.getValue();
    }

    @Override
    protected IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem) {
        // The coordinate system is ignored, and the Cartesian axis-marker strategy is used in
        // every case.
        return new CartesianAnnotationPlacementStrategy<>(this);
    }

    /**
     * Gets/sets the {@link FontStyle} used to draw the text in the {@link AxisMarkerAnnotation}
     */
    public final void setFontStyle(FontStyle fontStyle) {
        this.fontStyle.setStrongValue(fontStyle);
    }

    /**
     * Gets/sets a formatted value to which this {@link Annotation} is attached. Either set manually or returned
     * by a {@link IFormattedValueProvider}
     */
    public final void setFormattedValue(String formattedValue) {
        this.formattedValue.setStrongValue(formattedValue);
    }

    /**
     * Gets/sets a formatted value provider to which this {@link Annotation} is attached
     */
    public final void setFormattedValueProvider(IFormattedValueProvider formattedValueProvider) {
        this.formattedValueProvider.setStrongValue(formattedValueProvider);
    }

    /**
     * Gets/sets the width of the marker point of the {@link AxisMarkerAnnotation}
     */
    public final void setMarkerPointWidth(int markerPointWidth) {
        this.markerPointWidth.setStrongValue(markerPointWidth);
    }

    @Override
    protected float toCoordinate(Comparable dataValue, int layoutSize, ICoordinateCalculator coordinateCalculator, XyDirection xyDirection) {
        // The base pixel coordinate is shifted back by the calculator's coordinates offset; for
        // example, 120 with an offset of 20 gives 100.
        return super.toCoordinate(dataValue, layoutSize, coordinateCalculator, xyDirection) - coordinateCalculator.getCoordinatesOffset();
    }

    @Override
    protected void tryUpdate(ICoordinateCalculator xCoordCalculator, ICoordinateCalculator yCoordCalculator) {
        // Only the calculator for the marker's own axis has to exist; the other one may be null
        // and is still passed on to update.
        final boolean canBeUpdated = getAxis().isXAxis() ? xCoordCalculator != null : yCoordCalculator != null;
        if (canBeUpdated) {
            update(xCoordCalculator, yCoordCalculator);
        }
    }

    @Override
    protected void update(ICoordinateCalculator xCoordCalculator, ICoordinateCalculator yCoordCalculator) {
        super.update(xCoordCalculator, yCoordCalculator);

        // Order matters: axisInfo is refreshed before formatting because the provider reads it,
        // and setLayoutFlags runs before shouldRotate is handed to rotateLayout.
        final IAxis axis = getAxis();
        updateAxisInfo(axis);
        tryApplyFormattedValueProvider(getFormattedValueProvider());
        setLayoutFlags(axis);

        rotateLayout.setShouldRotate(shouldRotate);
    }

    /**
     * An {@link IFormattedValueProvider} implementation which just returns a string value
     */
    public final static class TextFormattedValueProvider implements IFormattedValueProvider {
        private final String formattedValue;

        public TextFormattedValueProvider(String formattedValue) {
            this.formattedValue = formattedValue;
        }

        /**
         * Ignores axisInfo and returns the fixed string, which is null if the provider was
         * constructed with null.
         */
        @Override
        public String formatValue(AxisInfo axisInfo) {
            return formattedValue;
        }
    }

    /**
     * The default implementation of the {@link IFormattedValueProvider} interface. Returns axisInfo.axisFormattedDataValue
     */
    public final static class DefaultFormattedValueProvider implements IFormattedValueProvider {
        @Override
        public String formatValue(AxisInfo axisInfo) {
            // Returns null until an AxisInfo exists, so the label text is null before the first
            // update.
            return axisInfo != null ? axisInfo.axisFormattedDataValue : null;
        }
    }

    /**
     * Defines an interface which provides the FormattedValue property of an {@link AxisMarkerAnnotation}
     */
    public interface IFormattedValueProvider {
        /**
         * Returns value formatted based on the {@link AxisInfo} of the axis the AxisMarker is located on
         *
         * @param axisInfo the {@link AxisInfo} of the axis
         * @return a formatted value
         */
        String formatValue(AxisInfo axisInfo);
    }

    /**
     * Strategy for axis markers: the grip sits on the axis surface's edge rather than at pt1, and
     * drags move the marker along its axis only.
     */
    protected static class CartesianAnnotationPlacementStrategy<T extends AxisMarkerAnnotation> extends CartesianAnchorPointAnnotationPlacementStrategyBase<T> {
        protected CartesianAnnotationPlacementStrategy(T annotation) {
            super(annotation);
        }

        @Override
        public void drawAdorner(Canvas canvas) {
            // Draws only the grip, using the annotation's own current coordinates.
            drawResizingGrips(canvas, annotation.annotationCoordinates);
        }

        @Override
        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates currentCoordinates) {
            Rect annotationsSurfaceBounds = currentCoordinates.annotationsSurfaceBounds;
            // Starts from pt1 in canvas coordinates, then the switch moves the coordinate across
            // the axis onto a surface edge. Top uses the bottom edge, Bottom the top, Left the
            // right edge and Right the left; Auto follows Bottom on an X axis and otherwise falls
            // through to Right.
            float x = currentCoordinates.pt1.x + annotationsSurfaceBounds.left;
            float y = currentCoordinates.pt1.y + annotationsSurfaceBounds.top;

            IAxis axis = annotation.getAxis();
            AxisAlignment axisAlignment = axis.getAxisAlignment();

            switch (axisAlignment) {
                case Top:
                    y = annotationsSurfaceBounds.bottom;
                    break;
                case Bottom:
                    y = annotationsSurfaceBounds.top;
                    break;
                case Left:
                    x = annotationsSurfaceBounds.right;
                    break;
                case Auto:
                    if (axis.isXAxis()) {
                        y = annotationsSurfaceBounds.top;
                        break;
                    }
                case Right:
                    x = annotationsSurfaceBounds.left;
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            annotation.getResizingGrip().onDraw(canvas, x, y);
        }

        @Override
        protected int getResizingGripHitIndex(float x, float y, AnnotationCoordinates currentCoordinates) {
            final Rect annotationsSurfaceBounds = currentCoordinates.annotationsSurfaceBounds;
            // Uses the same edge rule as drawResizingGrips but in surface-relative coordinates, so
            // the edges become 0, width() or height() instead of the bounds' sides.
            float gripX = currentCoordinates.pt1.x;
            float gripY = currentCoordinates.pt1.y;

            IAxis axis = annotation.getAxis();
            AxisAlignment axisAlignment = axis.getAxisAlignment();

            switch (axisAlignment) {
                case Top:
                    gripY = annotationsSurfaceBounds.height();
                    break;
                case Bottom:
                    gripY = 0;
                    break;
                case Left:
                    gripX = annotationsSurfaceBounds.width();
                    break;
                case Auto:
                    if (axis.isXAxis()) {
                        gripY = 0;
                        break;
                    }
                case Right:
                    gripX = 0;
                    break;
                default:
                    throw new IllegalArgumentException();
            }

            return annotation.getResizingGrip().isHit(x, y, gripX, gripY) ? 0 : -1;
        }

        @Override
        protected void internalMoveAnnotationTo(AnnotationCoordinates currentCoordinates, float offsetX, float offsetY, IAnnotationSurface annotationsSurface) {
            // The screen direction decides which offset and layout size are used, while the axis
            // role decides which property is written. So if a Y axis is horizontal, it moves with
            // offsetX yet still sets Y1.
            final IAxis axis = annotation.getAxis();

            final boolean isHorizontalAxis = axis.isHorizontalAxis();

            Comparable newCoord;
            if (isHorizontalAxis) {
                float x1 = currentCoordinates.pt1.x;
                float newXCoord = calculateNewPosition(annotation, x1, offsetX, annotationsSurface.getLayoutWidth());
                // fromCoordinate turns the clamped pixel position back into a data value on this
                // axis.
                newCoord = annotation.fromCoordinate(newXCoord, axis);
            } else {
                float y1 = currentCoordinates.pt1.y;
                float newYCoord = calculateNewPosition(annotation, y1, offsetY, annotationsSurface.getLayoutHeight());
                newCoord = annotation.fromCoordinate(newYCoord, axis);
            }

            if (axis.isXAxis()) {
                annotation.setX1(newCoord);
            } else {
                annotation.setY1(newCoord);
            }
        }

        @Override
        public boolean isInBounds(AnnotationCoordinates currentCoordinates, IAnnotationSurface annotationsSurface) {
            // Only pt1 along the axis direction is checked, with both ends inclusive, so on a
            // 300-pixel-wide surface any x from 0 to 300 counts as in bounds.
            final boolean isHorizontalAxis = annotation.getAxis().isHorizontalAxis();
            if (isHorizontalAxis) {
                final float x = currentCoordinates.pt1.x;

                return x >= 0 && x <= annotationsSurface.getLayoutWidth();
            } else {
                final float y = currentCoordinates.pt1.y;

                return y >= 0 && y <= annotationsSurface.getLayoutHeight();
            }
        }

        @Override
        public void placeAnnotation(final AnnotationCoordinates currentCoordinates, CanvasLayout.LayoutParams layoutParams) {
            // After the anchor-based placement, one edge is set to 0 according to the alignment:
            // Left sets right, Top sets bottom, Bottom sets top and Right sets left. Auto acts
            // like Bottom on an X axis and like Right otherwise.
            super.placeAnnotation(currentCoordinates, layoutParams);

            IAxis axis = annotation.getAxis();
            AxisAlignment axisAlignment = axis.getAxisAlignment();

            switch (axisAlignment) {
                case Left:
                    layoutParams.setRight(0);
                    break;
                case Top:
                    layoutParams.setBottom(0);
                    break;
                case Bottom:
                    layoutParams.setTop(0);
                    break;
                case Auto:
                    if (axis.isXAxis()) {
                        layoutParams.setTop(0);
                        break;
                    }
                case Right:
                    layoutParams.setLeft(0);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }

        @Override
        public IAnnotationAdornerAction selectAdornerActionForPoint(float pointX, float pointY, IAdornerLayer adornerLayer) {
            final AnnotationCoordinates currentCoordinates = annotation.annotationCoordinates;

            final Rect annotationsSurfaceBounds = currentCoordinates.annotationsSurfaceBounds;

            // The touch point is converted to surface-relative coordinates for the grip test,
            // while isPointWithinBounds gets the original point. For example, (530, 210) with
            // bounds at left 500 and top 200 becomes (30, 10).
            final float x = -annotationsSurfaceBounds.left + pointX;
            final float y = -annotationsSurfaceBounds.top + pointY;

            final int resizingGripHitIndex = getResizingGripHitIndex(x, y, currentCoordinates);
            final boolean isOverResizingGrip = resizingGripHitIndex != -1;

            // A grip hit and a hit inside the marker both return a DragAction; null means the
            // point is outside the marker.
            if (isOverResizingGrip) {
                return new DragAction(annotation);
            } else if (annotation.isPointWithinBounds(pointX, pointY, adornerLayer)) {
                return new DragAction(annotation);
            } else {
                return null;
            }
        }
    }
}
