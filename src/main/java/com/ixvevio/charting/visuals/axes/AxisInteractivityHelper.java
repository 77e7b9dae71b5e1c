/*
 * Applies user-driven changes to one axis range: scrolling, zooming and clipping it against a
 * limit range. scroll and zoom turn pixel distances and positions into data values through the
 * coordinate calculator given at construction, while clipRange and zoomBy work on data values
 * only. Every method changes the range it is given in place.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;

class AxisInteractivityHelper implements IAxisInteractivityHelper {

    private final ICoordinateCalculator coordinateCalculator;

    public AxisInteractivityHelper(ICoordinateCalculator coordinateCalculator) {
        this.coordinateCalculator = coordinateCalculator;
    }

    /**
     * Applies the new bounds only when min is strictly below max, so a scroll that would collapse
     * or invert the range leaves it as it was; e.g. min 5 with max 5 is ignored.
     */
    private void constrainScrolledRange(IRange rangeToModify, double minValue, double maxValue) {
        if (Double.compare(minValue, maxValue) < 0) {
            rangeToModify.setMinMaxDouble(minValue, maxValue);
        }
    }

    @Override
    public <T extends Comparable<T>> void clipRange(IRange<T> specimen, IRange<T> proto, ClipMode clipMode) {
        if (clipMode != ClipMode.None) {
            IRange<T> adjusted = RangeFactory.clone(specimen);
            adjusted.clipTo(proto);

            boolean minIsClipped = adjusted.getMin().compareTo(specimen.getMin()) != 0;
            boolean maxIsClipped = adjusted.getMax().compareTo(specimen.getMax()) != 0;

            final double diff;

            if (maxIsClipped) {
                diff = specimen.getMaxAsDouble() - adjusted.getMaxAsDouble();
            } else {
                diff = specimen.getMinAsDouble() - adjusted.getMinAsDouble();
            }

            final double maxAfterClip = specimen.getMaxAsDouble() - diff;
            final double minAfterClip = specimen.getMinAsDouble() - diff;

            // ClipAtExtents adopts the clipped copy only when both ends overflowed and shifts when
            // one did; ClipAtMin and ClipAtMax shift when their own end overflowed and otherwise
            // adopt the clipped copy, which can shrink the other end; StretchAtExtents always
            // adopts the clipped copy.
            switch (clipMode) {
                case ClipAtExtents:
                    if (minIsClipped && maxIsClipped) {
                        specimen.set(adjusted);
                    } else if (minIsClipped || maxIsClipped) {
                        specimen.setMinMaxWithLimit(minAfterClip, maxAfterClip, proto);
                    }
                    break;
                case ClipAtMin:
                    if (minIsClipped) {
                        specimen.setMinMaxWithLimit(minAfterClip, maxAfterClip, proto);
                    } else {
                        specimen.set(adjusted);
                    }
                    break;
                case ClipAtMax:
                    if (maxIsClipped) {
                        specimen.setMinMaxWithLimit(minAfterClip, maxAfterClip, proto);
                    } else {
                        specimen.set(adjusted);
                    }
                    break;
                case StretchAtExtents:
                    specimen.set(adjusted);
                    break;
            }
        }
    }

    @Override
    public void scroll(final IRange rangeToModify, final float distance) {
        coordinateCalculator.translateBy(rangeToModify, distance);
    }

    /**
     * Translates a copy and takes only its new max, keeping the current min: if the copy moves
     * from [0, 10] to [3, 13], the range becomes [0, 13].
     */
    @Override
    public void scrollInMaxDirection(final IRange rangeToModify, final float distance) {
        final IRange range = RangeFactory.clone(rangeToModify);
        scroll(range, distance);
        constrainScrolledRange(rangeToModify, rangeToModify.getMinAsDouble(), range.getMaxAsDouble());
    }

    @Override
    public void scrollInMinDirection(IRange rangeToModify, final float distance) {
        final IRange range = RangeFactory.clone(rangeToModify);
        scroll(range, distance);
        constrainScrolledRange(rangeToModify, range.getMinAsDouble(), rangeToModify.getMaxAsDouble());
    }

    @Override
    public void zoom(IRange rangeToModify, float fromX, float toX) {
        double fromValue = coordinateCalculator.getDataValue(fromX);
        double toValue = coordinateCalculator.getDataValue(toX);
        if (!(fromValue >= toValue)) {
            double tmp = fromValue;
            fromValue = toValue;
            toValue = tmp;
        }
        rangeToModify.setMinMaxDouble(toValue, fromValue);
    }

    @Override
    public void zoomBy(IRange rangeToModify, double factor, double midPoint) {
        rangeToModify.growBy(factor, midPoint);
    }
}
