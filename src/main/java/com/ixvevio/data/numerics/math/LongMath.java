/*
 * Long arithmetic for the generic IMath interface, published as GenericMathFactory.LONG_MATH.
 * Sums, differences and whole-number products wrap on overflow.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

final class LongMath implements IMath<Long> {
    public Long fromDouble(double value) {
        // Returns null when ComparableUtil.canConvertToLong rejects the double.
        return ComparableUtil.canConvertToLong(value) ? (long)value : null;
    }

    public Long add(Long a, Long b) {
        return a + b;
    }

    public Long substract(Long a, Long b) {
        return a - b;
    }

    public boolean isNan(Long a) {
        return false;
    }

    public int compare(Long a, Long b) {
        return a.compareTo(b);
    }

    public Long getZeroValue() {
        return 0L;
    }

    public Long min(Long a, Long b) {
        return a >= b ? b : a;
    }

    public Long max(Long a, Long b) {
        return a <= b ? b : a;
    }

    public Long mult(Long a, double b) {
        // The long is converted to double before multiplying, so values above 2^53 lose low
        // digits; the cast then truncates toward zero.
        return (long)(a * b);
    }

    public Long mult(Long a, int b) {
        // Widening b to long keeps the multiply in 64 bits.
        return a * (long)b;
    }

    public Long dec(Long a) {
        return a - 1L;
    }

    public Long inc(Long a) {
        return a + 1L;
    }

    public double toDouble(Long a) {
        return (double) a;
    }

    public Long getMinValue() {
        return Long.MIN_VALUE;
    }

    public Long getMaxValue() {
        return Long.MAX_VALUE;
    }
}
