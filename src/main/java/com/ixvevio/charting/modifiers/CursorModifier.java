/*
 * Cursor modifier that adds a crosshair to the tooltip-and-axis-label base, drawn by a separate
 * drawable behavior and styled through its own Paint from the theme's cursor line style. Each
 * master and slave touch-down, move and up handler first runs the base handler and then passes the
 * point to the crosshair behavior as begin, update or end. Slave points are moved down by the
 * modifier surface height before they reach the crosshair. updateCurrentPoint sets the tooltip
 * anchor to the midpoint of two pointers, or to the single touch point shifted by offset,
 * customPointOffset and markerPlacement, and then translates it relative to the modifier surface.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.Paint;
import android.graphics.PointF;

import com.ixvevio.charting.modifiers.behaviors.AxisTooltipsBehavior;
import com.ixvevio.charting.modifiers.behaviors.CursorCrosshairDrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.CursorTooltipBehavior;
import com.ixvevio.charting.modifiers.behaviors.DrawableBehavior;
import com.ixvevio.charting.modifiers.behaviors.ModifierBehavior;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IDisplayMetricsTransformer;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

@SuppressWarnings("unused")
public class CursorModifier extends TooltipModifierWithAxisLabelsBase
{
	/** Distance between the tooltip and the touch point */
	protected float offset = 50;
	/**
	 * Associated with Custom position Defines area below/above of which tooltip
	 * should be shown
	 */
	protected PointF customPointOffset = null;
	/** Shown position tells us position of dependent tooltip over/near SeriesMarker */
	protected Placement markerPlacement = Placement.Top;
	/** Tooltip position */
	protected TooltipPosition tooltipPosition = TooltipPosition.TopRight;
	/**
	 * Filled from the theme's cursor line style in applyThemeProvider; getCrosshairPaint returns
	 * this same instance, not a copy.
	 */
	private final Paint crosshairPaint = new Paint();
	/** Draws lines over plot area */
	private final DrawableBehavior<?> crosshairDrawableBehavior;

	/**
	 * Hands cursor-specific tooltip and axis-tooltip behaviors to the base, then creates the
	 * crosshair behavior that this class drives itself.
	 */
	public CursorModifier()
	{
		super(new CursorTooltipBehavior<CursorModifier>(CursorModifier.class), new AxisTooltipsBehavior<CursorModifier>(
				CursorModifier.class));
		crosshairDrawableBehavior = new CursorCrosshairDrawableBehavior<CursorModifier>(CursorModifier.class);
	}

	@Override
	public void applyThemeProvider(final IThemeProvider themeProvider)
	{
		super.applyThemeProvider(themeProvider);

		// Runs from inside super.attachTo, so the crosshair behavior receives the theme before it
		// is attached in attachTo below.
		themeProvider.getCursorLineStyle().initPaint(crosshairPaint);
		crosshairDrawableBehavior.applyThemeProvider(themeProvider);
	}

	@Override
	public void attachTo(final IIxveVioSurface target)
	{
		super.attachTo(target);

		// Done after super.attachTo so that this modifier already holds its surface and services
		// when the behavior attaches to it.
		ModifierBehavior.attachTo(crosshairDrawableBehavior, this, true);
	}

	@Override
	protected void clearAll()
	{
		// Clears the crosshair together with whatever the base clears.
		super.clearAll();
		crosshairDrawableBehavior.clear();
	}

	@Override
	public void detach()
	{
		// Reverses attachTo: the behavior detaches while this modifier still holds its surface,
		// and only then does the base clear it.
		crosshairDrawableBehavior.detach();
		super.detach();
	}

	public final Paint getCrosshairPaint()
	{
		return crosshairPaint;
	}

	public final PointF getCustomPointOffset()
	{
		return customPointOffset;
	}

	public final Placement getMarkerPlacement()
	{
		return markerPlacement;
	}

	public final float getOffset()
	{
		return offset;
	}

	public final TooltipPosition getTooltipPosition()
	{
		return tooltipPosition;
	}

	@Override
	protected void handleMasterTouchDownEvent(final PointF pt)
	{
		super.handleMasterTouchDownEvent(pt);
		crosshairDrawableBehavior.onBeginUpdate(pt);
	}

	@Override
	protected void handleMasterTouchMoveEvent(final PointF pt)
	{
		super.handleMasterTouchMoveEvent(pt);
		crosshairDrawableBehavior.onUpdate(pt);
	}

	@Override
	protected void handleMasterTouchUpEvent(final PointF pt)
	{
		super.handleMasterTouchUpEvent(pt);
		crosshairDrawableBehavior.onEndUpdate(pt);
	}

	@Override
	protected void handleSlaveTouchDownEvent(final PointF pt)
	{
		super.handleSlaveTouchDownEvent(pt);

		// The base handler has already run with the unshifted point; pt is then moved in place, so
		// a point (120, 40) on a 300-high modifier surface becomes (120, 340) for the crosshair
		// and for the caller. getModifierSurface is null while detached.
		pt.offset(0, getModifierSurface().getHeight());
		crosshairDrawableBehavior.onBeginUpdate(pt);
	}

	@Override
	protected void handleSlaveTouchMoveEvent(final PointF pt)
	{
		super.handleSlaveTouchMoveEvent(pt);

		// Same downward shift by the surface height as on touch-down.
		pt.offset(0, getModifierSurface().getHeight());
		crosshairDrawableBehavior.onUpdate(pt);
	}

	@Override
	protected void handleSlaveTouchUpEvent(final PointF pt)
	{
		super.handleSlaveTouchUpEvent(pt);

		// Same downward shift by the surface height as on touch-down.
		pt.offset(0, getModifierSurface().getHeight());
		crosshairDrawableBehavior.onEndUpdate(pt);
	}

	public final void setCustomPointOffset(final PointF customPointOffset)
	{
		this.customPointOffset = customPointOffset;
	}

	public void setMarkerPlacement(final Placement markerPlacement)
	{
		this.markerPlacement = markerPlacement;
	}

	public final void setOffset(final float offset_)
	{
		offset = offset_;
	}

	public final void setTooltipPosition(final TooltipPosition tooltipPosition_)
	{
		tooltipPosition = tooltipPosition_;
	}

	@Override
	protected void updateCurrentPoint(final PointF currentPoint, final ModifierTouchEventArgs originalTouchEvent)
	{
		PointF shiftedPoint;
		// With exactly two pointers the anchor is the helper's midpoint of the two, for example
		// (100, 200) and (300, 400) give (200, 300), and no offset is applied. Any other pointer
		// count uses the first pointer's position and shifts it.
		if (originalTouchEvent.e.getPointerCount() == 2)
		{
			shiftedPoint = ShiftTooltipHelper.getMidpoint(
					originalTouchEvent.e.getX(0), originalTouchEvent.e.getY(0),
					originalTouchEvent.e.getX(1), originalTouchEvent.e.getY(1));
		}
		else
		{
			shiftedPoint = new PointF(originalTouchEvent.e.getX(), originalTouchEvent.e.getY());

			// Needs the display metrics transformer from the services, which are null while
			// detached; customPointOffset may be null, its default.
			ShiftTooltipHelper.shiftPoint(shiftedPoint,
					getServices().getService(IDisplayMetricsTransformer.class), customPointOffset, markerPlacement,
					offset);
		}

		// The result is copied into the caller's currentPoint, which is then handed to the surface
		// for translation relative to the modifier surface.
		currentPoint.set(shiftedPoint.x, shiftedPoint.y);
		getPointRelativeTo(currentPoint, getModifierSurface());
	}
}
