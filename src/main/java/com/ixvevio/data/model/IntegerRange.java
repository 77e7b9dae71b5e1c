/*
 * Integer range using INTEGER_MATH whose growth truncates each offset to int.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;

public class IntegerRange extends NumericRange<Integer> {
	public IntegerRange() {
		this(0, 0);
	}

	public IntegerRange(final IntegerRange range) {
		super(range, GenericMathFactory.INTEGER_MATH);
	}

	public IntegerRange(final Integer min, final Integer max) {
		super(min, max, GenericMathFactory.INTEGER_MATH);
	}

	@Override
	public IRange<Integer> clone() {
		return new IntegerRange(this);
	}

	@Override
	public final Class<Integer> getValueType() {
		return Integer.class;
	}

	@Override
	public void growBy(final double minFactor, final double maxFactor) {
		int diff = getDiff();
		// A zero span scales by each end's magnitude, so -4..-4 grown by 0.5 gives -6..-2. A
		// nonzero span of 0..10 grown by 0.15 gives -1..11, because 1.5 truncates to 1.
		int min = getMin() - (int) (minFactor * (diff == 0 ? Math.abs(getMin()) : diff));
		int max = getMax() + (int) (maxFactor * (diff == 0 ? Math.abs(getMax()) : diff));
		setMinMax(min, max);
	}

	@Override
	public void setMinMaxDouble(final double min, final double max) {
		setMinMax((int) min, (int) max);
	}
}
