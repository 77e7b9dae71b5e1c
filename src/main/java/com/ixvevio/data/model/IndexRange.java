/*
 * Integer range for indices that counts a negative end as undefined.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;

public class IndexRange extends NumericRange<Integer> {
	public IndexRange() {
		this(0, 0);
	}

	public IndexRange(final IndexRange range) {
		super(range, GenericMathFactory.INTEGER_MATH);
	}

	public IndexRange(final Integer min, final Integer max) {
		super(min, max, GenericMathFactory.INTEGER_MATH);
	}

	@Override
	public IRange<Integer> clone() {
		return new IndexRange(this);
	}

	@Override
	public boolean getIsDefined() {
		// For example, -1..5 is undefined here even if the base check passes.
		return super.getIsDefined() && getMin() >= 0 && getMax() >= 0;
	}

	@Override
	public final Class<Integer> getValueType() {
		return Integer.class;
	}

	@Override
	public void growBy(final double minFactor, final double maxFactor) {
		final int diff = getDiff();
		final boolean isCurrentRangeZero = getIsZero();

		// The cast truncates toward zero, so 3..7 grown by 0.1 adds (int)0.4 = 0 and stays 3..7. A
		// zero span scales by each end's signed value, and the swap reorders ends that negative
		// values have crossed.
		int min = getMin() - (int) (minFactor * (isCurrentRangeZero ? getMin() : diff));
		int max = getMax() + (int) (maxFactor * (isCurrentRangeZero ? getMax() : diff));

		if (min >= max) {
			final int temp = max;
			max = min;
			min = temp;
		}

		setMinMax(min, max);
	}

	@Override
	public void setMinMaxDouble(final double min, final double max) {
		setMinMax((int) min, (int) max);
	}
}
