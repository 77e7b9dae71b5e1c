/*
 * Holds a chart axis's display settings as observable properties, along with its visible range, an
 * optional limit on that range, and zoom bounds. Each property is built with one of two callbacks:
 * InvalidateElementCallback calls invalidateElement(true) and RedrawElementCallback calls
 * invalidateElement(false). visibleRangeObserver watches the current visible range object. On each
 * change it checks validity and zoom bounds, rolls back a change that fails, and otherwise
 * recreates the calculator, invalidates, and notifies the listener. Providers attach to the axis
 * only while the axis itself is attached, so attachTo and detach must run their steps in the order
 * shown.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.numerics.labelProviders.ILabelProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.DefaultTickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickCoordinatesProviders.ITickCoordinatesProvider;
import com.ixvevio.charting.numerics.tickProviders.ITickProvider;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IIxveVioSurfaceBase;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.core.framework.SmartPropertyInteger;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IRangeChangeObserver;
import com.ixvevio.data.model.RangeClipMode;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

import java.util.Objects;

/**
 * T is the value type held by the ranges, and TSurface is the surface type whose services attachTo
 * takes. Subclasses supply getType, getVisibleRangeType, recreateCalculator and
 * invalidateElement(boolean).
 */
public abstract class AxisCore<T extends Comparable<T>, TSurface extends IIxveVioSurfaceBase> implements IAxisCore<TSurface> {
    /**
     * Log tag passed to every IxveVioDebugLogger call in this class.
     */
    protected static final String TAG = "Axis";

    // Listeners

    protected final InvalidateElementCallback invalidateElement = new InvalidateElementCallback();
    /**
     * Both callbacks are declared above the properties that take them, because Java runs field
     * initializers in textual order. If they were moved below those properties, each property
     * would receive null.
     */
    protected final RedrawElementCallback redrawElement = new RedrawElementCallback();

    /**
     * Title and format strings use the callback that passes true to invalidateElement.
     */
    protected final SmartProperty<String> axisTitle = new SmartProperty<String>(invalidateElement);
    protected final SmartProperty<String> textFormatting = new SmartProperty<String>(invalidateElement);
    protected final SmartProperty<String> cursorTextFormatting = new SmartProperty<String>(invalidateElement);

    /**
     * Tick and label toggles use invalidateElement(true). The grid line and band toggles below use
     * redrawElement, which passes false. Bands start off and every other toggle starts on.
     */
    protected final SmartPropertyBoolean drawMajorTicks = new SmartPropertyBoolean(invalidateElement, true);
    protected final SmartPropertyBoolean drawMajorGridLines = new SmartPropertyBoolean(redrawElement, true);
    protected final SmartPropertyBoolean drawMajorBands = new SmartPropertyBoolean(redrawElement, false);
    protected final SmartPropertyBoolean drawMinorTicks = new SmartPropertyBoolean(invalidateElement, true);
    protected final SmartPropertyBoolean drawMinorGridLines = new SmartPropertyBoolean(redrawElement, true);
    protected final SmartPropertyBoolean drawLabels = new SmartPropertyBoolean(invalidateElement, true);

    /**
     * Grid line and band styles only redraw, while tick styles invalidate with true.
     * applyThemeProvider gives the grid and the tick of each kind the same pen.
     */
    protected final SmartProperty<PenStyle> majorGridLineStyle = new SmartProperty<PenStyle>(redrawElement);
    protected final SmartProperty<PenStyle> minorGridLineStyle = new SmartProperty<PenStyle>(redrawElement);
    protected final SmartProperty<PenStyle> majorTickLineStyle = new SmartProperty<PenStyle>(invalidateElement);
    protected final SmartProperty<PenStyle> minorTickLineStyle = new SmartProperty<PenStyle>(invalidateElement);
    protected final SmartProperty<BrushStyle> axisBandsStyle = new SmartProperty<BrushStyle>(redrawElement);

