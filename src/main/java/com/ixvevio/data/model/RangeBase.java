/*
 * Holds the current min and max, the IMath used for differences and zero tests, and the change
 * observers. Bound changes go through setMin, setMax or setMinMax, which compare with
 * Objects.equals and notify only on a real change. Clipping, union, set and subclass growth all
 * reach observers that way, and notification runs while this range's monitor is held.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.numerics.math.IMath;

import java.util.ArrayList;
import java.util.Objects;

public abstract class RangeBase<T extends Comparable<T>> implements IRange<T> {
	/**
	 * Kept in registration order, and duplicates are refused by addRangeChangeObserver.
	 */
	private final ArrayList<IRangeChangeObserver<T>> observers = new ArrayList<IRangeChangeObserver<T>>();

	private T max;
	private T min;

	protected final IMath<T> math;

	protected RangeBase(final RangeBase<T> range, final IMath<T> math) {
		this(range.min, range.max, math);
	}

	protected RangeBase(final T min, final T max, final IMath<T> math) {
		this.max = max;
		this.min = min;
		this.math = math;
	}

	/**
	 * Intersects with min..max: 0..10 clipped to 5..20 gives 5..10, while a disjoint 0..10 clipped
	 * to 20..30 reaches the last check and takes 20..30 outright.
	 */
	private void clipTo(final T min, final T max) {
		T newMax = ComparableUtil.min(this.max, max);
		T newMin = ComparableUtil.max(this.min, min);

		// When this range lies wholly above the limit, e.g. 15..25 clipped to 0..10, the lower end
		// falls back to the limit's min.
		if (newMin.compareTo(max) > 0) {
			newMin = min;
		}

		if (newMax.compareTo(this.min) < 0) {
			newMax = max;
		}

		if (newMin.compareTo(newMax) > 0) {
			newMin = min;
			newMax = max;
		}

		setMinMax(newMin, newMax);
	}

	/**
	 * The size is read once before the loop, and callbacks run while this range's monitor is held.
	 */
	private synchronized void notifyObservers(final T oldMin, final T oldMax, final T newMin, final T newMax,
			final int changedMinMaxType) {
		for (int i = 0, l = observers.size(); i < l; i++) {
			observers.get(i).onRangeChanged(oldMin, oldMax, newMin, newMax, changedMinMaxType);
		}
	}

	@Override
	public final void addRangeChangeObserver(final IRangeChangeObserver<T> observer) {
		Guard.notNull(observer, "observer");
		synchronized (this) {
			if (!observers.contains(observer)) {
				observers.add(observer);
			}
		}
	}

	@Override
	public final void clipTo(final IRange<T> range) {
		clipTo(range.getMin(), range.getMax());
	}

	@Override
	public final void clipTo(final IRange<T> range, final RangeClipMode rangeProperties) {
		T min, max;
		// Min takes only the limit's lower bound and Max only its upper bound, keeping this
		// range's other end; MinMax uses both.
		switch (rangeProperties) {
		case Min:
			min = range.getMin();
			max = this.max;
			break;

		case Max:
			min = this.min;
			max = range.getMax();
			break;

		default:
			min = range.getMin();
			max = range.getMax();
			break;
		}

		clipTo(min, max);
	}

	@Override
	public abstract IRange<T> clone();

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		// Requires the exact same class, so an IntegerRange and an IndexRange with equal bounds
		// are not equal; observers and math are not compared.
		if (o == null || getClass() != o.getClass())
			return false;

		final RangeBase<T> that = (RangeBase<T>) o;

		if (!max.equals(that.max))
			return false;

		if (!min.equals(that.min))
			return false;

		return true;
	}

	@Override
	public T getDiff() {
		return math.substract(max, min);
	}

	@Override
	public boolean getIsDefined() {
		return ComparableUtil.isDefined(min) && ComparableUtil.isDefined(max);
	}

	@Override
	public final boolean getIsMinMaxValid() {
		return min.compareTo(max) <= 0;
	}

	@Override
	public boolean getIsZero() {
		return getDiff().compareTo(math.getZeroValue()) == 0;
	}

	@Override
	public final T getMax() {
		return max;
	}

	@Override
	public final T getMin() {
		return min;
	}

	@Override
	public int hashCode() {
		// Combines max and then min, the same fields that equals compares.
		int result = max.hashCode();
		result = 31 * result + min.hashCode();
		return result;
	}

	@Override
	public final boolean isValueWithinRange(final T v) {
		// Inclusive at both ends.
		return min.compareTo(v) <= 0 && max.compareTo(v) >= 0;
	}

	@Override
	public final synchronized void removeRangeChangeObserver(final IRangeChangeObserver<T> observer) {
		observers.remove(observer);
	}

	@Override
	public final void set(final IRange<T> range) {
		setMinMax(range.getMin(), range.getMax());
	}

	@Override
	public final void setMax(final T max) {
		if (Objects.equals(this.max, max)) {
			return;
		}

		final T oldMax = this.max;
		this.max = max;

		// Min is unchanged, so it is passed as both the old and the new min.
		notifyObservers(min, oldMax, min, this.max, IRangeChangeObserver.MAX);
	}

	@Override
	public final void setMin(final T min) {
		if (Objects.equals(this.min, min)) {
			return;
		}

		final T oldMin = this.min;
		this.min = min;

		notifyObservers(oldMin, max, this.min, max, IRangeChangeObserver.MIN);
	}

	@Override
	public final void setMinMax(final T min, final T max) {
		// A change to either end sends one MIN_MAX notification carrying both old bounds.
		if (!Objects.equals(this.min, min) || !Objects.equals(this.max, max)) {
			final T oldMin = this.min;
			final T oldMax = this.max;
			this.min = min;
			this.max = max;

			notifyObservers(oldMin, oldMax, this.min, this.max, IRangeChangeObserver.MIN_MAX);
		}
	}

	@Override
	public final void setMinMaxWithLimit(final double min, final double max, final IRange<T> limit) {
		// Intersects the requested doubles with the limit and lets the subclass convert them;
		// -5..50 limited to 0..10 becomes setMinMaxDouble(0, 10).
		setMinMaxDouble(Math.max(min, limit.getMinAsDouble()), Math.min(max, limit.getMaxAsDouble()));
	}

	@Override
	public String toString() {
		return String.format("%s (Min = %s, Max = %s)", this.getClass().toString(), this.min.toString(),
				this.max.toString());
	}

	@Override
	public final void union(final IRange<T> range) {
		union(range.getMin(), range.getMax());
	}

	@Override
	public final void union(final T min, final T max) {
		// Expands to cover both ranges, so 0..10 with 5..20 gives 0..20.
		setMinMax(ComparableUtil.min(this.min, min), ComparableUtil.max(this.max, max));
	}
}
