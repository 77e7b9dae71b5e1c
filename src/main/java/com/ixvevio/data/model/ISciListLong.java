/*
 * Long list giving its items as a long array, with a noCopy flag, and a start index.
 */
package com.ixvevio.data.model;

public interface ISciListLong extends ISciList<Long> {
	long[] getItemsArray();

	long[] getItemsArray(final boolean noCopy);

	int getStartIndex();
}
