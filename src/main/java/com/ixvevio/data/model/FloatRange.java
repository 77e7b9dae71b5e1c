/*
 * Float-valued range using FLOAT_MATH, with a zero test through DoubleUtil.isZero and growth
 * computed in float arithmetic.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.data.numerics.math.GenericMathFactory;

public class FloatRange extends NumericRange<Float> {
	public FloatRange() {
		this(0f, 0f);
	}

	public FloatRange(final FloatRange range) {
		super(range, GenericMathFactory.FLOAT_MATH);
	}

	public FloatRange(final Float min, final Float max) {
		super(min, max, GenericMathFactory.FLOAT_MATH);
	}

	@Override
	public IRange<Float> clone() {
		return new FloatRange(this);
	}

	/**
	 * Compares the span through DoubleUtil.isZero rather than by exact equality with the math zero
	 * value.
	 */
	@Override
	public boolean getIsZero() {
		return DoubleUtil.isZero(getDiff());
	}

	@Override
	public final Class<Float> getValueType() {
		return Float.class;
	}

	@Override
	public void growBy(final double fractionMin, final double fractionMax) {
		float range = getDiff();
		final boolean isCurrentRangeZero = getIsZero();

		// A zero span scales by each end's magnitude, so -5..-5 grown by 0.1 becomes -5.5..-4.5
		// without a swap; ends crossed by negative fractions are passed to setMinMax as they are.
		float min = getMin() - (isCurrentRangeZero ? Math.abs(getMin()) : range) * (float) fractionMin;
		float max = getMax() + (isCurrentRangeZero ? Math.abs(getMax()) : range) * (float) fractionMax;

		setMinMax(min, max);
	}

	@Override
	public void setMinMaxDouble(final double min, final double max) {
		setMinMax((float) min, (float) max);
	}
}
