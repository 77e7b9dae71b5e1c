/*
 * Double arithmetic for the generic IMath interface, published as GenericMathFactory.DOUBLE_MATH;
 * values are unboxed, combined and reboxed with no range check.
 */
package com.ixvevio.data.numerics.math;

final class DoubleMath implements IMath<Double> {
    public Double fromDouble(double value) {
        return value;
    }

    public Double add(Double a, Double b) {
        return a + b;
    }

    public Double substract(Double a, Double b) {
        return a - b;
    }

    public boolean isNan(Double a) {
        return Double.isNaN(a);
    }

    public int compare(Double a, Double b) {
        return a.compareTo(b);
    }

    public Double getZeroValue() {
        return 0.0;
    }

    public Double min(Double a, Double b) {
        // NaN is ignored: if one argument is NaN the other is returned, so min(NaN, 3.0) is 3.0;
        // only two NaNs yield NaN.
        return isNan(a) ? b : isNan(b) ? a : a < b ? a : b;
    }

    public Double max(Double a, Double b) {
        return isNan(a) ? b : isNan(b) ? a : a > b ? a : b;
    }

    public Double mult(Double a, double b) {
        return a * b;
    }

    public Double mult(Double a, int b) {
        return a * b;
    }

    public Double dec(Double a) {
        return a - 1.0;
    }

    public Double inc(Double a) {
        return a + 1.0;
    }

    public double toDouble(Double a) {
        return a;
    }

    public Double getMinValue() {
        // The lowest finite double; Double.MIN_VALUE would instead be the smallest positive value.
        return -Double.MAX_VALUE;
    }

    public Double getMaxValue() {
        return Double.MAX_VALUE;
    }
}
