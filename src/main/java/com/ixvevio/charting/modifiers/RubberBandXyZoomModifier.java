/*
 * Lets the user drag a rectangle over the chart and zooms the axes to it when the finger lifts.
 * Touch down records a clipped start point and shows a RectView on the modifier surface. Touch
 * move resizes it through the shared rectBounds and layout params, and touch up removes the view
 * and zooms only when the drag was longer than minDragSensitivity. Zooming clones each axis's
 * visible range, narrows it with the axis interactivity helper and animates to it, all inside
 * suspended surface updates. The fill and stroke paints are shared with the RectView and repainted
 * whenever their styles change, and attachTo must run before any touch arrives.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.RectUtil;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisInteractivityHelper;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.PointUtil;

import java.util.HashMap;
import java.util.List;

public class RubberBandXyZoomModifier extends TouchModifierBase {
	/**
	 * True from an accepted touch down until touch up. Move and up events are ignored while it is
	 * false, and a second touch down is refused while it is true.
	 */
	private boolean isDragging;
	/**
	 * Created in attachTo and null after detach; it is added to the modifier surface during a drag
	 * and removed at touch up.
	 */
	private RectView rectView;

	private boolean isAnimated = true;
	private boolean isXAxisOnly = false;

	private boolean zoomExtentsY = false;

	/**
	 * Reused touch points in modifier-surface coordinates, each clipped to the surface layout
	 * size: start comes from touch down, current from the latest move and end from touch up.
	 */
	private final PointF startPoint = new PointF(), endPoint = new PointF(), current = new PointF();
	private double minDragSensitivity = 10d; // minimal drag distance in pixels between start and end points;
											 // drags not longer than this do not zoom
	private final Rect rectBounds = new Rect();

	/**
	 * Scratch point reused by every touch handler to hold the event position after it is converted
	 * relative to the modifier surface.
	 */
	private final PointF transformedTouchPoint = new PointF();
	/**
	 * A single layout-params instance, rewritten in place on each update and passed to safeAdd to
	 * position the band.
	 */
	private final CanvasLayout.LayoutParams rectViewLayoutProperties = new CanvasLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

	/**
	 * Copies the pen style into the shared stroke paint, and a RectView that already exists
	 * repaints at once.
	 */
	private final SmartProperty<PenStyle> rubberBandStrokeStyle = new SmartProperty<PenStyle>(new SmartProperty.IPropertyChangeListener() {
		@Override
		public void onPropertyChanged(Object oldValue, Object newValue) {
			PenStyle newStyle = (PenStyle) newValue;

			if (newStyle != null) {
				newStyle.initPaint(rubberBandStroke);
			} else {
				// do not initialize stroke with null style, simply make the stroke transparent
				rubberBandStroke.setColor(Color.TRANSPARENT);
			}

			if (rectView != null) {
				rectView.invalidate();
			}
		}
	});

	private final SmartProperty<BrushStyle> rubberBandFillStyle = new SmartProperty<BrushStyle>(new SmartProperty.IPropertyChangeListener() {
		@Override
		public void onPropertyChanged(Object oldValue, Object newValue) {
			BrushStyle newStyle = (BrushStyle) newValue;

			if (newStyle != null) {
				// The brush receives the band bounds as they stand when the style changes; a later
				// drag does not reinitialise the fill.
				newStyle.initPaint(rubberBandFill, rectBounds.left, rectBounds.top, rectBounds.width(), rectBounds.height());
			} else {
				// do not initialize fill with null style, simply make the fill transparent
				rubberBandFill.setColor(Color.TRANSPARENT);
			}

			if (rectView != null) {
				rectView.invalidate();
			}
		}
	});

	private final Paint rubberBandFill = new Paint();
	private final Paint rubberBandStroke = new Paint();

	public RubberBandXyZoomModifier() {
	}

	@Override
	public void applyThemeProvider(IThemeProvider themeProvider) {
		super.applyThemeProvider(themeProvider);

		rubberBandFillStyle.setWeakValue(themeProvider.getRubberBandFillStyle());
		rubberBandStrokeStyle.setWeakValue(themeProvider.getRubberBandStrokeStyle());
	}

	@Override
	public void attachTo(final IIxveVioSurface parentSurface) {
		super.attachTo(parentSurface);

		// The view holds the same two paint objects, so later style changes reach it without
		// calling these setters again.
		rectView = new RubberBandXyZoomModifier.RectView(parentSurface.getContext());
		rectView.setFill(rubberBandFill);
		rectView.setStroke(rubberBandStroke);
	}

	@Override
	public void detach() {
		final IChartModifierSurface surface = getModifierSurface();
		if (surface != null) {
			// Removes the band view if it is on the surface, before the reference is dropped.
			clearReticule(surface);
		}

		rectView = null;

		super.detach();
	}

	public final boolean getIsAnimated() {
		return isAnimated;
	}

	public final boolean getIsXAxisOnly() {
		return isXAxisOnly;
	}

	public final double getMinDragSensitivity() {
		return minDragSensitivity;
	}

	public final BrushStyle getRubberBandFillStyle() {
		return rubberBandFillStyle.getValue();
	}

	public final PenStyle getRubberBandStrokeStyle() {
		return rubberBandStrokeStyle.getValue();
	}

	public final boolean getZoomExtentsY() {
		return zoomExtentsY;
	}

	@Override
	protected boolean onTouchDown(final ModifierTouchEventArgs e) {
		if (isDragging) {
			return false;
		}

		final IChartModifierSurface modifierSurface = getModifierSurface();

		if (modifierSurface == null) {
			return false;
		}

		final MotionEvent motionEvent = e.e;
		transformedTouchPoint.set(motionEvent.getX(), motionEvent.getY());

		// Converts the raw event position into modifier-surface coordinates in place.
		getPointRelativeTo(transformedTouchPoint, modifierSurface);

		// A touch that starts outside the source bounds is not claimed, and isDragging stays
		// false, so the following move and up events are ignored.
		if (!e.isInSourceBounds) {
			return false;
		}

		startPoint.set(transformedTouchPoint);

		// Clipping to the surface layout size keeps the band from starting outside the surface.
		PointUtil.clipToBounds(startPoint, modifierSurface.getLayoutWidth(), modifierSurface.getLayoutHeight());

		isDragging = true;

		// The band starts as a zero-size rectangle at the start point.
		RectUtil.updateRect(rectBounds, startPoint.x, startPoint.y, startPoint.x, startPoint.y);

		// Adds the band view to the surface at its new position; touch move repeats this on every
		// event.
		updateLayoutLayoutParams(modifierSurface);

		return true;
	}

	@Override
	protected boolean onTouchMove(final ModifierTouchEventArgs e) {
		if (!isDragging) {
			return false;
		}

		final IChartModifierSurface modifierSurface = getModifierSurface();

		if (modifierSurface == null) {
			return false;
		}

		final MotionEvent motionEvent = e.e;
		transformedTouchPoint.set(motionEvent.getX(), motionEvent.getY());

		getPointRelativeTo(transformedTouchPoint, modifierSurface);

		current.set(transformedTouchPoint);
		PointUtil.clipToBounds(current, modifierSurface.getLayoutWidth(), modifierSurface.getLayoutHeight());

		// The band spans from the fixed start point to the latest clipped position.
		RectUtil.updateRect(rectBounds, startPoint.x, startPoint.y, current.x, current.y);

		updateLayoutLayoutParams(modifierSurface);

		return true;
	}

	@Override
	protected boolean onTouchUp(final ModifierTouchEventArgs e) {
		if (!isDragging) {
			return false;
		}

		final IChartModifierSurface modifierSurface = getModifierSurface();

		if (modifierSurface == null) {
			return false;
		}

		final MotionEvent motionEvent = e.e;
		transformedTouchPoint.set(motionEvent.getX(), motionEvent.getY());

		getPointRelativeTo(transformedTouchPoint, modifierSurface);

		endPoint.set(transformedTouchPoint);
		PointUtil.clipToBounds(endPoint, modifierSurface.getLayoutWidth(), modifierSurface.getLayoutHeight());

		// The final rectangle is computed before the view is removed, and performZoom uses it.
		RectUtil.updateRect(rectBounds, startPoint.x, startPoint.y, endPoint.x, endPoint.y);

		// Before we do something kill the rect!
		clearReticule(modifierSurface);
		// Cleared before zooming, so the gesture is over even if the zoom returns early or logs an
		// exception.
		isDragging = false;

		// The straight-line distance must exceed the threshold strictly. From (100,100) to
		// (106,108) is exactly 10, so with the default of 10 no zoom happens and the event is left
		// unhandled.
		if (PointUtil.distance(startPoint.x, startPoint.y, endPoint.x, endPoint.y) > getMinDragSensitivity()) {
			performZoom(rectBounds);

			return true;
		}

		return false;
	}

	private void clearReticule(final IChartModifierSurface surface) {
		surface.safeRemove(rectView);
	}

	private void performZoom(final Rect rect) {
		IxveVioDebugLogger.instance().writeLine(TAG, "Perform Zoom on rect %s", rect);

		final List<IAxis> xAxes = getXAxes();
		final List<IAxis> yAxes = getYAxes();

		// Nothing happens unless both X and Y axes exist.
		if (!ListUtil.isNullOrEmpty(xAxes) && !ListUtil.isNullOrEmpty(yAxes)) {
			try {
				// Axis changes are batched under suspended updates. The finally block closes the
				// suspender even when a zoom throws, and the outer catch logs any exception
				// instead of passing it up to the touch handler.
				final IUpdateSuspender suspender = getParentSurface().suspendUpdates();
				try {
					final HashMap<String, ICoordinateCalculator> newCoords = new HashMap<String, ICoordinateCalculator>();

					for (IAxis xAxis : xAxes) {
						// Only X axes with the same orientation as getXAxis() are zoomed and
						// collected; the rest keep their range.
						if (xAxis.isHorizontalAxis() != getXAxis().isHorizontalAxis()) {
							// if both the current axis and the reference axis do not have the same orientation, then filter-out this axis
							continue;
						}

						IRange xRange = performZoomOnAxis(xAxis, rect);

						// Null or zero ranges are left out of the map, so getWindowedYRange
						// receives no calculator for those axes.
						if (xRange != null && !xRange.getIsZero()) {
							newCoords.put(xAxis.getAxisId(), xAxis.createCoordinateCalculatorFrom(xRange));
						}
					}

					// X-only mode leaves the Y axes untouched unless zoomExtentsY is set; then
					// each Y axis animates to the range it reports for the new X calculators.
					// Outside X-only mode, every Y axis is zoomed to the rectangle too.
					if (getIsXAxisOnly()) {
						if (getZoomExtentsY()) {
							for (final IAxis yAxis : yAxes) {
								final IRange yRange = yAxis.getWindowedYRange(newCoords);

								// The animation lasts 500 ms when animated and 0 otherwise, the
								// same as in performZoomOnAxis.
								yAxis.animateVisibleRangeTo(yRange, getIsAnimated() ? 500L : 0L);
							}
						}
					} else {
						for (final IAxis yAxis : yAxes) {
							performZoomOnAxis(yAxis, rect);
						}
					}
				} finally {
					if (suspender != null) {
						suspender.close();
					}
				}
			} catch (Exception ex) {
				IxveVioDebugLogger.instance().handleException(ex);
			}
		}
	}

	public final RubberBandXyZoomModifier setIsAnimated(boolean isAnimated) {
		this.isAnimated = isAnimated;

		return this;
	}

	public final RubberBandXyZoomModifier setIsXAxisOnly(boolean isXAxisOnly) {
		this.isXAxisOnly = isXAxisOnly;

		return this;
	}

	public final RubberBandXyZoomModifier setMinDragSensitivity(double minDragSensitivity) {
		this.minDragSensitivity = minDragSensitivity;

		return this;
	}

	public final void setRubberBandFillStyle(BrushStyle style) {
		rubberBandFillStyle.setStrongValue(style);
	}

	public final void setRubberBandStrokeStyle(PenStyle style) {
		rubberBandStrokeStyle.setStrongValue(style);
	}

	public final void setZoomExtentsY(boolean value) {
		zoomExtentsY = value;
	}

	private IRange performZoomOnAxis(IAxis axis, Rect rect) {
		// Example: a band with left 50 and right 150 passes 50 and 150 on a horizontal axis; a
		// band with top 100 and bottom 300 passes 300 and 100 on a vertical axis.
		float minCoord = axis.isHorizontalAxis() ? rect.left : rect.bottom; // for vertical axes the bottom edge of the rect is the start coordinate
		float maxCoord = axis.isHorizontalAxis() ? rect.right : rect.top;

		return performZoomOnAxis(axis, minCoord, maxCoord);
	}

	private IRange performZoomOnAxis(IAxis axis, float minCoord, float maxCoord) {
		if (axis == null) {
			return null;
		}

		final IAxisInteractivityHelper zoomionHelper = axis.getCurrentInteractivityHelper();
		if (zoomionHelper == null) {
			return null;
		}

		// The visible range is cloned, so the helper narrows a copy and the axis changes only
		// through the animation call.
		IRange range = RangeFactory.clone(axis.getVisibleRange());

		// The max coordinate is reduced by one pixel before zooming, so 50 and 150 become 50 and
		// 149.
		zoomionHelper.zoom(range, minCoord, maxCoord - 1);

		// The zoomed range is returned so that performZoom can build coordinate calculators from
		// it.
		axis.animateVisibleRangeTo(range, getIsAnimated() ? 500L : 0L);

		return range;
	}

	private void updateLayoutLayoutParams(final IChartModifierSurface surface) {
		// In X-only mode the band covers the whole surface in the other direction. With a
		// horizontal X axis and bounds of left 40 and width 60, it gets left 40, top 0, width 60
		// and MATCH_PARENT height. With a vertical X axis it spans the full width at the rect's
		// top and height.
		if (getIsXAxisOnly()) {
			if (getXAxis().isHorizontalAxis()) {
				rectViewLayoutProperties.setLeft(rectBounds.left);
				rectViewLayoutProperties.setTop(0);
				rectViewLayoutProperties.setWidth(rectBounds.width());
				rectViewLayoutProperties.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				rectViewLayoutProperties.setLeft(0);
				rectViewLayoutProperties.setTop(rectBounds.top);
				rectViewLayoutProperties.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				rectViewLayoutProperties.setHeight(rectBounds.height());
			}
		} else {
			rectViewLayoutProperties.setLeft(rectBounds.left);
			rectViewLayoutProperties.setTop(rectBounds.top);
			rectViewLayoutProperties.setWidth(rectBounds.width());
			rectViewLayoutProperties.setHeight(rectBounds.height());
		}

		// safeAdd is called on every down and move with the same view, so it both shows the band
		// and repositions it.
		surface.safeAdd(rectView, rectViewLayoutProperties);
	}

	private static final class RectView extends View {
		public RectView(Context context) {
			super(context);
		}

		private Paint fill;
		private Paint stroke;

		public Paint getFill() {
			return fill;
		}

		public Paint getStroke() {
			return stroke;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// Both rectangles are drawn in view-local coordinates across the whole canvas; a null
			// paint skips its rectangle.
			final int height = canvas.getHeight();
			final int width = canvas.getWidth();

			final Paint fill = this.getFill();
			if (fill != null) {
				canvas.drawRect(0, 0, width, height, fill);
			}

			final Paint stroke = this.getStroke();
			if (stroke != null) {
				// The stroke rectangle starts at (1,1), one pixel in from the fill's top-left
				// corner.
				canvas.drawRect(1, 1, width, height, stroke);
			}
		}

		public void setFill(Paint fill) {
			this.fill = fill;

			this.invalidate();
		}

		public void setStroke(Paint stroke) {
			this.stroke = stroke;

			this.invalidate();
		}
	}
}
