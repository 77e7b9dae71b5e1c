/*
 * Callback that receives the old and new bounds, plus MIN_MAX, MAX or MIN to name which setter
 * changed them.
 */
package com.ixvevio.data.model;

public interface IRangeChangeObserver<T extends Comparable<T>> {
	static final int MIN_MAX = 0;
	static final int MAX = 1;
	static final int MIN = 2;

	void onRangeChanged(final T oldMin, final T oldMax, final T newMin, final T newMax,
			final int minMaxChangedType);
}
