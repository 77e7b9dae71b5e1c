/*
 * Double-valued range whose zero test goes through DoubleUtil.isZero and whose growth keeps min
 * below max, widening a range stuck at zero to -1..1.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.data.numerics.math.GenericMathFactory;

public class DoubleRange extends NumericRange<Double> {
	public DoubleRange() {
		this(0d, 0d);
	}

	public DoubleRange(final DoubleRange range) {
		super(range, GenericMathFactory.DOUBLE_MATH);
	}

	public DoubleRange(final Double min, final Double max) {
		super(min, max, GenericMathFactory.DOUBLE_MATH);
	}

	@Override
	public IRange<Double> clone() {
		return new DoubleRange(this);
	}

	@Override
	public boolean getIsZero() {
		return DoubleUtil.isZero(getDiff());
	}

	@Override
	public final Class<Double> getValueType() {
		return Double.class;
	}

	@Override
	public void growBy(final double fractionMin, final double fractionMax) {
		double range = getDiff();
		final boolean isCurrentRangeZero = getIsZero();

		// A zero span scales each end by its signed value, so -5..-5 grown by 0.1 gives -4.5 and
		// -5.5, and the swap below turns that into -5.5..-4.5.
		double min = getMin() - fractionMin * (isCurrentRangeZero ? getMin() : range);
		double max = getMax() + fractionMax * (isCurrentRangeZero ? getMax() : range);

		if (min >= max) {
			// swapping max and min values
			final double temp = max;
			max = min;
			min = temp;
		}
		range = min - max;
		// Both ends at zero, e.g. 0..0 grown by any fractions, fall back to -1..1.
		if (DoubleUtil.isZero(range) && DoubleUtil.isZero(min)) {
			min = -1.0;
			max = 1.0;
		}
		setMinMax(min, max);
	}

	@Override
	public void setMinMaxDouble(final double min, final double max) {
		setMinMax(min, max);
	}
}
