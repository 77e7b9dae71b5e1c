/*
 * Integer arithmetic for the generic IMath interface, published as
 * GenericMathFactory.INTEGER_MATH. Sums, differences and int products use plain int arithmetic and
 * wrap on overflow.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

final class IntegerMath implements IMath<Integer> {
    public Integer fromDouble(double value) {
        // Returns null when ComparableUtil.canConvertToInteger rejects the double.
        return ComparableUtil.canConvertToInteger(value) ? (int) value : null;
    }

    public Integer add(Integer a, Integer b) {
        return a + b;
    }

    public Integer substract(Integer a, Integer b) {
        return a - b;
    }

    public boolean isNan(Integer a) {
        return false;
    }

    public int compare(Integer a, Integer b) {
        return a.compareTo(b);
    }

    public Integer getZeroValue() {
        return 0;
    }

    public Integer min(Integer a, Integer b) {
        return a >= b ? b : a;
    }

    public Integer max(Integer a, Integer b) {
        return a <= b ? b : a;
    }

    public Integer mult(Integer a, double b) {
        // The product is computed in double and truncated toward zero, so 7 * 0.5 gives 3; a
        // product outside int range is clamped to Integer.MIN_VALUE or MAX_VALUE by the cast.
        return (int) (a * b);
    }

    public Integer mult(Integer a, int b) {
        return a * b;
    }

    public Integer dec(Integer a) {
        return a - 1;
    }

    public Integer inc(Integer a) {
        return a + 1;
    }

    public double toDouble(Integer a) {
        return (double) a;
    }

    public Integer getMinValue() {
        return Integer.MIN_VALUE;
    }

    public Integer getMaxValue() {
        return Integer.MAX_VALUE;
    }
}
