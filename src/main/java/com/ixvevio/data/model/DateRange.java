/*
 * Range of java.util.Date values whose arithmetic comes from DATE_MATH and whose double view is
 * epoch milliseconds. Growing works on those milliseconds. It leaves the range unchanged when
 * either end is undefined or when the result falls outside the supported span. NaN passed to the
 * double setter becomes DateUtil.DATE_MAX_VALUE.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DateUtil;
import com.ixvevio.data.numerics.math.GenericMathFactory;

import java.util.Date;

public class DateRange extends RangeBase<Date> {
	public DateRange() {
		this(DateUtil.DATE_MAX_VALUE, DateUtil.DATE_MAX_VALUE);
	}

	public DateRange(final RangeBase<Date> range) {
		super(range, GenericMathFactory.DATE_MATH);
	}

	public DateRange(final Date min, final Date max) {
		super(min, max, GenericMathFactory.DATE_MATH);
	}

	@Override
	public IRange<Date> clone() {
		return new DateRange(this);
	}

	@Override
	public double getMaxAsDouble() {
		return getMax().getTime();
	}

	@Override
	public double getMinAsDouble() {
		return getMin().getTime();
	}

	@Override
	public Class<Date> getValueType() {
		return Date.class;
	}

	@Override
	public void growBy(final double minFactor, final double maxFactor) {
		if (!ComparableUtil.isDefined(getMin()) || !ComparableUtil.isDefined(getMax())) {
			return;
		}

		long range = getDiff().getTime();

		// With a zero span each end moves by its fraction of its own millisecond value, so both
		// ends at 1000 ms grown by 0.5 become 500..1500.
		final boolean isCurrentRangeZero = getIsZero();

		long max = (long) (getMax().getTime() + maxFactor * (isCurrentRangeZero ? getMax().getTime() : range));
		long min = (long) (getMin().getTime() - minFactor * (isCurrentRangeZero ? getMin().getTime() : range));
		// results outside the supported time span are ignored
		if (max > 315555177599999L || min < 0L) {
			return;
		}

		// Negative factors can push min past max, and swapping keeps min first.
		if (min >= max) {
			final long temp = max;
			max = min;
			min = temp;
		}

		setMinMax(new Date(min), new Date(max));
	}

	@Override
	public void setMinMaxDouble(final double min, final double max) {
		setMinMax(Double.isNaN(min) ? DateUtil.DATE_MAX_VALUE : new Date((long)min), 
				Double.isNaN(max) ? DateUtil.DATE_MAX_VALUE : new Date((long)max));
	}
}
