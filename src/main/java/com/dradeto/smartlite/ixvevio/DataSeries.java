/*
 * Fixed-size pair of arrays that hold dates and values side by side; add fills the next slot, so
 * callers must not add more entries than the length.
 */
package com.dradeto.smartlite.ixvevio;

import java.util.Date;

public class DataSeries {
	public final Date[] dates;
	public final Double[] values;
	private int count = 0;
	
	public DataSeries(int length)
	{
	    this.dates = new Date[length];
	    this.values = new Double[length];
	    count = 0;
	}
	
	
	public void add(Date date, double value)
	{
	    dates[count] = date;
	    values[count] = value;
	    count++;
	}
}
