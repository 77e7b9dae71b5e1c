/*
 * Base for ranges over boxed Number types; it passes bounds and the IMath through to RangeBase and
 * reads bounds as doubles via doubleValue.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.IMath;

public abstract class NumericRange<T extends Number & Comparable<T>> extends RangeBase<T> {
	protected NumericRange(final NumericRange<T> range, final IMath<T> math) {
		super(range, math);
	}

	protected NumericRange(final T min, final T max, final IMath<T> math) {
		super(min, max, math);
	}

	@Override
	public final double getMaxAsDouble() {
		return getMax().doubleValue();
	}

	@Override
	public final double getMinAsDouble() {
		return getMin().doubleValue();
	}
}
