/*
 * Double list giving its items as a double array, with a noCopy flag, and a start index.
 */
package com.ixvevio.data.model;

public interface ISciListDouble extends ISciList<Double> {
	double[] getItemsArray();

	double[] getItemsArray(final boolean noCopy);

	int getStartIndex();
}
