package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;

public class ShortRange extends NumericRange<Short> {
    public ShortRange() {
        // Both bounds start at zero, which makes an empty range.
        this(Short.valueOf("0"), Short.valueOf("0"));
    }

    public ShortRange(ShortRange copyFrom) {
        super(copyFrom, GenericMathFactory.SHORT_MATH);
    }

    public ShortRange(Short min, Short max) {
        super(min, max, GenericMathFactory.SHORT_MATH);
    }

    @Override
    public IRange<Short> clone() {
        return new ShortRange(this);
    }

    @Override
    public final Class<Short> getValueType() {
        return Short.class;
    }

    @Override
    public void growBy(double minFactor, double maxFactor) {
        // The difference is narrowed to a short, so a span wider than 32767, such as -20000 to
        // 20000, wraps before it is used as the growth step.
        final short diff = getDiff();
        double min = getMin();
        // an empty range grows relative to its own bounds instead of the zero diff
        double growthMin = diff == 0 ? Math.abs(getMin()) : diff;
        double max = getMax();
        double growthMax = diff == 0 ? Math.abs(getMax()) : diff;
        // The new bounds are clamped to the short range before they are cast back to short.
        setMinMax((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, min - growthMin * minFactor)),
                (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, max + growthMax * maxFactor)));
    }

    @Override
    public void setMinMaxDouble(double min, double max) {
        // The doubles are narrowed straight to short, dropping any fraction, so 3.9 becomes 3.
        setMinMax((short) min, (short) max);
    }
}
