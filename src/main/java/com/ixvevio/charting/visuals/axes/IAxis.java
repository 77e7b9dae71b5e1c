package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.IUpdatable;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.framework.IContextProvider;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.IDrawable;

import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * Base interface for all Axes on IxveVio
 */
public interface IAxis extends ILayoutable, IAxisCore<IIxveVioSurface>, IAxisGridLinesDrawable, IRenderSurfaceChangedListener, IUpdatable, IContextProvider, IHitTestable, IDrawable {

	/**
	 * Gets the axis alignment used to position this Axis relative to the Viewport
	 * @return the axis alignment
	 */
	public AxisAlignment getAxisAlignment();

	/**
	 * Sets the axis alignment used to position this Axis relative to the Viewport
	 * @param value
	 */
	public void setAxisAlignment(AxisAlignment value);

	/**
	 * Gets the Tick label style, used to style the text of the tick labels
	 * @return the tick label style
	 */
	public AxisTickLabelStyle getAxisTickLabelStyle();

	/**
	 * Sets the Tick label style, used to style the text of the tick labels
	 * @param value
	 */
	public void setAxisTickLabelStyle(AxisTickLabelStyle value);

	/**
	 * Sets the axis title orientation
	 * @param value
	 */
	public void setAxisTitleOrientation(AxisTitleOrientation value);

	/**
	 * Gets the axis title orientation
	 * @return the axis title orientation
	 */
	public AxisTitleOrientation getAxisTitleOrientation();

	/**
	 * Sets the axis title position
	 * @param value
	 */
	public void setAxisTitlePlacement(AxisTitlePlacement value);

	/**
	 * Gets the axis title position
	 * @return the axis title placement
	 */
	public AxisTitlePlacement getAxisTitlePlacement();

	/**
	 * Sets the axis title gravity
	 * @param value
	 */
	public void setAxisTitleGravity(int value);

	/**
	 * Gets the axis title gravity
	 * @return the axis title gravity
	 */
	public int getAxisTitleGravity();

	/**
	 * Gets whether this axis should use Auto mode for marginal label formatting. If set to true: 
	 * IxveVio will check each marginal label's visibility and
	 * only show the label if it does not intersect an edge. If false, a fixed
	 * margin is applied to the left and right edge. For YAxis, the bottom and
	 * top label are controlled by this property
	 * 
	 * @return autoFitMarginalLabels value
	 */
	public boolean getAutoFitMarginalLabels();

	/**
	 * Sets whether this axis should use Auto mode for
	 * marginal label formatting. If set to true: IxveVio will check each
	 * marginal labels visibility and
	 * only show the label if it does not intersect an edge. If false, a fixed
	 * margin is applied to the left and right edge. For YAxis, the bottom and
	 * top label are controlled by this property
	 * 
	 * @param autoFitMarginalLabels
	 *            the value to set
	 */
	public void setAutoFitMarginalLabels(boolean autoFitMarginalLabels);

	/**
	 * Gets whether this Axis is positioned Horizontally. If true an axis is positioned at the top or bottom of the ChartModifierSurface and spans from left to
	 * right. If False an axis is positioned at the left or right of the ChartModifierSurface and spans from bottom to top.
	 * @return the is horizontal
	 */
	public boolean isHorizontalAxis();

	/**
	 * Gets whether to hide overlapping labels
	 * @return the is label culling enabled
	 */
	public boolean getIsLabelCullingEnabled();

	/**
	 * Sets whether to hide overlapping labels
	 * @param value
	 */
	public void setIsLabelCullingEnabled(boolean value);

	/**
	 * Gets the offset of the axis
	 * @return the axis offset
	 */
	public int getAxisOffset();

	/**
	 * Gets the relative positions of visible ticks
	 * @return the relative positions of visible ticks
	 */
	public AxisLayoutState getAxisLayoutState();

	/**
	 * Get Global Axis Info of this AxisModel
	 *
	 * @return the axis info
	 */
	public AxisInfo getAxisInfo();

	/**
	 * Get the axis span for this axis
	 *
	 * @return the axisSpan
	 */
	int getAxisViewportDimension();