    /**
     * Unlike every other property, this one recreates the coordinate calculator before
     * invalidating. A flip therefore takes effect without any change to the visible range.
     */
    protected final SmartPropertyBoolean flipCoordinates = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            recreateCalculator();
            invalidateElement(true);
        }
    });

    protected final SmartProperty<FontStyle> tickLabelStyle = new SmartProperty<FontStyle>(invalidateElement);
    protected final SmartProperty<FontStyle> titleStyle = new SmartProperty<FontStyle>(invalidateElement);

    /**
     * The defaults are 10 for minor ticks and 20 for major ticks. applyThemeProvider passes the
     * theme's lengths as weak values.
     */
    protected final SmartPropertyFloat minorTickLineLength = new SmartPropertyFloat(invalidateElement, 10f);
    protected final SmartPropertyFloat majorTickLineLength = new SmartPropertyFloat(invalidateElement, 20f);

    // Ranges
    private final IRange<T> defaultNonZeroRange;
    /**
     * This single object is refilled with the previous min and max on every accepted change and
     * passed as oldRange to the listener. The next accepted change overwrites it.
     */
    private final IRange<T> lastValidVisibleRange;
    /**
     * Null means no limit. tryApplyVisibleRangeLimitTo also skips clipping when the mode is null.
     */
    private IRange<T> visibleRangeLimit = null;
    private RangeClipMode visibleRangeLimitMode = RangeClipMode.MinMax;
    /**
     * The constructor and setVisibleRange keep visibleRangeObserver registered on whichever object
     * this field currently holds.
     */
    protected IRange<T> visibleRange;

    /**
     * Both deltas pass through Guard.as with getType() in their setters.
     */
    protected final SmartProperty<Comparable> minorDelta = new SmartProperty<Comparable>(invalidateElement);
    protected final SmartProperty<Comparable> majorDelta = new SmartProperty<Comparable>(invalidateElement);

    /**
     * Auto tick defaults are on, at most 10 ticks, and 5 minors per major.
     */
    protected final SmartPropertyBoolean autoTicks = new SmartPropertyBoolean(invalidateElement, true);
    protected final SmartPropertyInteger maxAutoTicks = new SmartPropertyInteger(invalidateElement, 10);
    protected final SmartPropertyInteger minorsPerMajor = new SmartPropertyInteger(invalidateElement, 5);

    protected final SmartProperty<AutoRange> autoRange = new SmartProperty<AutoRange>(invalidateElement, AutoRange.Once);

    /**
     * The three provider setters reject null, detach the old provider and attach the new one. The
     * constructor installs only a tick coordinates provider.
     */
    protected ILabelProvider labelProvider;
    protected ITickCoordinatesProvider tickCoordinateProvider;
    protected ITickProvider tickProvider;

    /**
     * Built with this axis. Its isAnimating flag is forwarded to the visible range listener on
     * each change.
     */
    private final IVisibleRangeAnimator visibleRangeAnimator = new VisibleRangeAnimator(this);

    /**
     * Single listener, replaced by its setter. onDataRangeChanged does nothing while it is null.
     */
    private DataRangeChangeListener dataRangeChangeListener;

    /**
     * Null disables a bound. Otherwise the bound is compared as a double against the range's diff
     * in isZoomConstrainSatisfied.
     */
    private Comparable maximumZoomConstrain;
    private Comparable minimalZoomConstrain;

    /**
     * Only stored and returned here. Setting a different object invalidates the axis.
     */
    private IRange<Double> growBy;

    private VisibleRangeChangeListener visibleRangeChangeListener;

    /**
     * Clips the given range in place to the limit using the current mode. Nothing happens when
     * either the limit or the mode is null.
     */
    protected final void tryApplyVisibleRangeLimitTo(IRange<T> target) {
        Guard.notNull(target, "range");

        if (this.visibleRangeLimit == null || this.visibleRangeLimitMode == null) {
            return;
        }
        target.clipTo(this.visibleRangeLimit, this.visibleRangeLimitMode);
    }

    /**
     * Validates every change to the visible range. A range that is invalid or outside the zoom
     * bounds first goes to coerceVisibleRange and is then checked again. Example: with
     * minimalZoomConstrain 5, a change from [0,10] to [2,4] has diff 2, which is below 5. The base
     * coerce does nothing, so the range reverts to [0,10], a log line is written, and no listener
     * is called.
     */
    private final IRangeChangeObserver<T> visibleRangeObserver = new IRangeChangeObserver<T>() {
        @Override
        public void onRangeChanged(T oldMin, T oldMax, T newMin, T newMax, int count) {
            // Reads the field at call time. setVisibleRange assigns the field before calling this
            // method by hand, so it is the new object that gets checked.
            IRange<T> effectiveVisibleRange = visibleRange;

            if (!isValidVisibleRange(effectiveVisibleRange) || !isZoomConstrainSatisfied(effectiveVisibleRange)) {
                coerceVisibleRange(effectiveVisibleRange);
            }

            final IRange<T> retainedValue;

            // Re-checks after coercion, because a subclass may have adjusted the range in place.
            if (isValidVisibleRange(effectiveVisibleRange) && isZoomConstrainSatisfied(effectiveVisibleRange)) {
                // lastValidVisibleRange has no observer registered by this class, so writing the
                // old values into it does not re-enter this method.
                retainedValue = lastValidVisibleRange;
                retainedValue.setMinMax(oldMin, oldMax);

                onVisibleRangeChanged(retainedValue, effectiveVisibleRange);
            } else {
                // restore the previous values without notifying this observer again
                effectiveVisibleRange.removeRangeChangeObserver(this);

                effectiveVisibleRange.setMinMax(oldMin, oldMax);
                effectiveVisibleRange.addRangeChangeObserver(this);

                IxveVioDebugLogger.instance().writeLine(TAG,
                        "VisibleRange was restored to its last valid value. The range %s either is not valid or it doesn't satisfy MinimalZoomConstrain."
                        , Objects.toString(effectiveVisibleRange));
            }
        }
    };

    /**
     * Hook for subclasses, and empty in the base class. It is called only for a range that failed
     * validation, so the subclass can fix the range in place before the second check.
     */
    protected void coerceVisibleRange(final IRange<T> currentVisibleRange) {
    }

    /**
     * Registered only on a non-null limit. When the limit's own bounds change, the current visible
     * range is clipped to them again.
     */
    private final IRangeChangeObserver<T> visibleRangeLimitObserver = new IRangeChangeObserver<T>() {
        @Override
        public void onRangeChanged(T oldMin, T oldMax, T newMin, T newMax, int count) {
            tryApplyVisibleRangeLimitTo(visibleRange);
        }
    };

    @Override
    public void animateVisibleRangeTo(IRange finalRange, long animationDuration) {
        // A duration of zero applies the final range at once through the observed range, so
        // observers still fire. Any animation already running is cancelled first on this path.
        if (animationDuration == 0L) {
            visibleRangeAnimator.cancelAnimation();
            visibleRange.setMinMaxDouble(finalRange.getMinAsDouble(), finalRange.getMaxAsDouble());
            return;
        }

        // Cancels any running animation before the new one starts, the same as the zero-duration
        // path above.
        visibleRangeAnimator.cancelAnimation();
        visibleRangeAnimator.animate(finalRange, animationDuration);
    }

    @Override
    public void applyThemeProvider(IThemeProvider theme) {
        // The theme's major grid pen is reused for major ticks, and its minor pen for minor ticks.
        // Every themed value goes through setWeakValue, whereas the public setters use
        // setStrongValue.
        PenStyle majorGridLinesStyle = theme.getMajorGridLinesStyle();
        this.majorGridLineStyle.setWeakValue(majorGridLinesStyle);
        this.majorTickLineStyle.setWeakValue(majorGridLinesStyle);

        PenStyle minorGridLinesStyle = theme.getMinorGridLinesStyle();
        this.minorGridLineStyle.setWeakValue(minorGridLinesStyle);
        this.minorTickLineStyle.setWeakValue(minorGridLinesStyle);

        this.axisBandsStyle.setWeakValue(theme.getAxisBandsStyle());

        this.tickLabelStyle.setWeakValue(theme.getTickTextStyle());

        this.titleStyle.setWeakValue(theme.getAxisTitleTextStyle());

        this.minorTickLineLength.setWeakValue(theme.getMinorTickLineLength());
        // The major tick length is set as a weak value, like every other themed value here.
        // This means it keeps a user-set length.
        this.majorTickLineLength.setWeakValue(theme.getMajorTickLineLength());
    }

    @Override
    public void attachTo(TSurface parentSurface) {
        // The flag and services are set before the providers are attached, because tryAttachTo
        // checks source.isAttached(). In the reverse order, no provider would be attached.
        this.isAttached = true;
        this.services = parentSurface.getServices();

        tryAttachTo(this, this.tickProvider);
        tryAttachTo(this, this.tickCoordinateProvider);
        tryAttachTo(this, this.labelProvider);
    }

    /**
     * Services are null while the axis is detached.
     */
    private boolean isAttached;
    private IServiceContainer services;

    /**
     * Attaches only when the axis is attached and the target is not. A provider set before
     * attachment is therefore attached later by attachTo, and setting the same provider twice does
     * not attach it twice.
     */
    protected static <T extends IAxisCore> void tryAttachTo(T source, IAttachable<T> target) {
        if (source.isAttached() && !target.isAttached()) {
            target.attachTo(source);
        }
    }

    /**
     * Detaches a target only while both the axis and the target are attached.
     */
    protected static <T extends IAxisCore> void tryDetachFrom(T source, IAttachable<T> target) {
        if (source.isAttached() && target.isAttached()) {
            target.detach();
        }
    }

    /**
     * While the constructor runs the axis is not attached, so the default tick coordinates
     * provider is stored but not attached. The constructor registers the observer on visibleRange
     * only.
     */
    protected AxisCore(IRange<T> defaultNonZeroRange) {
        // ticks
        setTickCoordinatesProvider(new DefaultTickCoordinatesProvider());

        // ranges
        this.defaultNonZeroRange = defaultNonZeroRange;

        this.lastValidVisibleRange = RangeFactory.clone(defaultNonZeroRange);
        this.visibleRange = RangeFactory.clone(defaultNonZeroRange);

        visibleRange.addRangeChangeObserver(visibleRangeObserver);
    }

    /**
     * The calculator is rebuilt before invalidation, so the next layout uses the new range. The
     * animation flag lets the listener tell an animation step from a direct change.
     */
    private void onVisibleRangeChanged(IRange oldRange, IRange newRange) {
        recreateCalculator();
        invalidateElement(true);

        if (visibleRangeChangeListener != null) {
            visibleRangeChangeListener.onVisibleRangeChanged(this, oldRange, newRange, visibleRangeAnimator.isAnimating());
        }
    }

    /**
     * Accepts a range only if it is an instance of the subclass's range type, is defined, and has
     * a valid min and max.
     */
    @Override
    public boolean isValidRange(IRange range) {
        return getVisibleRangeType().isInstance(range)
                && range.getIsDefined()
                && range.getIsMinMaxValid();
    }

    /**
     * Also rejects a range whose getIsZero is true.
     */
    protected boolean isValidVisibleRange(IRange range) {
        return isValidRange(range) && !range.getIsZero();
    }

    /**
     * Both bounds are inclusive and a null bound is skipped. Example: with a minimum of 1 and a
     * maximum of 100, a diff of 0.5 fails, 1 and 100 pass, and 150 fails.
     */
    protected boolean isZoomConstrainSatisfied(final IRange<T> range) {
        return (this.minimalZoomConstrain == null || ComparableUtil.toDouble(range.getDiff()) >= ComparableUtil.toDouble(this.minimalZoomConstrain))
            && (this.maximumZoomConstrain == null || ComparableUtil.toDouble(range.getDiff()) <= ComparableUtil.toDouble(this.maximumZoomConstrain));
    }

    /**
     * Does nothing here. resumeUpdates is where the axis invalidates after a suspension.
     */
    @Override
    public void decrementSuspend() {
    }

    /**
     * Class used to check values passed to setMajorDelta and setMinorDelta.
     */
    protected abstract Class<T> getType();

    @Override
    public void detach() {
        // Providers are detached while isAttached is still true, because tryDetachFrom checks it.
        // Clearing the flag first would leave every provider attached.
        tryDetachFrom(this, this.tickProvider);
        tryDetachFrom(this, this.tickCoordinateProvider);
        tryDetachFrom(this, this.labelProvider);

        this.services = null;
        this.isAttached = false;
    }

    @Override
    public final AutoRange getAutoRange() {
        return autoRange.getValue();
    }

    @Override
    public final boolean getAutoTicks() {
        return autoTicks.getValue();
    }

    @Override
    public final BrushStyle getAxisBandsStyle() {
        return axisBandsStyle.getValue();
    }

    @Override
    public final String getAxisTitle() {
        return axisTitle.getValue();
    }

    /**
     * Converts the value to a double for the calculator and returns NaN when there is no
     * calculator yet.
     */
    @Override
    public float getCoordinate(Comparable dataValue) {
        ICoordinateCalculator calculator = getCurrentCoordinateCalculator();
        return calculator != null ? calculator.getCoordinate(ComparableUtil.toDouble(dataValue)) : Float.NaN;
    }

    @Override
    public final String getCursorTextFormatting() {
        return cursorTextFormatting.getValue();
    }

    /**
     * Always returns a Double, which is NaN when there is no calculator.
     */
    @Override
    public Comparable getDataValue(float pixelCoordinate) {
        ICoordinateCalculator calculator = getCurrentCoordinateCalculator();
        return calculator != null ? Double.valueOf(calculator.getDataValue(pixelCoordinate)) : Double.valueOf(Double.NaN);
    }

    @Override
    public final IRange<T> getDefaultNonZeroRange() {
        return this.defaultNonZeroRange;
    }

    @Override
    public final boolean getDrawLabels() {
        return drawLabels.getValue();
    }

    @Override
    public final boolean getDrawMajorBands() {
        return drawMajorBands.getValue();
    }

    @Override
    public final boolean getDrawMajorGridLines() {
        return drawMajorGridLines.getValue();
    }

    @Override
    public final boolean getDrawMajorTicks() {
        return drawMajorTicks.getValue();
    }

    @Override
    public final boolean getDrawMinorGridLines() {
        return drawMinorGridLines.getValue();
    }

    @Override
    public final boolean getDrawMinorTicks() {
        return drawMinorTicks.getValue();
    }

    @Override
    public final boolean getFlipCoordinates() {
        return flipCoordinates.getValue();
    }

    @Override
    public final IRange<Double> getGrowBy() {
        return growBy;
    }

    /**
     * Asks UpdateSuspender's static state whether this axis is suspended.
     */
    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final ILabelProvider getLabelProvider() {
        return labelProvider;
    }

    @Override
    public final Comparable getMajorDelta() {
        return majorDelta.getValue();
    }

    @Override
    public final PenStyle getMajorGridLineStyle() {
        return majorGridLineStyle.getValue();
    }

    @Override
    public final float getMajorTickLineLength() {
        return majorTickLineLength.getValue();
    }

    @Override
    public final PenStyle getMajorTickLineStyle() {
        return majorTickLineStyle.getValue();
    }

    @Override
    public final int getMaxAutoTicks() {
        return maxAutoTicks.getValue();
    }

    @Override
    public final Comparable getMaximumZoomConstrain() {
        return this.maximumZoomConstrain;
    }

    @Override
    public final Comparable getMinimalZoomConstrain() {
        return this.minimalZoomConstrain;
    }

    @Override
    public final Comparable getMinorDelta() {
        return minorDelta.getValue();
    }

    @Override
    public final PenStyle getMinorGridLineStyle() {
        return minorGridLineStyle.getValue();
    }

    @Override
    public final float getMinorTickLineLength() {
        return minorTickLineLength.getValue();
    }

    @Override
    public final PenStyle getMinorTickLineStyle() {
        return minorTickLineStyle.getValue();
    }

    @Override
    public final int getMinorsPerMajor() {
        return minorsPerMajor.getValue();
    }

    @Override
    public final IServiceContainer getServices() {
        return this.services;
    }

    @Override
    public final String getTextFormatting() {
        return textFormatting.getValue();
    }

    @Override
    public final ITickCoordinatesProvider getTickCoordinatesProvider() {
        return tickCoordinateProvider;
    }

    @Override
    public final FontStyle getTickLabelStyle() {
        return tickLabelStyle.getValue();
    }

    @Override
    public final ITickProvider getTickProvider() {
        return tickProvider;
    }

    @Override
    public final FontStyle getTitleStyle() {
        return titleStyle.getValue();
    }

    /**
     * Double by default. Both zoom constraint setters pass their value through Guard.as with this
     * class.
     */
    protected Class<? extends Comparable> getZoomConstrainType() {
        return Double.class;
    }

    /**
     * Called after every accepted visible range change and every change of flipCoordinates.
     */
    protected abstract void recreateCalculator();

    @Override
    public final IRange<T> getVisibleRange() {
        return visibleRange;
    }

    @Override
    public final IRange<T> getVisibleRangeLimit() {
        return this.visibleRangeLimit;
    }

    @Override
    public final RangeClipMode getVisibleRangeLimitMode() {
        return this.visibleRangeLimitMode;
    }

    /**
     * Used by isValidRange, setVisibleRange and setVisibleRangeLimit to check or convert incoming
     * ranges.
     */
    protected abstract Class<? extends IRange<T>> getVisibleRangeType();

    /**
     * Compares both by equals. Example: after one accepted change away from the default,
     * lastValidVisibleRange holds the default values but visibleRange does not, so this returns
     * false.
     */
    @Override
    public final boolean hasDefaultVisibleRange() {
        return this.defaultNonZeroRange.equals(lastValidVisibleRange) && this.defaultNonZeroRange.equals(visibleRange);
    }

    /**
     * Checks validity only and ignores zoom bounds. A failing range is logged.
     */
    @Override
    public final boolean hasValidVisibleRange() {
       boolean isValidVisibleRange = isValidVisibleRange(this.visibleRange);

        if (!isValidVisibleRange) {
            IxveVioDebugLogger.instance().writeLine(TAG, "%s is not valid VisibleRange", Objects.toString(this.visibleRange));
        }

        return isValidVisibleRange;
    }

    @Override
    public final void invalidateElement() {
        invalidateElement(true);
    }

    /**
     * Passed true by most property changes and false by grid line and band changes.
     */
    public abstract void invalidateElement(boolean updateDataCache);

    @Override
    public final boolean isAttached() {
        return this.isAttached;
    }

    @Override
    public void onDataRangeChanged() {
        if (dataRangeChangeListener != null) {
            dataRangeChangeListener.onDataRangeChanged(this);
        }
    }

    /**
     * The suspender argument is ignored, and every resume invalidates with true.
     */
    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        invalidateElement();
    }

    @Override
    public final void setAutoRange(AutoRange autoRange){
        this.autoRange.setStrongValue(autoRange);
    }

    @Override
    public final void setAutoTicks(boolean autoTicks){
        this.autoTicks.setStrongValue(autoTicks);
    }

    @Override
    public final void setAxisBandsStyle(BrushStyle brushStyle){
        this.axisBandsStyle.setStrongValue(brushStyle);
    }

    @Override
    public final void setAxisTitle(String axisTitle){
        this.axisTitle.setStrongValue(axisTitle);
    }

    @Override
    public final void setCursorTextFormatting(String cursorTextFormatting){
        this.cursorTextFormatting.setStrongValue(cursorTextFormatting);
    }

    @Override
    public void setDataRangeChangeListener(DataRangeChangeListener dataRangeChangeListener) {
        this.dataRangeChangeListener = dataRangeChangeListener;
    }

    @Override
    public final void setDrawLabels(boolean drawLabels){
        this.drawLabels.setStrongValue(drawLabels);
    }

    @Override
    public final void setDrawMajorBands(boolean drawMajorBands){
        this.drawMajorBands.setStrongValue(drawMajorBands);
    }

    @Override
    public final void setDrawMajorGridLines(boolean drawMajorGridLines){
        this.drawMajorGridLines.setStrongValue(drawMajorGridLines);
    }

    @Override
    public final void setDrawMajorTicks(boolean drawMajorTicks){
        this.drawMajorTicks.setStrongValue(drawMajorTicks);
    }

    @Override
    public final void setDrawMinorGridLines(boolean drawMinorGridLines) {
        this.drawMinorGridLines.setStrongValue(drawMinorGridLines);
    }

    @Override
    public final void setDrawMinorTicks(boolean drawMinorTicks){
        this.drawMinorTicks.setStrongValue(drawMinorTicks);
    }

    @Override
    public final void setFlipCoordinates(boolean flipCoordinates){
        this.flipCoordinates.setStrongValue(flipCoordinates);
    }

    /**
     * Compares references, so a different object with equal bounds still invalidates.
     */
    @Override
    public final void setGrowBy(IRange<Double> growBy) {
        if (this.growBy == growBy){
            return;
        }

        this.growBy = growBy;

        invalidateElement(true);
    }

    @Override
    public final void setLabelProvider(ILabelProvider labelProvider){
        // The swap below detaches the old provider, assigns the new one and then attaches it.
        // Passing the current provider again returns early without invalidating.
        Guard.notNull(labelProvider, "LabelProvider should be not null");

        if (this.labelProvider == labelProvider){
            return;
        }

        tryDetachFrom(this, this.labelProvider);
        this.labelProvider = labelProvider;
        tryAttachTo(this, this.labelProvider);

        invalidateElement(true);
    }

    @Override
    public final void setMajorDelta(Comparable majorDelta){
        this.majorDelta.setStrongValue(Guard.as(majorDelta, getType()));
    }

    @Override
    public final void setMajorGridLineStyle(PenStyle majorGridLineStyle){
        this.majorGridLineStyle.setStrongValue(majorGridLineStyle);
    }

    @Override
    public final void setMajorTickLineLength(float majorTickLineLength){
        this.majorTickLineLength.setStrongValue(majorTickLineLength);
    }

    @Override
    public final void setMajorTickLineStyle(PenStyle majorTickLineStyle){
        this.majorTickLineStyle.setStrongValue(majorTickLineStyle);
    }

    @Override
    public final void setMaxAutoTicks(int maxAutoTicks){
        this.maxAutoTicks.setStrongValue(maxAutoTicks);
    }

    @Override
    public final void setMaximumZoomConstrain(Comparable zoomConstrain) {
        // Compares by reference. A new bound is not checked against the current visible range; it
        // only takes effect on the range's next change.
        if (this.maximumZoomConstrain == zoomConstrain) {
            return;
        }

        this.maximumZoomConstrain = Guard.as(zoomConstrain, getZoomConstrainType());
        invalidateElement(true);
    }

    @Override
    public final void setMinimalZoomConstrain(Comparable zoomConstrain) {
        if (this.minimalZoomConstrain == zoomConstrain) {
            return;
        }

        this.minimalZoomConstrain = Guard.as(zoomConstrain, getZoomConstrainType());
        invalidateElement(true);
    }

    @Override
    public final void setMinorDelta(Comparable minorDelta){
        this.minorDelta.setStrongValue(Guard.as(minorDelta, getType()));
    }

    @Override
    public final void setMinorGridLineStyle(PenStyle minorGridLineStyle){
        this.minorGridLineStyle.setStrongValue(minorGridLineStyle);
    }

    @Override
    public final void setMinorTickLineLength(float minorTickLineLength){
        this.minorTickLineLength.setStrongValue(minorTickLineLength);
    }

    @Override
    public final void setMinorTickLineStyle(PenStyle minorTickLineStyle){
        this.minorTickLineStyle.setStrongValue(minorTickLineStyle);
    }

    @Override
    public final void setMinorsPerMajor(int minorsPerMajor){
        this.minorsPerMajor.setStrongValue(minorsPerMajor);
    }

    @Override
    public final void setTextFormatting(String textFormatting){
        this.textFormatting.setStrongValue(textFormatting);
    }

    @Override
    public final void setTickCoordinatesProvider(ITickCoordinatesProvider tickCoordinatesProvider){
        Guard.notNull(tickCoordinatesProvider, "TickCoordinatesProvider should be not null");

        if (this.tickCoordinateProvider == tickCoordinatesProvider){
            return;
        }

        tryDetachFrom(this, this.tickCoordinateProvider);
        this.tickCoordinateProvider = tickCoordinatesProvider;
        tryAttachTo(this, this.tickCoordinateProvider);

        invalidateElement(true);
    }

    @Override
    public final void setTickLabelStyle(FontStyle style){
        this.tickLabelStyle.setStrongValue(style);
    }

    @Override
    public final void setTickProvider(ITickProvider tickProvider) {
        Guard.notNull(tickProvider, "TickProvider should be not null");

        if (this.tickProvider == tickProvider){
            return;
        }

        tryDetachFrom(this, this.tickProvider);
        this.tickProvider = tickProvider;
        tryAttachTo(this, this.tickProvider);

        invalidateElement(true);
    }

    @Override
    public final void setTitleStyle(FontStyle style){
        this.titleStyle.setStrongValue(style);
    }

    @Override
    public final void setVisibleRange(IRange range){
        // Replacing the range object moves the observer. It is removed from the old object, the
        // field is reassigned, the observer is run once by hand if the values differ, and it is
        // then registered on the new object.
        IRange<T> visibleRange = this.visibleRange;

        if (visibleRange == range) {
            return;
        }

        IRange<T> correctRange = Guard.instanceOfAndNotNull(range, getVisibleRangeType());
        IRange<T> oldRange = this.visibleRange;

        oldRange.removeRangeChangeObserver(this.visibleRangeObserver);

        this.visibleRange = correctRange;

        // Equal values skip validation and notification. Example: old [0,10], new [5,5]. If
        // getIsZero holds for [5,5], validation fails and the new object is set back to [0,10].
        if (!correctRange.equals(oldRange)) {
            this.visibleRangeObserver.onRangeChanged(oldRange.getMin(), oldRange.getMax(), correctRange.getMin(), correctRange.getMax(), 0);
        }

        correctRange.addRangeChangeObserver(this.visibleRangeObserver);
    }

    @Override
    public void setVisibleRangeChangeListener(VisibleRangeChangeListener visibleRangeChangeListener) {
        this.visibleRangeChangeListener = visibleRangeChangeListener;
    }

    @Override
    public final void setVisibleRangeLimit(final IRange range) {
        // Passing null clears an existing limit. The old observer is removed, and only a
        // non-null limit is observed afterwards.
        if (this.visibleRangeLimit == range) {
            return;
        }

        if (this.visibleRangeLimit != null) {
            this.visibleRangeLimit.removeRangeChangeObserver(this.visibleRangeLimitObserver);
        }

        // A range of the wrong type becomes null here and is ignored, while null clears the limit.
        IRange<T> correctRange = Guard.as(range, getVisibleRangeType());

        // A non-null range of the wrong type leaves the old limit in force, and the code below
        // registers its observer again.
        if (correctRange != null || range == null) {
            this.visibleRangeLimit = correctRange;

            tryApplyVisibleRangeLimitTo(visibleRange);
        }

        if (this.visibleRangeLimit != null) {
            this.visibleRangeLimit.addRangeChangeObserver(this.visibleRangeLimitObserver);
        }
    }

    @Override
    public final void setVisibleRangeLimitMode(final RangeClipMode visibleRangeLimitMode) {
        if (this.visibleRangeLimitMode == visibleRangeLimitMode) {
            return;
        }

        // The new mode is applied to the visible range at once. A null mode stops clipping.
        this.visibleRangeLimitMode = visibleRangeLimitMode;

        tryApplyVisibleRangeLimitTo(visibleRange);
    }

    @Override
    public final IUpdateSuspender suspendUpdates(){
        // Each call creates a new suspender over this axis.
        return new UpdateSuspender(this);
    }

    /**
     * Passes false, so grid lines and bands redraw without updating the data cache.
     */
    protected final class RedrawElementCallback implements SmartProperty.IPropertyChangeListener, SmartPropertyBoolean.IPropertyChangeListener {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            invalidateElement(false);
        }

        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            invalidateElement(false);
        }
    }

    /**
     * One overload for each property type. Every overload passes true.
     */
    protected final class InvalidateElementCallback implements SmartProperty.IPropertyChangeListener,
            SmartPropertyBoolean.IPropertyChangeListener,
            SmartPropertyDouble.IPropertyChangeListener,
            SmartPropertyFloat.IPropertyChangeListener,
            SmartPropertyInteger.IPropertyChangeListener {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            invalidateElement(true);
        }

        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            invalidateElement(true);
        }

        @Override
        public void onPropertyChanged(double oldValue, double newValue) {
            invalidateElement(true);
        }

        @Override
        public void onPropertyChanged(float oldValue, float newValue) {
            invalidateElement(true);
        }

        @Override
        public void onPropertyChanged(int oldValue, int newValue) {
            invalidateElement(true);
        }
    }
}
