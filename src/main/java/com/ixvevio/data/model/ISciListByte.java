/*
 * Byte list giving its items as a byte array, with a noCopy flag, and a start index.
 */
package com.ixvevio.data.model;

public interface ISciListByte extends ISciList<Byte> {
	byte[] getItemsArray();

	byte[] getItemsArray(final boolean noCopy);

	int getStartIndex();
}