	/**
	 * Gets whether the Axis is Central or not. If false, the Axis is positioned relative to the edge of the parent viewport based on Alignment
	 * @return the is center axis
	 */
	public boolean isCenterAxis();

	/**
	 * Sets whether the Axis is Central or not. If false, the Axis is positioned relative to the edge of the parent viewport based on Alignment
	 * @param value
	 */
	public void setIsCenterAxis(boolean value);

	/**
	 * Gets whether this axis is a primary axis or not. Primary axis are the axis that the Renderable / Data Series are bound to.
	 * @return the is primary axis
	 */
	public boolean getIsPrimaryAxis();

	/**
	 * Sets whether this axis is a primary axis or not. Primary axis are the axis that the Renderable / Data Series are bound to.
	 * @param value
	 */
	public void setIsPrimaryAxis(boolean value);

	/**
	 * Gets whether this axis is positioned to the Left or Right on the ChartModifierSurface If true an axis is an X Axis. If False an axis is an Y Axis
	 * @return the is x axis
	 */
	public boolean isXAxis();

	/**
	 * Sets whether this axis is positioned to the Left or Right on the ChartModifierSurface If true an axis is an X Axis. If False an axis is an Y Axis
	 * @param value
	 */
	public void setIsXAxis(boolean value);

	/**
	 * Updates the axis position and sizes
	 */
	public void updateAxisMeasurements();

	/**
	 * Gets which Axis this axis is positioned relative to
	 * @return the orientation
	 */
	public int getOrientation();

	/**
	 * Sets which Axis this axis is positioned relative to
	 * @param value
	 *            the orientation
	 */
	public void setOrientation(int value);

	/**
	 * Gets a value indicating if the Text displayed on the axis will be flipped or not.
	 * @return the is axis flipped
	 */
	public boolean getIsAxisFlipped();

	/**
	 * Gets the axis info for the given value
	 * @param pixel
	 * @return the axis info
	 */
	AxisInfo hitTest(Comparable pixel);

	/**
	 * Formats the text to display on the axis.
	 * @param value
	 * @return the full the axis the text string
	 */
	String formatText(Comparable value);

	/**
	 * Formats the text to display on the axis, where the cursor is moving.
	 * 
	 * @param value
	 * @return  the full the axis the text string
	 */
	String formatCursorText(Comparable value);

	/**
	 * Moves the visible range by a pixel offset. The clip mode decides how far the range may go
	 * past its limits.
	 */
	public void scroll(float pixelOffset, ClipMode clipMode);

	/**
	 * Same as the two-argument scroll, but animated over animationDuration.
	 */
	public void scroll(float pixelOffset, ClipMode clipMode, long animationDuration);

	/**
	 * Zooms the visible range to the span between two pixel coordinates on this axis.
	 */
	public void zoom(float pixelFrom, float pixelTo);

	public void zoom(float pixelFrom, float pixelTo, long animationDuration);

	/**
	 * Grows or shrinks the visible range at each end by the given amounts.
	 */
	public void zoomBy(double mutateRangeFromBy, double mutateRangeToBy);

	public void zoomBy(double mutateRangeFromBy, double mutateRangeToBy, long animationDuration);

	/**
	 * The map is keyed by string, with one X coordinate calculator per entry. The result is the Y
	 * range covered within those windows.
	 */
	public IRange getWindowedYRange(Map<String, ICoordinateCalculator> dataSeriesXCoordinateCalculatorMap);

	/**
	 * Updates the axis before drawing begins.
	 * @param renderPassState
	 */
	public void updateCore(RenderPassState renderPassState);
	
	/**
	 * Category axes have their own maximum range; see IAxisCore.getMaximumRange(boolean).
	 */
	public boolean isCategoryAxis();

	/**
	 * Lock guarding the axis parameters. Readers and writers of layout state should hold the
	 * matching side.
	 */
	ReadWriteLock getAxisParamsLock();

	IAxisTooltip getAxisTooltip();

	IAxisModifierSurface getAxisModifierSurface();

	public IAxisInteractivityHelper getCurrentInteractivityHelper();
}
