/*
 * Float list giving its items as a float array, with a noCopy flag, and a start index.
 */
package com.ixvevio.data.model;

public interface ISciListFloat extends ISciList<Float> {
	float[] getItemsArray();

	float[] getItemsArray(final boolean noCopy);

	int getStartIndex();
}
