/*
 * Core axis contract that does not depend on a particular surface type: visible, data, maximum and
 * limit ranges, tick, label and coordinate providers, line, font and brush styles, draw flags, and
 * conversion between data values and coordinates. It combines theming, service lookup, attachment
 * to a surface, invalidation and suspension through the interfaces it extends. Range changes are
 * reported through two listener callbacks, and data values, deltas and zoom limits are typed as
 * Comparable so one contract serves numeric and other value kinds.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.ITickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.IIxveVioSurfaceBase;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.core.framework.ISuspendable;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeClipMode;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * TSurface is the surface type the axis attaches to and returns from getParentSurface; IAxis fixes
 * it to IIxveVioSurface.
 */
public interface IAxisCore<TSurface extends IIxveVioSurfaceBase>
		extends IThemeable,
		IServiceProvider,
		IAttachable<TSurface>,
		IInvalidatableElement,
		ISuspendable {

	/**
	 * Receives the axis whose data range changed, with no range values attached.
	 */
	interface DataRangeChangeListener {
		public void onDataRangeChanged(IAxisCore axis);
	}

	/**
	 * Receives both the previous and new visible range plus whether the change was animated.
	 */
	interface VisibleRangeChangeListener {
		public void onVisibleRangeChanged(IAxisCore axis,
				final IRange oldRange,
				IRange newRange, 
				final boolean animated);
	}

	/**
	 * Each setter takes a single listener rather than adding to a list.
	 */
	void setVisibleRangeChangeListener(final VisibleRangeChangeListener visibleRangeChangeListener);
	void setDataRangeChangeListener(final DataRangeChangeListener dataRangeChangeListener);

	ITickProvider getTickProvider();

	void setTickProvider(ITickProvider tickProvider);

	void setVisibleRange(IRange mRange);

	IRange getMaximumRange();
	/**
	 * Overload that lets the caller state whether the range is computed for a category axis.
	 */
	IRange getMaximumRange(boolean isCategoryAxis);
	void setVisibleRangeLimit(IRange visibleRangeLimit);

	IRange getVisibleRangeLimit();
	RangeClipMode getVisibleRangeLimitMode();
	void setVisibleRangeLimitMode(RangeClipMode visibleRangeLimitMode);
	IRange getDefaultNonZeroRange();

	/**
	 * Grow-by is typed as a range of Double, unlike the untyped ranges elsewhere in this
	 * interface.
	 */
	void setGrowBy(IRange<Double> growBy);

	IRange<Double> getGrowBy();

	TSurface getParentSurface();

	void setAutoTicks(boolean autoTicks);

	void setAutoRange(AutoRange autoRange);

	BrushStyle getAxisBandsStyle() ;

	void setAxisBandsStyle(BrushStyle axisBandsStyle) ;

	String getAxisTitle() ;

	void setAxisTitle(String axisTitle) ;

	FontStyle getTickLabelStyle() ;

	void setTickLabelStyle(FontStyle tickLabelStyle) ;

	FontStyle getTitleStyle() ;

	void setTitleStyle(FontStyle titleStyle);

	/**
	 * Deltas and zoom limits are Comparable so they can hold whatever value type the axis uses.
	 */
	Comparable getMinorDelta() ;

	void setMinorDelta(Comparable minorDelta) ;

	Comparable getMajorDelta();

	void setMajorDelta(Comparable majorDelta) ;

	Comparable getMinimalZoomConstrain() ;

	void setMinimalZoomConstrain(Comparable minimalZoomConstrain) ;

	Comparable getMaximumZoomConstrain() ;

	void setMaximumZoomConstrain(Comparable maximumZoomConstrain);

	PenStyle getMinorGridLineStyle() ;

	void setMinorGridLineStyle(PenStyle minorGridLineStyle) ;

	PenStyle getMajorGridLineStyle() ;

	void setMajorGridLineStyle(PenStyle majorGridLineStyle);

	PenStyle getMinorTickLineStyle();
	void setMinorTickLineStyle(PenStyle minorTickLineStyle);

	float getMinorTickLineLength();
	void setMinorTickLineLength(float minorTickLineLength);

	PenStyle getMajorTickLineStyle();
	void setMajorTickLineStyle(PenStyle majorTickLineStyle);

	float getMajorTickLineLength() ;
	void setMajorTickLineLength(float majorTickLineLength) ;

	boolean getAutoTicks();

	/**
	 * Moves the visible range to the given range over a duration given as a long.
	 */
	void animateVisibleRangeTo(IRange visibleRange, long duration);

	void setMinorsPerMajor(int minorsPerMajor) ;

	int getMinorsPerMajor();

	int getMaxAutoTicks() ;

	void setMaxAutoTicks(int maxAutoTicks) ;

	boolean getFlipCoordinates() ;

	void setFlipCoordinates(boolean flipCoordinates);

	boolean getDrawLabels() ;

	void setDrawLabels(boolean drawLabels) ;

	boolean getDrawMajorTicks();

	void setDrawMajorTicks(boolean drawMajorTicks);

	boolean getDrawMinorTicks();

	void setDrawMinorTicks(boolean drawMinorTicks);

	boolean getDrawMinorGridLines() ;

	void setDrawMinorGridLines(boolean drawMinorGridLines) ;

	boolean getDrawMajorGridLines();

	void setDrawMajorGridLines(boolean drawMajorGridLines);

	boolean getDrawMajorBands();

	void setDrawMajorBands(boolean drawMajorBands);

	ITickCoordinatesProvider getTickCoordinatesProvider();

	void setTickCoordinatesProvider(ITickCoordinatesProvider tickCoordinatesProvider) ;

	public void setCursorTextFormatting(String newFormat);
	public String getCursorTextFormatting();
	public String getTextFormatting() ;
	public void setTextFormatting(String textFormatting);
	boolean hasDefaultVisibleRange();

	public IRange getVisibleRange() ;

	void setAxisId(String axisID) ;

	String getAxisId();

	boolean hasValidVisibleRange();

	boolean isValidRange(IRange range);

	ILabelProvider getLabelProvider();

	void setLabelProvider(ILabelProvider labelProvider) ;

	AutoRange getAutoRange();

	void onDataRangeChanged();
	
	int getVisibility();
	void setVisibility(int visibility);

	/**
	 * The boolean overload lets the caller ask for the data range with or without tolerance.
	 */
	IRange getDataRange(boolean tolerance);
	IRange getDataRange();
	/**
	 * Coordinate-to-value conversion takes a float coordinate; getCoordinate goes the other way
	 * from a Comparable value.
	 */
	Comparable getDataValue(float transformedCoordinate);
	float getCoordinate(Comparable dataValue);
	/**
	 * Builds a coordinate calculator for a supplied range, whereas getCurrentCoordinateCalculator
	 * returns the one in use.
	 */
	ICoordinateCalculator createCoordinateCalculatorFrom(IRange newRange);
	ICoordinateCalculator getCurrentCoordinateCalculator();
}
