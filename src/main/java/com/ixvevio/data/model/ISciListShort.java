/*
 * Short list giving its items as a short array, with a noCopy flag, and a start index.
 */
package com.ixvevio.data.model;

public interface ISciListShort extends ISciList<Short> {
	short[] getItemsArray();

	short[] getItemsArray(final boolean noCopy);

	int getStartIndex();
}
