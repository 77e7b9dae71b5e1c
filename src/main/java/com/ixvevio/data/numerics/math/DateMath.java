/*
 * Treats a Date as its millisecond count since the epoch, so the generic IMath operations can run
 * on dates; GenericMathFactory publishes it as DATE_MATH. Each operation builds a new Date from
 * getTime() arithmetic and leaves its arguments unchanged.
 */
package com.ixvevio.data.numerics.math;

import com.ixvevio.core.utility.DateUtil;

import java.util.Date;

final class DateMath implements IMath<Date> {

    public Date fromDouble(double a) {
        // The double is truncated to whole milliseconds, so 1500.9 becomes 1500 ms.
        return new Date((long) a);
    }

    @Override
    public Date add(Date a, Date b) {
        return new Date(a.getTime() + b.getTime());
    }

    @Override
    public Date substract(Date a, Date b) {
        return new Date(a.getTime() - b.getTime());
    }

    @Override
    public boolean isNan(Date a) {
        return false;
    }

    @Override
    public int compare(Date a, Date b) {
        return a.compareTo(b);
    }

    @Override
    public Date getZeroValue() {
        // Zero here is DateUtil.DATE_MIN_VALUE rather than the epoch at time 0.
        return getMinValue();
    }

    @Override
    public Date min(Date a, Date b) {
        return a.getTime() >= b.getTime() ? b : a;
    }

    @Override
    public Date max(Date a, Date b) {
        return a.getTime() <= b.getTime() ? b : a;
    }

    @Override
    public Date mult(Date a, double b) {
        return new Date((long) (a.getTime() * b));
    }

    @Override
    public Date mult(Date a, int b) {
        return new Date(a.getTime() * b);
    }

    @Override
    public Date dec(Date a) {
        // One step is one millisecond, so inc and dec move a date by exactly 1 ms.
        return new Date(a.getTime() - 1);
    }

    @Override
    public Date inc(Date a) {
        return new Date(a.getTime() + 1);
    }

    @Override
    public double toDouble(Date a) {
        return (double) a.getTime();
    }

    @Override
    public Date getMinValue() {
        return DateUtil.DATE_MIN_VALUE;
    }

    @Override
    public Date getMaxValue() {
        return DateUtil.DATE_MAX_VALUE;
    }
}
