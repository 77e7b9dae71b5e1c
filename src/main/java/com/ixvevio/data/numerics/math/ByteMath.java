/*
 * Byte arithmetic for the generic IMath interface, published as GenericMathFactory.BYTE_MATH. Each
 * operation widens to int or double, computes there and casts back to byte, so results beyond
 * -128..127 wrap around rather than throw.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.ComparableUtil;

final class ByteMath implements IMath<Byte> {
    public Byte fromDouble(double value) {
        // A value that ComparableUtil.canConvertToByte rejects yields null, not a truncated byte,
        // so callers must handle null.
        return ComparableUtil.canConvertToByte(value) ? (byte) value : null;
    }

    public Byte add(Byte a, Byte b) {
        // Example: 100 + 100 is 200 as int, and the cast gives -56.
        return (byte) (a + b);
    }

    public Byte substract(Byte a, Byte b) {
        return (byte) (a - b);
    }

    public boolean isNan(Byte a) {
        return false;
    }

    public int compare(Byte a, Byte b) {
        return a.compareTo(b);
    }

    public Byte getZeroValue() {
        return (byte) 0;
    }

    public Byte min(Byte a, Byte b) {
        return a >= b ? b : a;
    }

    public Byte max(Byte a, Byte b) {
        return a <= b ? b : a;
    }

    public Byte mult(Byte a, double b) {
        return (byte) (a * b);
    }

    public Byte mult(Byte a, int b) {
        return (byte) (a * b);
    }

    public Byte dec(Byte a) {
        return (byte) (a - 1);
    }

    public Byte inc(Byte a) {
        return (byte) (a + 1);
    }

    public double toDouble(Byte a) {
        return (double) a;
    }

    public Byte getMinValue() {
        return (byte) -128; // 0x80
    }

    public Byte getMaxValue() {
        return (byte) 127; // 0x7F
    }
}
