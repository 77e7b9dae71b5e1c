/*
 * Integer list giving its items as an int array, with a noCopy flag, and a start index.
 */
package com.ixvevio.data.model;

public interface ISciListInteger extends ISciList<Integer> {
	int[] getItemsArray();

	int[] getItemsArray(final boolean noCopy);

	int getStartIndex();
}
