/*
 * Contract for a chart modifier that joins theming, surface-change notifications, service lookup,
 * attachment to a surface, context access and motion-event reception. On top of these it gives
 * access to the surface's series, its axes (all or the primary one), the modifier surface, the
 * enabled state and the events group tag.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceChangeListener;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IContextProvider;
import com.ixvevio.core.utility.touch.IReceiveMotionEvents;

import java.util.List;

public interface IChartModifier extends IThemeable, IIxveVioSurfaceChangeListener, // NOPMD
		IServiceProvider, IAttachable<IIxveVioSurface>, IContextProvider, IReceiveMotionEvents
{
	/**
	 * Tag that a modifier group matches against in getChildModifierByTag.
	 */
	public String getEventsGroupTag();

	public boolean getIsEnabled();

	public IChartModifierSurface getModifierSurface();

	public IIxveVioSurface getParentSurface();

	public List<IRenderableSeries> getRenderableSeries();

	public List<IAxis> getXAxes();

	/**
	 * The single primary X axis, where getXAxes gives every X axis.
	 */
	public IAxis getXAxis();

	public List<IAxis> getYAxes();

	public IAxis getYAxis();

	public void setIsEnabled(final boolean newEnabled);
}
