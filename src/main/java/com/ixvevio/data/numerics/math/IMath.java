package com.ixvevio.data.numerics.math;

/**
 * Arithmetic and comparison operations on values of type T
 */
public interface IMath<T> {
    /**
     * fromDouble may return null when the value does not fit T.
     */
    T fromDouble(double a);
    T add(T a, T b);
    T substract(T a, T b);
    boolean isNan(T a);
    /**
     * compare follows the sign rules of Comparable.
     */
    int compare(T a, T b);
    T getZeroValue();
    T min(T a, T b);
    T max(T a, T b);
    T mult(T a, double b);
    T mult(T a, int b);
    T dec(T a);
    T inc(T a);
    double toDouble(T a);
    T getMinValue();
    T getMaxValue();
}
