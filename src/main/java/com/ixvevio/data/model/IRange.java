/*
 * Mutable min/max range over a comparable type. It supports observer registration, clipping,
 * union, growth by fractions of its span, and setters that take doubles, optionally limited by
 * another range. Implementations expose their bounds both as values and as doubles.
 */
package com.ixvevio.data.model;

public interface IRange<T extends Comparable<T>> extends Cloneable {
	void addRangeChangeObserver(IRangeChangeObserver<T> observer);

	void clipTo(IRange<T> range);

	void clipTo(IRange<T> range, RangeClipMode mode);

	IRange<T> clone() throws CloneNotSupportedException;

	T getDiff();

	boolean getIsDefined();

	boolean getIsMinMaxValid();

	boolean getIsZero();

	T getMax();

	double getMaxAsDouble();

	T getMin();

	double getMinAsDouble();

	Class<T> getValueType();

	void growBy(double fractionMin, double fractionMax);

	boolean isValueWithinRange(T v);

	void removeRangeChangeObserver(IRangeChangeObserver<T> observer);

	void set(IRange<T> range);

	void setMax(T max);

	void setMin(T min);

	void setMinMax(T min, T max);

	void setMinMaxDouble(double min, double max);

	void setMinMaxWithLimit(double min, double max, IRange<T> limit);

	void union(IRange<T> range);

	void union(T min, T max);
}
