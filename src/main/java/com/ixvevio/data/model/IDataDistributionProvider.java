/*
 * Reports whether data is evenly spaced and whether it is sorted ascending.
 */
package com.ixvevio.data.model;

public interface IDataDistributionProvider {
	boolean isDataEvenlySpaced();

	boolean isDataSortedAscending();
}
