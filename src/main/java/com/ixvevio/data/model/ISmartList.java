/*
 * List that also reports its distribution and finds a value's index under a SearchMode.
 */
package com.ixvevio.data.model;

import com.ixvevio.data.numerics.SearchMode;

public interface ISmartList<T extends Comparable<T>> extends IDataDistributionProvider, ISciList<T> {
	int findIndex(final T value, final SearchMode searchMode);
}
