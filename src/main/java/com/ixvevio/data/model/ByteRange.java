/*
 * Byte-valued range whose bounds come from BYTE_MATH and whose growth and double setter narrow
 * results back to byte.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.math.GenericMathFactory;

public class ByteRange extends NumericRange<Byte> {
	public ByteRange() {
		this((byte) 0, (byte) 0);
	}

	public ByteRange(final ByteRange range) {
		super(range, GenericMathFactory.BYTE_MATH);
	}

	public ByteRange(final Byte min, final Byte max) {
		super(min, max, GenericMathFactory.BYTE_MATH);
	}

	@Override
	public IRange<Byte> clone() {
		return new ByteRange(this);
	}

	@Override
	public final Class<Byte> getValueType() {
		return Byte.class;
	}

	@Override
	public void growBy(final double fractionMin, final double fractionMax) {
		// Widens each end by its fraction of the span, or by that end's magnitude when the span is
		// zero; e.g. 10..20 grown by 0.1 on each side gives 9..21, and 50..50 gives 45..55.
		byte diff = getDiff();

		// The double result is clamped to -128..127 before it is narrowed to byte.
		byte min = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, getMin() - fractionMin * (diff == 0 ? Math.abs(getMin()) : diff)));

		byte max = (byte) Math.max(Byte.MIN_VALUE, Math.min(Byte.MAX_VALUE, getMax() + fractionMax * (diff == 0 ? Math.abs(getMax()) : diff)));

		setMinMax(min, max);
	}

	@Override
	public void setMinMaxDouble(final double min, final double max) {
		setMinMax((byte) min, (byte) max);
	}
}
