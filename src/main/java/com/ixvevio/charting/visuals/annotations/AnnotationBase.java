/*
 * Base Android view for a chart annotation whose two corners, (x1, y1) and (x2, y2), are held as
 * data values and drawn on a surface picked from the parent surface. attachTo stores the parent
 * and its services, asks the subclass for a placement strategy for the current coordinate system,
 * and applies the theme's grip. refresh turns the corner values into pixels through the X and Y
 * axes' coordinate calculators and writes them into the shared annotationCoordinates. It then lets
 * the strategy fill the layout params and shows or hides the view by bounds. Drags run through
 * onDragStarted, onDragDelta and onDragEnded, which drive an adorner action picked by the
 * strategy. Property setters end in refresh, which does nothing while updates are suspended.
 */
package com.ixvevio.charting.visuals.annotations;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvevio.charting.XyDirection;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.strategyManager.CoordinateSystem;
import com.ixvevio.charting.strategyManager.IStrategyManager;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.ViewUtil;

public abstract class AnnotationBase extends FrameLayout implements IAnnotation
{
    /**
     * Log tag used by refresh when it skips work during suspension.
     */
    protected static final String TAG = "Annotation";
    
    /**
     * Set by attachTo and cleared by detach; adorner layer, surface and axis lookups all go
     * through it and yield null while it is unset.
     */
    private IIxveVioSurface parentSurface;

    /**
     * Taken from the parent surface in attachTo so the strategy manager can be fetched; nulled
     * again on detach.
     */
    private IServiceContainer services;
    /**
     * True only between attachTo and detach; axis lookup, refresh and the hidden-state listener
     * all require it.
     */
    private boolean isAttached;
    /**
     * Tracks window attachment; refresh only does work when both this and isAttached are true.
     */
    private boolean isLoaded;

