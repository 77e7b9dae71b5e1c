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
		byte diff = getDiff();

		// The double result is narrowed to byte, so values outside -128..127 wrap around.
		byte min = (byte) (getMin() - fractionMin * (diff == 0 ? getMin() : diff));

		byte max = (byte) (getMax() + fractionMax * (diff == 0 ? getMax() : diff));

		setMinMax(min, max);
	}

	@Override
	public void setMinMaxDouble(final double min, final double max) {
		setMinMax((byte) min, (byte) max);
	}
}
