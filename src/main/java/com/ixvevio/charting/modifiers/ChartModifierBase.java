/*
 * Base for chart modifiers. attachTo stores the target surface and its services, marks the
 * modifier attached and applies the theme provider for the surface's theme; detach clears the
 * surface, the services and the attached flag. Most accessors forward to the parent surface only
 * while attached and return null or an empty list otherwise, so subclasses can call them at any
 * time without checking the surface. The surface-change, touch and theme callbacks are empty hooks
 * for subclasses to override. setIsEnabled reports real changes through onIsEnabledChanged.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.graphics.PointF;

import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.Predicates;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.core.utility.touch.IReceiveMotionEvents;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;
import com.ixvevio.core.utility.touch.ReceiveMotionEventsBase;
import com.ixvevio.drawing.utility.RenderedMessage;

import java.util.Collections;
import java.util.List;

public abstract class ChartModifierBase extends ReceiveMotionEventsBase implements IChartModifier // NOPMD
{
	/**
	 * Simple name of the runtime class, so each subclass gets its own value; it is declared before
	 * eventsGroupTag, so it is already set when that field copies it.
	 */
	protected final String TAG = this.getClass().getSimpleName();

	/**
	 * Looks up, in a modifier group, the child whose tag equals the given modifier's events group
	 * tag, and returns it only if its runtime class is exactly the modifier's class; a subclass,
	 * another type, a missing child or a receiver that is not an IModifierGroup all yield null.
	 * The unchecked cast relies on that exact class match.
	 */
	@SuppressWarnings("unchecked")
	protected static <T extends IChartModifier> T getMasterModifier(final T modifier,
			final IReceiveMotionEvents receiveMotionEvents)
	{
		if (receiveMotionEvents instanceof IModifierGroup)
		{
			final IModifierGroup modifierGroup = (IModifierGroup) receiveMotionEvents;
			final IChartModifier master = modifierGroup.getChildModifierByTag(modifier.getEventsGroupTag());

			return master != null && master.getClass() == modifier.getClass() ? (T) master : null;
		}

		return null;
	}

	/**
	 * Set through the chainable setReceiveHandledEvents and read through getReceiveHandledEvents.
	 */
	private boolean receiveHandledEvents;
	private boolean isEnabled = true;
	/**
	 * True only between attachTo and detach; each surface-forwarding accessor checks it before
	 * touching parentSurface.
	 */
	private boolean isAttached;
	private IIxveVioSurface parentSurface;
	private IServiceContainer services;
	/**
	 * Defaults to the class simple name, so two modifiers of the same class share a tag unless
	 * setEventsGroupTag changes it; getMasterModifier pairs modifiers by this tag.
	 */
	private String eventsGroupTag = TAG;

	/**
	 * Empty hook; attachTo calls it once the surface and services are stored, so overrides can
	 * already use them.
	 */
	@Override
	public void applyThemeProvider(final IThemeProvider themeProvider)
	{
	}

	@Override
	public void attachTo(final IIxveVioSurface target)
	{
		Guard.notNull(target, "target");

		parentSurface = target;
		services = parentSurface.getServices();
		isAttached = true;

		// When ThemeManager returns null for the surface's theme, no provider is applied and the
		// modifier keeps its current styling.
		final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
		if (themeProvider != null)
		{
			applyThemeProvider(themeProvider);
		}
	}

	@Override
	public void detach()
	{
		// Clearing all three fields together keeps isAttached in step with parentSurface, which
		// the guarded accessors depend on.
		parentSurface = null;
		services = null;
		isAttached = false;
	}

	@Override
	public final Context getContext()
	{
		return isAttached ? parentSurface.getContext() : null;
	}

	@Override
	public String getEventsGroupTag()
	{
		return eventsGroupTag;
	}

	@Override
	public final boolean getIsEnabled()
	{
		return isEnabled;
	}

	@Override
	public final IChartModifierSurface getModifierSurface()
	{
		return isAttached ? parentSurface.getModifierSurface() : null;
	}

	@Override
	public final IIxveVioSurface getParentSurface()
	{
		return parentSurface;
	}

	/**
	 * Passes point to parentSurface.translatePoint and returns its boolean. Unlike the other
	 * accessors it does not check isAttached, so it needs an attached modifier or it throws
	 * NullPointerException.
	 */
	public final boolean getPointRelativeTo(final PointF point, final IHitTestable relativeTo)
	{
		return parentSurface.translatePoint(point, relativeTo);
	}

	@Override
	public final boolean getReceiveHandledEvents()
	{
		return receiveHandledEvents;
	}

	@Override
	public final List<IRenderableSeries> getRenderableSeries()
	{
		return isAttached
				? parentSurface.getRenderableSeries()
				: Collections.<IRenderableSeries> emptyList();
	}

	protected final IRenderableSeriesArea getRenderableSeriesArea()
	{
		return isAttached ? parentSurface.getRenderableSeriesArea() : null;
	}

	@Override
	public final IServiceContainer getServices()
	{
		return services;
	}

	@Override
	public final List<IAxis> getXAxes()
	{
		return isAttached
				? parentSurface.getXAxes()
				: Collections.<IAxis> emptyList();
	}

	/**
	 * Picks the single axis matching the primary-axis predicate; null when detached or when the
	 * collection is null or empty.
	 */
	@Override
	public IAxis getXAxis()
	{
		if (!isAttached)
		{
			return null;
		}

		final AxisCollection xAxes = parentSurface.getXAxes();

		return !ListUtil.isNullOrEmpty(xAxes)
				? ListUtil.single(xAxes, Predicates.PRIMARY_AXIS_PREDICATE)
				: null;
	}

	/**
	 * Looks up an X axis by id with no primary-axis filter; null when detached or when the surface
	 * has no collection.
	 */
	protected final IAxis getXAxis(final String axisId)
	{
		if (!isAttached)
		{
			return null;
		}

		final AxisCollection xAxes = parentSurface.getXAxes();

		return xAxes != null ? xAxes.getAxisById(axisId) : null;
	}

	@Override
	public final List<IAxis> getYAxes()
	{
		return isAttached
				? parentSurface.getYAxes()
				: Collections.<IAxis> emptyList();
	}

	/**
	 * Same lookup as getXAxis, over the Y axes.
	 */
	@Override
	public IAxis getYAxis()
	{
		if (!isAttached)
		{
			return null;
		}

		final AxisCollection yAxes = parentSurface.getYAxes();

		return !ListUtil.isNullOrEmpty(yAxes)
				? ListUtil.single(yAxes, Predicates.PRIMARY_AXIS_PREDICATE)
				: null;
	}

	protected final IAxis getYAxis(final String axisId)
	{
		if (!isAttached)
		{
			return null;
		}

		final AxisCollection yAxes = parentSurface.getYAxes();

		return yAxes != null ? yAxes.getAxisById(axisId) : null;
	}

	@Override
	public final boolean isAttached()
	{
		return isAttached;
	}

	/**
	 * Tests the point against this modifier's own surface or, when the event came from a
	 * ModifierGroup and overrideSourceMode is false, against that group's surface. Returns false
	 * when the chosen surface is null, as it is for this modifier while detached.
	 */
	protected boolean isWithinSourceBounds(final float x, final float y, final boolean overrideSourceMode,
			final IReceiveMotionEvents sourceModifier)
	{
		IChartModifierSurface modifierSurface = getModifierSurface();
		if (!overrideSourceMode && sourceModifier instanceof ModifierGroup)
		{
			modifierSurface = ((ModifierGroup) sourceModifier).getModifierSurface();
		}

		return modifierSurface != null && modifierSurface.isPointWithinBounds(x, y);
	}

	@Override
	public void onAnnotationsCollectionChanged(final CollectionChangedEventArgs<IAnnotation> data)
	{
	}

	@Override
	public void onAnnotationsDrasticallyChanged(final IIxveVioSurface surface)
	{
	}

	@Override
	public void onGenericMotion(final ModifierTouchEventArgs args)
	{
	}

	/**
	 * Called by setIsEnabled only when the value actually changes, with the new value.
	 */
	protected void onIsEnabledChanged(final boolean newIsEnabled)
	{
	}

	@Override
	public void onParentSurfaceResized(final ResizedMessage resizedMessage)
	{
	}

	@Override
	public void onRenderSurfaceRendered(final RenderedMessage renderedMessage)
	{
	}

	@Override
	public void onRenderableSeriesCollectionChanged(final CollectionChangedEventArgs<IRenderableSeries> data)
	{
	}

	@Override
	public void onRenderableSeriesDrasticallyChanged(final IIxveVioSurface surface)
	{
	}

	@Override
	public void onSelectedSeriesCollectionChanged(final CollectionChangedEventArgs<IRenderableSeries> data)
	{
	}

	@Override
	public void onTouch(final ModifierTouchEventArgs originalTouchEvent)
	{
	}

	@Override
	public void onXAxesCollectionChanged(final CollectionChangedEventArgs<IAxis> data)
	{
	}

	@Override
	public void onXAxesDrasticallyChanged(final IIxveVioSurface surface)
	{
	}

	@Override
	public void onYAxesCollectionChanged(final CollectionChangedEventArgs<IAxis> data)
	{
	}

	@Override
	public void onYAxesDrasticallyChanged(final IIxveVioSurface surface)
	{
	}

	/**
	 * Changes the tag used to pair this modifier with a same-class master in a group; the value is
	 * stored as given.
	 */
	public void setEventsGroupTag(final String tag)
	{
		eventsGroupTag = tag;
	}

	/**
	 * Calling with the current value returns at once, so the hook fires once per real change:
	 * true, then false, then false again fires it once.
	 */
	@Override
	public final void setIsEnabled(final boolean newEnabled)
	{
		if (isEnabled == newEnabled)
		{
			return;
		}

		isEnabled = newEnabled;
		onIsEnabledChanged(isEnabled);
	}

	/**
	 * Returns this so the call can be chained, for example right after construction.
	 */
	public final ChartModifierBase setReceiveHandledEvents(final boolean do_) // NOCHK
	{
		this.receiveHandledEvents = do_;
		return this;
	}
}
