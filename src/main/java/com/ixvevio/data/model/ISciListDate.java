/*
 * Date list giving its items as a long array, with a noCopy flag, and a start index.
 */
package com.ixvevio.data.model;

import java.util.Date;

public interface ISciListDate extends ISciList<Date> {
	long[] getItemsArray();

	long[] getItemsArray(final boolean noCopy);

	int getStartIndex();
}
