/*
 * Float arithmetic for the generic IMath interface, published as GenericMathFactory.FLOAT_MATH.
 * Results stay in float precision, with doubles taken in only by fromDouble and mult(Float,
 * double).
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

final class FloatMath implements IMath<Float> {
    public Float fromDouble(double value) {
        // Returns null when ComparableUtil.canConvertToFloat rejects the double, so callers must
        // handle null.
        return ComparableUtil.canConvertToFloat(value) ? (float)value : null;
    }

    public Float add(Float a, Float b) {
        return a + b;
    }

    public Float substract(Float a, Float b) {
        return a - b;
    }

    public boolean isNan(Float a) {
        return Float.isNaN(a);
    }

    public int compare(Float a, Float b) {
        return a.compareTo(b);
    }

    public Float getZeroValue() {
        return 0.0f;
    }

    public Float min(Float a, Float b) {
        // A NaN argument is skipped in favour of the other one, as in DoubleMath.
        return isNan(a) ? b : isNan(b) ? a : a < b ? a : b;
    }

    public Float max(Float a, Float b) {
        return isNan(a) ? b : isNan(b) ? a : a > b ? a : b;
    }

    public Float mult(Float a, double b) {
        // Multiplies in double and rounds once to float.
        return (float)((double)a * b);
    }

    public Float mult(Float a, int b) {
        return a * (float)b;
    }

    public Float dec(Float a) {
        return a - 1f;
    }

    public Float inc(Float a) {
        return a + 1f;
    }

    public double toDouble(Float a) {
        return a.doubleValue();
    }

    public Float getMinValue() {
        return -Float.MAX_VALUE;
    }

    public Float getMaxValue() {
        return Float.MAX_VALUE;
    }
}
