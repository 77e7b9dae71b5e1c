/*
 * Long range using LONG_MATH whose growth and double setter truncate to long.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;

public class LongRange extends NumericRange<Long> {
	public LongRange() {
		this(0l, 0l);
	}

	public LongRange(final LongRange range) {
		super(range, GenericMathFactory.LONG_MATH);
	}

	public LongRange(final Long min, final Long max) {
		super(min, max, GenericMathFactory.LONG_MATH);
	}

	@Override
	public IRange<Long> clone() {
		return new LongRange(this);
	}

	@Override
	public final Class<Long> getValueType() {
		return Long.class;
	}

	@Override
	public void growBy(final double minFactor, final double maxFactor) {
		long diff = getDiff();
		// A zero span scales by each end's magnitude, so 100..100 grown by 0.25 gives 75..125.
		// Otherwise both ends move by their fraction of the span, and the offsets are cast to
		// long, truncating toward zero.
		long min = getMin() - (long) (minFactor * (diff == 0 ? Math.abs(getMin()) : diff));
		long max = getMax() + (long) (maxFactor * (diff == 0 ? Math.abs(getMax()) : diff));
		setMinMax(min, max);
	}

	@Override
	public void setMinMaxDouble(final double min, final double max) {
		setMinMax((long) min, (long) max);
	}
}
