package com.dradeto.smartlite.dialogs;

/**
 * One row of the variable list. markerResId holds a string resource id shown as the row's marker,
 * not a reading.
 */
public class EngineVarItem
{
	private long id;
	private int markerResId;
	private String name, unit;
	private Float initialValue;
	private float min, max;

	/**
	 * Leaves every field at its default, so getName() and getInitialValue() return null.
	 */
	public EngineVarItem()
	{

	}

	public EngineVarItem(long id, int markerResId, String name, Float initialValue, String unit, float min, float max)
	{
		this.id = id;
		this.markerResId = markerResId;
		this.name = name;
		this.initialValue = initialValue;
		this.unit = unit;
		this.min = min;
		this.max = max;
	}

	public long getId()
	{
		return id;
	}

	public void setMarkerResId(int markerResId)
	{
		this.markerResId = markerResId;
	}

	public int getMarkerResId()
	{
		return markerResId;
	}

	public String getName()
	{
		return name;
	}

	public Float getInitialValue()
	{
		return initialValue;
	}

	public String getUnit()
	{
		return unit;
	}
}
