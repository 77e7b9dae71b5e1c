/*
 * Short arithmetic for the generic IMath interface, published as GenericMathFactory.SHORT_MATH.
 * Operations widen to int or double and cast back, so out-of-range results wrap within
 * -32768..32767.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

final class ShortMath implements IMath<Short> {
    public Short fromDouble(double value) {
        // Returns null when ComparableUtil.canConvertToShort rejects the double.
        return ComparableUtil.canConvertToShort(value) ? (short) value : null;
    }

    public Short add(Short a, Short b) {
        // Example: 30000 + 10000 is 40000 as int and -25536 after the cast.
        return (short) (a + b);
    }

    public Short substract(Short a, Short b) {
        return (short) (a - b);
    }

    public boolean isNan(Short a) {
        return false;
    }

    public int compare(Short a, Short b) {
        return a.compareTo(b);
    }

    public Short getZeroValue() {
        return (short) 0;
    }

    public Short min(Short a, Short b) {
        return a >= b ? b : a;
    }

    public Short max(Short a, Short b) {
        return a <= b ? b : a;
    }

    public Short mult(Short a, double b) {
        // Truncates toward zero after the double multiply, so 3 * 2.5 gives 7.
        return (short) (a * b);
    }

    public Short mult(Short a, int b) {
        return (short) (a * b);
    }

    public Short dec(Short a) {
        return (short) (a - 1);
    }

    public Short inc(Short a) {
        return (short) (a + 1);
    }

    public double toDouble(Short a) {
        return (double) a;
    }

    public Short getMinValue() {
        return (short) -32768;
    }

    public Short getMaxValue() {
        return (short) 32767;
    }
}
