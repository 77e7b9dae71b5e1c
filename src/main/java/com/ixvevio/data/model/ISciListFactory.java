/*
 * Package-private factory that creates plain or smart lists of a given capacity and supplies the
 * Parcelable creators for each.
 */
package com.ixvevio.data.model;

import android.os.Parcelable;

interface ISciListFactory<T extends Comparable<T>> {
	ISciList<T> createList(final int capacity);

	ISmartList<T> createSmartList(int capacity);

	Parcelable.Creator<? extends ISciList<T>> getListCreator();

	Parcelable.Creator<? extends ISmartList<T>> getSmartListCreator();
}