    /**
     * Editable flag, false by default, checked by moveAnnotation, moveBasePointTo and
     * onTouchEvent; its listener does nothing, so changing it has no immediate visual effect.
     */
    protected final SmartPropertyBoolean isEditable = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue)
        {
            // nop
        }
    }, false);

    /**
     * Adorner change deferred because the selection changed while no adorner layer existed;
     * onAttachedToWindow runs it once and clears it, and each later change overwrites it, so only
     * the last add or remove survives.
     */
    private Action1<AnnotationBase> updateAdornerAfterAnnotationLoadedAction;

    /**
     * Static and shared because the annotation arrives as the argument instead of being captured;
     * used as the deferred add when selection turns on early.
     */
    private static final Action1<AnnotationBase> ADD_ADORNERS_ACTION = new Action1<AnnotationBase>()
    {
        @Override
        public void execute(AnnotationBase item)
        {
            item.attachAdorners(item.getAdornerLayer());
        }
    };

    /**
     * Counterpart of the add action, deferred when selection turns off before an adorner layer
     * exists.
     */
    private static final Action1<AnnotationBase> REMOVE_ADORNERS_ACTION = new Action1<AnnotationBase>()
    {
        @Override
        public void execute(AnnotationBase item)
        {
            item.detachAdorners(item.getAdornerLayer());
        }
    };

    /**
     * Selection listener: adorners are added or removed first, or deferred when there is no layer,
     * and only then are the subclass hook and the selection listener told.
     */
    protected final SmartPropertyBoolean isSelected = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue)
        {
            final AnnotationBase thisObject = AnnotationBase.this;

            final IAdornerLayer adornerLayer = thisObject.getAdornerLayer();

            if (newValue)
            {
                if (adornerLayer != null)
                {
                    thisObject.attachAdorners(adornerLayer);
                }
                else
                {
                    // No adorner layer yet, so the add is stored and replayed from
                    // onAttachedToWindow.
                    thisObject.updateAdornerAfterAnnotationLoadedAction = ADD_ADORNERS_ACTION;
                }

                thisObject.onSelected();
            }
            else
            {
                if (adornerLayer != null)
                {
                    thisObject.detachAdorners(adornerLayer);
                }
                else
                {
                    // Stored for onAttachedToWindow, replacing any pending add so a select
                    // followed by a deselect before loading ends with a removal.
                    thisObject.updateAdornerAfterAnnotationLoadedAction = REMOVE_ADORNERS_ACTION;
                }

                thisObject.onUnselected();
            }
        }
    }, false);

    /**
     * Hidden-state listener. It only acts while attached; before that the value is still stored,
     * and update later reads it through isHidden before making the view visible.
     */
    protected final SmartPropertyBoolean isHidden = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue)
        {
            final AnnotationBase thisObject = AnnotationBase.this;

            if (thisObject.isAttached())
            {
                if (newValue)
                {
                    // Visibility is posted to the UI thread, so the view disappears later, not
                    // during this call.
                    thisObject.makeInvisible();
                }
                else
                {
                    // On show, pixel coordinates are rebuilt from the current corner values before
                    // placement so the view does not reappear at a stale position.
                    final IAxis xAxis = thisObject.getXAxis();
                    final ICoordinateCalculator xCoordinateCalculator = xAxis != null ? xAxis.getCurrentCoordinateCalculator() : null;

                    final IAxis yAxis = thisObject.getYAxis();
                    final ICoordinateCalculator yCoordinateCalculator = yAxis != null ? yAxis.getCurrentCoordinateCalculator() : null;

                    final IAnnotationSurface surface = thisObject.getSurface();

                    // When an axis, its calculator or the surface is missing, the coordinates are
                    // left as last computed and placement uses those.
                    if (xCoordinateCalculator != null && yCoordinateCalculator != null && surface != null)
                    {
                        thisObject.updateAnnotationCoordinates(annotationCoordinates, surface, xCoordinateCalculator, yCoordinateCalculator);
                    }

                    thisObject.makeVisible();

                    // Placement fills the layout params; the posted visibleRunnable then requests
                    // layout so those params take effect.
                    thisObject.updateAnnotationPlacement();
                    thisObject.refresh();
                }

                // The hidden listener is only notified while attached, matching the guard above.
                thisObject.onIsHiddenChanged();
            }
        }
    }, false);

    /**
     * X axis id, default "DefaultAxisId". A change resolves the axis at once and caches it; before
     * attach the lookup returns null, so getXAxis() later falls back to resolving by id.
     */
    protected final SmartProperty<String> xAxisId = new SmartProperty<String>(new SmartProperty.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue)
        {
            final AnnotationBase thisObject = AnnotationBase.this;
            thisObject.xAxis = thisObject.getXAxis((String) newValue);
            thisObject.onXAxisIdChanged();
            thisObject.refresh();
        }
    }, "DefaultAxisId");

    /**
     * Y axis id; it mirrors the X axis id, caching the resolved Y axis or null before attach.
     */
    protected final SmartProperty<String> yAxisId = new SmartProperty<String>(new SmartProperty.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue)
        {
            final AnnotationBase thisObject = AnnotationBase.this;
            thisObject.yAxis = thisObject.getYAxis((String) newValue);
            thisObject.onYAxisIdChanged();
            thisObject.refresh();
        }
    }, "DefaultAxisId");

    private OnAnnotationDragListener dragListener;
    private OnAnnotationSelectionChangeListener selectionListener;
    private OnAnnotationIsHiddenChangeListener isHiddenListener;

    /**
     * Shared listener for properties that only change rendering: any change leads to a refresh,
     * which suspension can turn into a no-op.
     */
    private final SmartProperty.IPropertyChangeListener renderablePropertyListener = new SmartProperty.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue)
        {
            AnnotationBase.this.refresh();
        }
    };

    /**
     * Corner values in data space, or fractions of the surface size in relative modes (see
     * toCoordinate); a null value becomes a NaN pixel coordinate.
     */
    protected final SmartProperty<Comparable> x1 = new SmartProperty<Comparable>(renderablePropertyListener, null);
    protected final SmartProperty<Comparable> y1 = new SmartProperty<Comparable>(renderablePropertyListener, null);

    protected final SmartProperty<Comparable> x2 = new SmartProperty<Comparable>(renderablePropertyListener, null);
    protected final SmartProperty<Comparable> y2 = new SmartProperty<Comparable>(renderablePropertyListener, null);

    /**
     * Chooses the surface getSurface returns: the chart's annotation surface, or the modifier
     * surface of the resolved X or Y axis.
     */
    protected final SmartProperty<AnnotationSurfaceEnum> annotationsSurface = new SmartProperty<AnnotationSurfaceEnum>(renderablePropertyListener,
            AnnotationSurfaceEnum.AboveChart);

    /**
     * Coordinate mode read by toCoordinate and fromCoordinate to decide, per direction, between
     * axis values and fractions of the surface size.
     */
    protected final SmartProperty<AnnotationCoordinateMode> coordinateMode = new SmartProperty<AnnotationCoordinateMode>(
            new SmartProperty.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue)
        {
            AnnotationBase.this.refresh();
        }
    }, AnnotationCoordinateMode.Absolute);

    /**
     * Stored and returned by getDragDirections; its listener does nothing.
     */
    protected final SmartProperty<XyDirection> dragDirections = new SmartProperty<XyDirection>(new SmartProperty.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue)
        {
        }
    }, XyDirection.XyDirection);

    /**
     * Stored and returned by getResizeDirections; its listener does nothing.
     */
    protected final SmartProperty<XyDirection> resizeDirections = new SmartProperty<XyDirection>(new SmartProperty.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue)
        {
        }
    }, XyDirection.XyDirection);

    /**
     * Grip used to draw and hit-test the corner handles; applyThemeProvider sets it as a weak
     * value and setResizingGrip as a strong one. A change only repaints the adorner layer while
     * the annotation is selected.
     */
    protected final SmartProperty<IResizingGrip> resizingGrip = new SmartProperty<IResizingGrip>(new SmartProperty.IPropertyChangeListener()
    {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue)
        {
            final AnnotationBase thisObject = AnnotationBase.this;

            if (thisObject.isSelected())
            {
                final IAdornerLayer adornerLayer = thisObject.getAdornerLayer();

                if (adornerLayer != null)
                {
                    adornerLayer.postInvalidate();
                }
            }
        }
    });

    /**
     * Built by onStrategyManagerChanged from initPlacementStrategy; null before attachTo and after
     * detach. Methods that call it without a check assume the annotation is attached.
     */
    private IAnnotationPlacementStrategy currentPlacementStrategy;
    /**
     * Action for the drag in progress: set in onDragStarted when the strategy finds a hit, cleared
     * in onDragEnded.
     */
    private IAnnotationAdornerAction currentAdornerAction;
    /**
     * Cached axes set by id changes, axis collection changes and update(IAxis, IAxis); when null,
     * getXAxis and getYAxis resolve by id on every call.
     */
    private IAxis xAxis;
    private IAxis yAxis;

    /**
     * Runnables are held as fields so each visibility change posts the same instance instead of
     * allocating one.
     */
    private final Runnable invisibleRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            AnnotationBase.this.setVisibility(INVISIBLE);
        }
    };

    /**
     * Also requests layout so the layout params just filled by placement are applied.
     */
    private final Runnable visibleRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            AnnotationBase.this.setVisibility(VISIBLE);
            AnnotationBase.this.requestLayout();
        }
    };

    /**
     * Pixel result of the last coordinate update. pt1 and pt2 are relative to the surface, and
     * annotationsSurfaceBounds holds that surface's layout rect. The strategy, grips and hit tests
     * all read it.
     */
    protected final AnnotationCoordinates annotationCoordinates = new AnnotationCoordinates();

    /**
     * Single params instance installed in init; the placement strategy writes into it, so the
     * view's own layout params change in place.
     */
    private final CanvasLayout.LayoutParams layoutParams = new CanvasLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Strategy base for rectangles defined by pt1 and pt2, with grips at the four corners indexed
     * 0 to 3 in the order that setXYPropertiesFromIndex uses to write corner values.
     */
    protected abstract static class CartesianAnnotationPlacementStrategyBase<T extends AnnotationBase> extends AnnotationPlacementStrategyBase<T>
    {
        protected CartesianAnnotationPlacementStrategyBase(T annotation)
        {
            super(annotation);
        }

        @Override
        public void drawAdorner(Canvas canvas)
        {
            // Clips to the surface's layout rect so grips beyond the surface are not drawn; save
            // and restore stop the clip leaking into later adorner drawing.
            final AnnotationCoordinates coordinates = annotation.annotationCoordinates;

            canvas.save();
            canvas.clipRect(coordinates.annotationsSurfaceBounds);
            drawResizingGrips(canvas, coordinates);
            canvas.restore();
        }

        protected void drawResizingGrips(Canvas canvas, AnnotationCoordinates coordinates)
        {
            final Rect bounds = coordinates.annotationsSurfaceBounds;

            // pt1 and pt2 are surface-relative, so the rect origin is added here;
            // selectAdornerActionForPoint subtracts the same origin when hit-testing.
            final float surfaceLeft = bounds.left;
            final float surfaceTop = bounds.top;

            final float x1 = surfaceLeft + coordinates.pt1.x;
            final float x2 = surfaceLeft + coordinates.pt2.x;

            final float y1 = surfaceTop + coordinates.pt1.y;
            final float y2 = surfaceTop + coordinates.pt2.y;

            final IResizingGrip resizingGrip = annotation.getResizingGrip();

            resizingGrip.onDraw(canvas, x1, y1); // (x1, y1)
            resizingGrip.onDraw(canvas, x2, y1); // (x2, y1)
            resizingGrip.onDraw(canvas, x2, y2); // (x2, y2)
            resizingGrip.onDraw(canvas, x1, y2); // (x1, y2)
        }

        /**
         * Expects surface-relative coordinates. The first grip hit wins, so when corners overlap
         * (pt1 equal to pt2, say) index 0 is returned; -1 means no grip was hit.
         */
        protected int getResizingGripHitIndex(final float localX, final float localY, final AnnotationCoordinates coordinates)
        {
            final float x1 = coordinates.pt1.x;
            final float x2 = coordinates.pt2.x;

            final float y1 = coordinates.pt1.y;
            final float y2 = coordinates.pt2.y;

            final IResizingGrip resizingGrip = annotation.getResizingGrip();

            // 0 - (x1, y1)
            // 1 - (x2, y1)
            // 2 - (x2, y2)
            // 3 - (x1, y2)
            if (resizingGrip.isHit(localX, localY, x1, y1))
            {
                return 0;
            }
            if (resizingGrip.isHit(localX, localY, x2, y1))
            {
                return 1;
            }
            if (resizingGrip.isHit(localX, localY, x2, y2))
            {
                return 2;
            }
            if (resizingGrip.isHit(localX, localY, x1, y2))
            {
                return 3;
            }

            return -1;
        }

        /**
         * Shifts both corners by the delta. If a shifted corner leaves the half-open range [0,
         * size), the delta is reduced so the span is not pushed fully off a side. Example: width
         * 500, x 10..60, deltaX -100 gives -90..-40, so deltaX becomes -60 and the span is -50..0.
         */
        protected void internalMoveAnnotationTo(AnnotationCoordinates coordinates, float deltaX, float deltaY,
                IAnnotationSurface surface)
        {
            final float x1 = coordinates.pt1.x;
            final float x2 = coordinates.pt2.x;

            final float y1 = coordinates.pt1.y;
            final float y2 = coordinates.pt2.y;

            final float tmpX1 = x1 + deltaX;
            final float tmpX2 = x2 + deltaX;

            final float tmpY1 = y1 + deltaY;
            final float tmpY2 = y2 + deltaY;

            final int surfaceHeight = surface.getLayoutHeight();
            final int surfaceWidth = surface.getLayoutWidth();

            final boolean inBounds = this.isCoordinateValid(tmpX1, surfaceWidth) && this.isCoordinateValid(tmpY1, surfaceHeight)
                    && this.isCoordinateValid(tmpX2, surfaceWidth) && this.isCoordinateValid(tmpY2, surfaceHeight);

            if (!inBounds)
            {
                // NaN corners come from null values: a missing first corner counts as 0 and a
                // missing second corner takes the first, so a one-point annotation is clamped as a
                // point.
                float tmpMinX = !Float.isNaN(tmpX1) ? tmpX1 : 0;
                float tmpMaxX = !Float.isNaN(tmpX2) ? tmpX2 : tmpMinX;

                float tmpMinY = !Float.isNaN(tmpY1) ? tmpY1 : 0;
                float tmpMaxY = !Float.isNaN(tmpY2) ? tmpY2 : tmpMinY;

                // dx

                final float maxX = Math.max(tmpMinX, tmpMaxX);
                final float minX = Math.min(tmpMinX, tmpMaxX);

                // Whole span left of the surface: shift back until its right edge sits at 0.
                if (maxX < 0)
                {
                    deltaX -= maxX;
                }

                // Whole span right of the surface: shift back until its left edge sits at width -
                // 1; e.g. width 500, x 550..580 reduces deltaX by 51, giving 499..529.
                if (minX > surfaceWidth)
                {
                    deltaX -= minX - (surfaceWidth - 1);
                }

                // dy

                final float maxY = Math.max(tmpMinY, tmpMaxY);
                final float minY = Math.min(tmpMinY, tmpMaxY);

                // Same clamping on Y: span above the top is brought back to 0 and span below the
                // bottom to height - 1. Partial overlap is left as is.
                if (maxY < 0)
                {
                    deltaY -= maxY;
                }

                if (minY > surfaceHeight)
                {
                    deltaY -= minY - (surfaceHeight - 1);
                }
            }

            final float newX1 = x1 + deltaX;
            final float newX2 = x2 + deltaX;

            final float newY1 = y1 + deltaY;
            final float newY2 = y2 + deltaY;

            final IAxis xAxis = annotation.getXAxis();
            final IAxis yAxis = annotation.getYAxis();

            // Writing corners 0 and 2 sets all four values x1, y1, x2 and y2.
            annotation.moveBasePointTo(newX1, newY1, 0 /* (x1, y1) */, xAxis, yAxis);
            annotation.moveBasePointTo(newX2, newY2, 2 /* (x2, y2) */, xAxis, yAxis);
        }

        protected final boolean isCoordinateValid(float coordinate, int length)
        {
            return this.annotation.isCoordinateValid(coordinate, length);
        }

        /**
         * Outside only when both corners lie past the same edge, so a partly visible rectangle
         * such as x -10..20 counts as in bounds. NaN comparisons are false, so a NaN corner never
         * makes it outside on that axis.
         */
        @Override
        public boolean isInBounds(AnnotationCoordinates coordinates, IAnnotationSurface surface)
        {
            final float x1 = coordinates.pt1.x;
            final float y1 = coordinates.pt1.y;

            final float x2 = coordinates.pt2.x;
            final float y2 = coordinates.pt2.y;

            final int width = surface.getLayoutWidth();
            final int height = surface.getLayoutHeight();

            boolean outside = (x1 < 0f && x2 < 0f) || (x1 > width && x2 > width) || (y1 < 0f && y2 < 0f)
                    || (y1 > height && y2 > height);

            return !outside;
        }

        /**
         * Notifies start, delta and end in one go, so a programmatic move looks like a complete
         * drag to listeners; the delta reported is the requested one, not the clamped one.
         */
        @Override
        public void moveAnnotationTo(AnnotationCoordinates coordinates, float deltaX, float deltaY, IAnnotationSurface surface)
        {
            this.internalMoveAnnotationTo(coordinates, deltaX, deltaY, surface);

            annotation.notifyOnDragStarted();
            annotation.notifyOnDragDelta(deltaX, deltaY);
            annotation.notifyOnDragEnded();
        }

        /**
         * Forwards to the annotation's conversion using its currently resolved axes.
         */
        @Override
        public void moveBasePointTo(float x, float y, int index)
        {
            annotation.moveBasePointTo(x, y, index, annotation.getXAxis(), annotation.getYAxis());
        }

        /**
         * localX and localY are in adorner-layer space and are shifted to surface space for the
         * grip test. Grips take priority over the body; null when nothing is hit, which makes
         * onDragStarted report the drag as unhandled.
         */
        @Override
        public IAnnotationAdornerAction selectAdornerActionForPoint(float localX, float localY, IAdornerLayer parent)
        {
            final AnnotationCoordinates coordinates = this.annotation.annotationCoordinates;

            final Rect bounds = coordinates.annotationsSurfaceBounds;

            final int surfaceLeft = bounds.left;
            final int surfaceTop = bounds.top;

            final float translateX = -surfaceLeft;
            final float translateY = -surfaceTop;

            final int index = getResizingGripHitIndex(localX + translateX, localY + translateY, coordinates);

            if (index != -1)
            {
                // The resize action gets the translation so it can convert later drag points the
                // same way.
                return new ResizeAction(annotation, index, translateX, translateY);
            }
            else
            {
                if (annotation.isPointWithinBounds(localX, localY, parent))
                {
                    return new DragAction(annotation);
                }
            }

            return null;
        }
    }

    /**
     * Picks surface width or height by calculator orientation and converts with toCoordinate; a
     * missing calculator yields 0, not NaN.
     */
    private float getCoordinate(Comparable value, IAnnotationSurface surface, ICoordinateCalculator coordinateCalculator)
    {
        if (coordinateCalculator == null)
        {
            return 0;
        }

        final XyDirection xyDirection;
        final int layoutSize;

        if (coordinateCalculator.isHorizontalAxisCalculator())
        {
            xyDirection = XyDirection.XDirection;
            layoutSize = surface.getLayoutWidth();
        }
        else
        {
            xyDirection = XyDirection.YDirection;
            layoutSize = surface.getLayoutHeight();
        }

        return toCoordinate(value, layoutSize, coordinateCalculator, xyDirection);
    }

    /**
     * Each constructor forwards to the matching FrameLayout constructor and then calls init.
     */
    protected AnnotationBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * FrameLayout's four-argument constructor exists only from API level 21, hence the target
     * annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected AnnotationBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    protected AnnotationBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    protected AnnotationBase(Context context)
    {
        super(context);

        init();
    }

    /**
     * Installs the shared params so the placement strategy's writes reach the view.
     */
    private void init()
    {
        setLayoutParams(layoutParams);
    }

    /**
     * Delegates to the placement strategy, so this requires an attached annotation.
     */
    private boolean isInBounds(final AnnotationCoordinates coordinates, final IAnnotationSurface surface)
    {
        return currentPlacementStrategy.isInBounds(coordinates, surface);
    }

    /**
     * Notifies the hidden listener, if any; the listener is read into a local before the null
     * check and the call.
     */
    private void onIsHiddenChanged()
    {
        final OnAnnotationIsHiddenChangeListener listener = this.isHiddenListener;
        if (listener != null)
        {
            listener.onIsHiddenChanged(this);
        }
    }

    /**
     * The subclass hook runs before the external selection listener.
     */
    private void onSelected()
    {
        this.onAnnotationSelected();

        final OnAnnotationSelectionChangeListener listener = this.selectionListener;
        if (listener != null)
        {
            listener.onSelected(this);
        }
    }

    /**
     * Mirror of onSelected for deselection, again hook first.
     */
    private void onUnselected()
    {
        this.onAnnotationUnselected();

        final OnAnnotationSelectionChangeListener listener = this.selectionListener;
        if (listener != null)
        {
            listener.onUnselected(this);
        }
    }

    /**
     * Applies the theme's default grip as a weak value.
     */
    @Override
    public void applyThemeProvider(IThemeProvider themeProvider)
    {
        this.resizingGrip.setWeakValue(themeProvider.getDefaultAnnotationGrip());
    }

    protected void attachAdorners(final IAdornerLayer adornerLayer)
    {
        adornerLayer.safeAddAdorner(this);
    }

    /**
     * Order matters: services must be stored before the strategy manager is fetched, and
     * onStrategyManagerChanged builds the placement strategy. Nothing is added to a surface here;
     * update does that on the first refresh.
     */
    @Override
    public void attachTo(IIxveVioSurface parentSurface)
    {
        Guard.notNull(parentSurface, "target");

        this.parentSurface = parentSurface;

        this.services = parentSurface.getServices();
        this.isAttached = true;

        final IStrategyManager strategyManager = this.services.getService(IStrategyManager.class);

        this.onStrategyManagerChanged(strategyManager);

        // The theme provider is looked up from the parent surface's theme; with no provider the
        // grip stays as it was.
        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(this.parentSurface.getTheme());

        if (themeProvider != null)
        {
            this.applyThemeProvider(themeProvider);
        }
    }

    /**
     * Intentionally empty: suspension state lives in UpdateSuspender and is read by
     * getIsSuspended.
     */
    @Override
    public void decrementSuspend()
    {
    }

    /**
     * Removes itself from the surface first, since getSurface needs parentSurface, then drops the
     * strategy and the attachment state.
     */
    @Override
    public void detach()
    {
        final IAnnotationSurface surface = getSurface();
        if (surface != null)
        {
            surface.safeRemove(this);
        }

        onStrategyManagerChanged(null);

        this.parentSurface = null;

        this.services = null;
        this.isAttached = false;
    }

    protected void detachAdorners(IAdornerLayer adornerLayer)
    {
        adornerLayer.safeRemoveAdorner(this);
    }

    /**
     * Pointer events outside the annotation's bounds return false without reaching children, so
     * they fall through to views beneath.
     */
    @Override
    protected boolean dispatchGenericPointerEvent(MotionEvent event)
    {
        return isPointWithinBounds(event.getX(), event.getY()) && super.dispatchGenericPointerEvent(event);
    }

    /**
     * Same bounds filter as for generic pointer events, applied to touch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        return isPointWithinBounds(event.getX(), event.getY()) && super.dispatchTouchEvent(event);
    }

    /**
     * Inverse of toCoordinate. Since && binds tighter than ||, the condition reads Relative, or
     * RelativeX on a horizontal axis, or RelativeY on a vertical one; otherwise the axis converts
     * the pixel to a data value.
     */
    protected Comparable fromCoordinate(float coordinate, IAxis axis)
    {
        final XyDirection xyDirection = axis.isHorizontalAxis() ? XyDirection.XDirection : XyDirection.YDirection;
        final AnnotationCoordinateMode coordinateMode = getCoordinateMode();

        return coordinateMode == AnnotationCoordinateMode.Relative || coordinateMode == AnnotationCoordinateMode.RelativeX
                && xyDirection == XyDirection.XDirection || coordinateMode == AnnotationCoordinateMode.RelativeY
                && xyDirection == XyDirection.YDirection ? fromRelativeCoordinate(coordinate, axis) : axis.getDataValue(coordinate);
    }

    /**
     * Divides the pixel by the surface's width or height, e.g. 150 px on a 600 px wide surface
     * gives 0.25, boxed as a Double. This requires a surface, so the annotation must be attached.
     */
    protected Comparable fromRelativeCoordinate(float coordinate, IAxis axis)
    {
        final IAnnotationSurface surface = getSurface();
        final double normalized = coordinate / (axis.isHorizontalAxis() ? surface.getLayoutWidth() : surface.getLayoutHeight());

        return normalized;
    }

    /**
     * Null while not attached, which is what makes selection changes defer their adorner work.
     */
    protected final IAdornerLayer getAdornerLayer()
    {
        final IIxveVioSurface parentSurface = this.parentSurface;
        return parentSurface != null ? parentSurface.getAdornerLayer() : null;
    }

    public final AnnotationSurfaceEnum getAnnotationSurface()
    {
        return annotationsSurface.getValue();
    }

    @Override
    public boolean getBoundsRelativeTo(Rect childBounds, IHitTestable relativeTo)
    {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, childBounds);
    }

    @Override
    public boolean getBoundsRelativeTo(RectF childBounds, IHitTestable relativeTo)
    {
        return ViewUtil.getBoundsRelativeTo(this, relativeTo, childBounds);
    }

    public final AnnotationCoordinateMode getCoordinateMode()
    {
        return coordinateMode.getValue();
    }

    @Override
    public final XyDirection getDragDirections()
    {
        return dragDirections.getValue();
    }

    @Override
    public final boolean getIsSuspended()
    {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final IIxveVioSurface getParentSurface()
    {
        return parentSurface;
    }

    @Override
    public final XyDirection getResizeDirections()
    {
        return resizeDirections.getValue();
    }

    public final IResizingGrip getResizingGrip()
    {
        return resizingGrip.getValue();
    }

    @Override
    public final IServiceContainer getServices()
    {
        return this.services;
    }

    /**
     * Null before attach, or when the axis that hosts the chosen surface cannot be resolved; an
     * unhandled enum value throws.
     */
    protected final IAnnotationSurface getSurface()
    {
        if (this.parentSurface == null)
        {
            return null;
        }

        final AnnotationSurfaceEnum annotationSurface = getAnnotationSurface();

        switch (annotationSurface)
        {
            case AboveChart:
                return this.parentSurface.getAnnotationSurface();

            case XAxis:
                final IAxis xAxis = getXAxis();
                return xAxis != null ? xAxis.getAxisModifierSurface() : null;

            case YAxis:
                final IAxis yAxis = getYAxis();
                return yAxis != null ? yAxis.getAxisModifierSurface() : null;

            default:
                throw new IllegalArgumentException(String.format("Cannot get an annotation surface for %s", annotationSurface.name()));
        }
    }

    @Override
    public final View getView()
    {
        return this;
    }

    @Override
    public final Comparable getX1()
    {
        return this.x1.getValue();
    }

    @Override
    public final Comparable getX2()
    {
        return this.x2.getValue();
    }

    /**
     * Uses the cached axis and falls back to a lookup by the current id.
     */
    @Override
    public IAxis getXAxis()
    {
        return this.xAxis != null ? this.xAxis : getXAxis(this.xAxisId.getValue());
    }

    /**
     * Null when not attached or when the parent surface has no X axes collection.
     */
    protected final IAxis getXAxis(String xAxisId)
    {
        return isAttached ? (parentSurface.getXAxes() != null ? parentSurface.getXAxes().getAxisById(xAxisId) : null) : null;
    }

    @Override
    public final String getXAxisId()
    {
        return xAxisId.getValue();
    }

    @Override
    public final Comparable getY1()
    {
        return this.y1.getValue();
    }

    @Override
    public final Comparable getY2()
    {
        return this.y2.getValue();
    }

    @Override
    public IAxis getYAxis()
    {
        return this.yAxis != null ? this.yAxis : getYAxis(this.yAxisId.getValue());
    }

    /**
     * Same lookup as getXAxis(String) against the Y axes collection.
     */
    protected final IAxis getYAxis(String yAxisId)
    {
        return isAttached ? (parentSurface.getYAxes() != null ? parentSurface.getYAxes().getAxisById(yAxisId) : null) : null;
    }

    @Override
    public final String getYAxisId()
    {
        return yAxisId.getValue();
    }

    @Override
    public final void hide()
    {
        this.isHidden.setStrongValue(true);
    }

    /**
     * The subclass supplies the strategy for the given coordinate system; it is called on attach
     * and whenever the strategy manager changes.
     */
    protected abstract IAnnotationPlacementStrategy initPlacementStrategy(CoordinateSystem coordinateSystem);

    @Override
    public final boolean isAttached()
    {
        return this.isAttached;
    }

    /**
     * Half-open range check: with length 500, 499 passes and 500 fails; NaN always fails.
     */
    public boolean isCoordinateValid(final float coordinate, final int length)
    {
        return coordinate >= 0 && coordinate < length;
    }

    @Override
    public final boolean isEditable()
    {
        return isEditable.getValue();
    }

    @Override
    public final boolean isHidden()
    {
        return this.isHidden.getValue();
    }

    @Override
    public boolean isPointWithinBounds(float xPx, float yPx)
    {
        return ViewUtil.isPointWithinBounds(this, xPx, yPx);
    }

    @Override
    public boolean isPointWithinBounds(float xPx, float yPx, IHitTestable relativeTo)
    {
        return ViewUtil.isPointWithinBounds(this, xPx, yPx, relativeTo);
    }

    @Override
    public final boolean isSelected()
    {
        return this.isSelected.getValue();
    }

    /**
     * Posted to the UI thread, so it may be called from other threads and takes effect later.
     */
    protected void makeInvisible()
    {
        Dispatcher.postOnUiThread(this.invisibleRunnable);
    }

    protected void makeVisible()
    {
        Dispatcher.postOnUiThread(this.visibleRunnable);
    }

    /**
     * Ignored when not editable. Coordinates are rebuilt from the current values before moving so
     * the delta applies to current pixels. Both axes must resolve here. Updates are suspended
     * while the corners are rewritten, and the finally block ends the suspension even if the move
     * throws.
     */
    @Override
    public final void moveAnnotation(float xDelta, float yDelta)
    {
        if (!this.isEditable.getValue())
        {
            return;
        }

        final IUpdateSuspender updateSuspender = suspendUpdates();

        try
        {
            final ICoordinateCalculator xCoordinateCalculator = getXAxis().getCurrentCoordinateCalculator();
            final ICoordinateCalculator yCoordinateCalculator = getYAxis().getCurrentCoordinateCalculator();

            final IAnnotationSurface surface = getSurface();

            updateAnnotationCoordinates(annotationCoordinates, surface, xCoordinateCalculator, yCoordinateCalculator);

            this.currentPlacementStrategy.moveAnnotationTo(annotationCoordinates, xDelta, yDelta, surface);
        }
        finally
        {
            updateSuspender.dispose();
        }
    }

    /**
     * Ignored when not editable; suspends updates while the strategy writes the corner values.
     */
    @Override
    public final void moveBasePointTo(float xPx, float yPx, int index)
    {
        if (!isEditable())
        {
            return;
        }

        final IUpdateSuspender updateSuspender = suspendUpdates();

        try
        {
            currentPlacementStrategy.moveBasePointTo(xPx, yPx, index);
        }
        finally
        {
            updateSuspender.dispose();
        }
    }

    /**
     * With a vertical X axis the screen axes are swapped, so the pixel Y feeds the X axis and the
     * pixel X feeds the Y axis, mirroring updatePointCoordinates.
     */
    protected void moveBasePointTo(float xPx, float yPx, int index, IAxis xAxis, IAxis yAxis)
    {
        Comparable tmpX1;
        Comparable tmpY1;

        if (xAxis.isHorizontalAxis())
        {
            tmpX1 = this.fromCoordinate(xPx, xAxis);
            tmpY1 = this.fromCoordinate(yPx, yAxis);
        }
        else
        {
            tmpX1 = this.fromCoordinate(yPx, xAxis);
            tmpY1 = this.fromCoordinate(xPx, yAxis);
        }

        setXYPropertiesFromIndex(tmpX1, tmpY1, index);
    }

    /**
     * The listener field is copied to a local before the null check and the call.
     */
    protected final void notifyOnDragDelta(float dx, float dy)
    {
        final OnAnnotationDragListener dragListener = this.dragListener;
        if (dragListener != null)
        {
            dragListener.onDragDelta(this, dx, dy);
        }
    }

    protected final void notifyOnDragEnded()
    {
        if (this.dragListener != null)
        {
            this.dragListener.onDragEnded(this);
        }
    }

    protected final void notifyOnDragStarted()
    {
        if (this.dragListener != null)
        {
            this.dragListener.onDragStarted(this);
        }
    }

    /**
     * Hook for subclasses, called before the selection listener.
     */
    protected void onAnnotationSelected()
    {
    }

    protected void onAnnotationUnselected()
    {
    }

    /**
     * isLoaded is set before the deferred adorner action and the refresh, because refresh does
     * nothing unless loaded.
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        this.isLoaded = true;

        final Action1<AnnotationBase> action = this.updateAdornerAfterAnnotationLoadedAction;

        if (action != null)
        {
            action.execute(this);
            this.updateAdornerAfterAnnotationLoadedAction = null;
        }

        this.refresh();
    }

    /**
     * Alignment changes need no handling in this base.
     */
    @Override
    public void onAxisAlignmentChanged(IAxis axis, AxisAlignment oldAlignment, AxisAlignment newAlignment)
    {
        // nop
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Cleared so refresh skips work while the view is off the window.
        this.isLoaded = false;
    }

    /**
     * True only while a drag started by onDragStarted is active; otherwise the delta is ignored.
     */
    @Override
    public final boolean onDragDelta(float xDelta, float yDelta)
    {
        if (this.currentAdornerAction != null)
        {
            currentAdornerAction.onAdornerDragDelta(xDelta, yDelta);

            this.notifyOnDragDelta(xDelta, yDelta);

            return true;
        }

        return false;
    }

    /**
     * The finally block clears the action even if ending the drag throws, so the next drag starts
     * clean; listeners are only told when an action existed.
     */
    @Override
    public final void onDragEnded()
    {
        try
        {
            if (this.currentAdornerAction != null)
            {
                this.currentAdornerAction.onAdornedDragEnded();
                this.notifyOnDragEnded();
            }
        }
        finally
        {
            this.currentAdornerAction = null;
        }
    }

    /**
     * The strategy decides from the hit point whether this is a resize, a body drag or nothing;
     * listeners are told only when handled.
     */
    @Override
    public boolean onDragStarted(float localX, float localY, IAdornerLayer adornerLayer)
    {
        this.currentAdornerAction = currentPlacementStrategy.selectAdornerActionForPoint(localX, localY, adornerLayer);

        final boolean handled = this.currentAdornerAction != null;

        if (handled)
        {
            this.currentAdornerAction.onAdornerDragStarted(localX, localY);
            this.notifyOnDragStarted();
        }

        return handled;
    }

    @Override
    public void onDrawAdorner(Canvas canvas)
    {
        currentPlacementStrategy.drawAdorner(canvas);
    }

    /**
     * A null manager, passed by detach, clears the strategy; otherwise it is rebuilt for the
     * manager's current coordinate system.
     */
    @Override
    public void onStrategyManagerChanged(IStrategyManager newStrategy)
    {
        if (newStrategy != null)
        {
            final CoordinateSystem coordinateSystem = newStrategy.getCurrentCoordinateSystem();
            this.currentPlacementStrategy = this.initPlacementStrategy(coordinateSystem);
        }
        else
        {
            this.currentPlacementStrategy = null;
        }
    }

    /**
     * Non-editable annotations consume nothing. Editable ones first try selection through the
     * parent's annotation collection, and only when that fails fall back to FrameLayout handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return isEditable() && (this.trySelectAnnotation() || super.onTouchEvent(event));
    }

    /**
     * Re-resolves the cached axis by id; it may become null, in which case getXAxis falls back to
     * lookups by id.
     */
    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> data)
    {
        this.xAxis = getXAxis(getXAxisId());
    }

    @Override
    public void onXAxesDrasticallyChanged(IIxveVioSurface parentSurface)
    {
        this.xAxis = getXAxis(getXAxisId());
    }

    /**
     * Hook for subclasses, called after the X axis is re-resolved and before refresh.
     */
    protected void onXAxisIdChanged()
    {
        // nop
    }

    /**
     * Re-resolves the cached Y axis by id after the Y axis collection changes.
     */
    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> data)
    {
        this.yAxis = getYAxis(getYAxisId());
    }

    @Override
    public void onYAxesDrasticallyChanged(IIxveVioSurface parentSurface)
    {
        this.yAxis = getYAxis(getYAxisId());
    }

    protected void onYAxisIdChanged()
    {
        // nop
    }

    /**
     * Skipped while suspended, with a debug line. Otherwise it needs both window and surface
     * attachment; a missing axis gives a null calculator, and tryUpdate then does nothing.
     */
    @Override
    public final void refresh()
    {
        if (this.getIsSuspended())
        {
            IxveVioDebugLogger.instance().writeLine(TAG, "IsSuspended=true. Ignoring refresh() call");
            return;
        }

        if (this.isLoaded && this.isAttached)
        {
            final IAxis xAxis = this.getXAxis();
            final IAxis yAxis = this.getYAxis();

            final ICoordinateCalculator xCoordinateCalculator = xAxis != null ? xAxis.getCurrentCoordinateCalculator() : null;
            final ICoordinateCalculator yCoordinateCalculator = yAxis != null ? yAxis.getCurrentCoordinateCalculator() : null;

            this.tryUpdate(xCoordinateCalculator, yCoordinateCalculator);
        }
    }

    /**
     * Catches up with one refresh for the changes skipped while suspended.
     */
    @Override
    public void resumeUpdates(IUpdateSuspender updateSuspender)
    {
        this.refresh();
    }

    public final void setAnnotationsSurface(AnnotationSurfaceEnum annotationsSurface)
    {
        this.annotationsSurface.setStrongValue(annotationsSurface);
    }

    public final void setCoordinateMode(AnnotationCoordinateMode coordinateMode)
    {
        this.coordinateMode.setStrongValue(coordinateMode);
    }

    @Override
    public final void setDragDirections(XyDirection dragDirections)
    {
        this.dragDirections.setStrongValue(dragDirections);
    }

    @Override
    public final void setEditable(boolean editable)
    {
        this.isEditable.setStrongValue(editable);
    }

    @Override
    public final void setIsHidden(boolean isHidden)
    {
        this.isHidden.setStrongValue(isHidden);
    }

    @Override
    public void setOnAnnotationDragListener(OnAnnotationDragListener listener)
    {
        this.dragListener = listener;
    }

    @Override
    public void setOnAnnotationIsHiddenChangeListener(OnAnnotationIsHiddenChangeListener listener)
    {
        this.isHiddenListener = listener;
    }

    @Override
    public void setOnAnnotationSelectionChangeListener(OnAnnotationSelectionChangeListener listener)
    {
        this.selectionListener = listener;
    }

    @Override
    public final void setResizeDirections(XyDirection resizeDirections)
    {
        this.resizeDirections.setStrongValue(resizeDirections);
    }

    public final void setResizingGrip(IResizingGrip resizingGrip)
    {
        this.resizingGrip.setStrongValue(resizingGrip);
    }

    @Override
    public final void setSelected(boolean isSelected)
    {
        this.isSelected.setStrongValue(isSelected);
    }

    @Override
    public final void setX1(Comparable comparable)
    {
        this.x1.setStrongValue(comparable);
    }

    @Override
    public final void setX2(Comparable comparable)
    {
        this.x2.setStrongValue(comparable);
    }

    @Override
    public final void setXAxisId(String xAxisId)
    {
        this.xAxisId.setStrongValue(xAxisId);
    }

    /**
     * Maps a grip index to the properties it moves: 0 sets x1 and y1, 1 sets x2 and y1, 2 sets x2
     * and y2, 3 sets x1 and y2; any other index is ignored.
     */
    protected void setXYPropertiesFromIndex(Comparable tmpX1, Comparable tmpY1, int index)
    {
        switch (index)
        {
            case 0:
                setX1(tmpX1);
                setY1(tmpY1);
                break;
            case 1:
                setX2(tmpX1);
                setY1(tmpY1);
                break;
            case 2:
                setX2(tmpX1);
                setY2(tmpY1);
                break;
            case 3:
                setX1(tmpX1);
                setY2(tmpY1);
                break;
        }
    }

    @Override
    public final void setY1(Comparable comparable)
    {
        this.y1.setStrongValue(comparable);
    }

    @Override
    public final void setY2(Comparable comparable)
    {
        this.y2.setStrongValue(comparable);
    }

    @Override
    public final void setYAxisId(String yAxisId)
    {
        this.yAxisId.setStrongValue(yAxisId);
    }

    @Override
    public final void show()
    {
        this.isHidden.setStrongValue(false);
    }

    @Override
    public final IUpdateSuspender suspendUpdates()
    {
        return new UpdateSuspender(this);
    }

    /**
     * Null gives NaN. Relative modes scale a fraction by the surface size, e.g. 0.25 on an 800 px
     * surface gives 200. Otherwise the calculator maps the data value, so it is only required on
     * that path.
     */
    protected float toCoordinate(Comparable value, int size, ICoordinateCalculator coordinateCalculator, XyDirection xyDirection)
    {
        if (value == null)
        {
            return Float.NaN;
        }

        final AnnotationCoordinateMode coordinateMode = getCoordinateMode();

        if (coordinateMode == AnnotationCoordinateMode.Relative || coordinateMode == AnnotationCoordinateMode.RelativeX
                && xyDirection == XyDirection.XDirection || coordinateMode == AnnotationCoordinateMode.RelativeY
                && xyDirection == XyDirection.YDirection)
        {
            final double doubleValue = ComparableUtil.toDouble(value) * size;

            return (float) doubleValue;
        }

        final double doubleValue = ComparableUtil.toDouble(value);
        return coordinateCalculator.getCoordinate(doubleValue);
    }

    @Override
    public boolean translatePoint(PointF pivotPoint, IHitTestable relativeTo)
    {
        return ViewUtil.translatePoint(this, pivotPoint, relativeTo);
    }

    /**
     * False when not attached; the parent's annotation collection decides the selection.
     */
    protected final boolean trySelectAnnotation()
    {
        return this.parentSurface != null && this.parentSurface.getAnnotations().trySelectAnnotation(this);
    }

    /**
     * Both calculators are needed, since corners use one per direction.
     */
    protected void tryUpdate(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator)
    {
        if (xCoordinateCalculator != null && yCoordinateCalculator != null)
        {
            update(xCoordinateCalculator, yCoordinateCalculator);
        }
    }

    /**
     * Needs a surface, and adds the view to it so the first refresh also inserts the annotation.
     * Coordinates are cleared and rebuilt before the bounds test.
     */
    protected void update(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator)
    {
        final IAnnotationSurface surface = getSurface();

        if (surface == null)
        {
            return;
        }

        surface.safeAdd(this);

        final AnnotationCoordinates coordinates = this.annotationCoordinates;
        coordinates.clear();

        updateAnnotationCoordinates(coordinates, surface, xCoordinateCalculator, yCoordinateCalculator);

        // !!! Apply coordinates change before hiding/showing. Coordinates might be a basis for it.

        if (this.isInBounds(coordinates, surface))
        {
            // A hidden annotation that is in bounds is left untouched, neither placed nor shown;
            // being out of bounds hides it either way.
            if (!isHidden())
            {
                updateAnnotationPlacement();
                makeVisible();
            }
        }
        else
        {
            makeInvisible();
        }
    }

    /**
     * Caches the given axes, which must be non-null, then updates with their current calculators.
     */
    @Override
    public void update(IAxis xAxis, IAxis yAxis)
    {
        this.xAxis = xAxis;
        this.yAxis = yAxis;

        update(xAxis.getCurrentCoordinateCalculator(), yAxis.getCurrentCoordinateCalculator());
    }

    /**
     * Repaints the adorner layer so grips follow the new placement; nothing happens when there is
     * no layer.
     */
    @Override
    public void updateAdorner()
    {
        final IAdornerLayer adornerLayer = this.getAdornerLayer();

        if (adornerLayer != null)
        {
            adornerLayer.postInvalidate();
        }
    }

    protected void updateAnnotationCoordinates(AnnotationCoordinates coordinates, IAnnotationSurface surface,
            ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator)
    {
        // Copies the surface's layout rect so grips and hit tests can convert between
        // surface-relative and adorner-layer coordinates.
        coordinates.annotationsSurfaceBounds.set(surface.getLayoutRect());

        final Comparable tmpX1 = this.x1.getValue();
        final Comparable tmpY1 = this.y1.getValue();

        final Comparable tmpX2 = this.x2.getValue();
        final Comparable tmpY2 = this.y2.getValue();

        final PointF pt1 = coordinates.pt1;
        final PointF pt2 = coordinates.pt2;

        this.updatePointCoordinates(pt1, tmpX1, tmpY1, surface, xCoordinateCalculator, yCoordinateCalculator);
        this.updatePointCoordinates(pt2, tmpX2, tmpY2, surface, xCoordinateCalculator, yCoordinateCalculator);

        // Both calculators are dereferenced here for their offsets, so callers must pass non-null
        // ones.
        coordinates.offset.set(xCoordinateCalculator.getCoordinatesOffset(), yCoordinateCalculator.getCoordinatesOffset());
    }

    /**
     * Placement writes the shared layout params from the current coordinates, then the adorner is
     * repainted to match.
     */
    protected void updateAnnotationPlacement()
    {
        currentPlacementStrategy.placeAnnotation(annotationCoordinates, layoutParams);
        updateAdorner();
    }

    /**
     * value1 is converted with the X calculator and value2 with the Y calculator, each against the
     * matching surface width or height.
     */
    protected void updatePointCoordinates(PointF point, Comparable value1, Comparable value2, IAnnotationSurface surface,
            ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator)
    {
        final float x = getCoordinate(value1, surface, xCoordinateCalculator);
        final float y = getCoordinate(value2, surface, yCoordinateCalculator);

        // a vertical x-axis swaps the screen coordinates
        final boolean isPolar = xCoordinateCalculator != null && !xCoordinateCalculator.isHorizontalAxisCalculator();

        if (isPolar)
        {
            point.set(y, x);
        }
        else
        {
            point.set(x, y);
        }
    }
}
