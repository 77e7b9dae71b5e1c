package com.dradeto.smartlite.dialogs;

/**
 * One row of the variable list. value holds a string resource id shown as the row's marker, not a
 * reading.
 */
public class EngineVarItem
{
	private long id;
	private int value;
	private String name, unit;
	private Float factor;
	private float min, max;

	/**
	 * Leaves every field at its default, so getName() and getFactor() return null.
	 */
	public EngineVarItem()
	{

	}

	public EngineVarItem(long id, int value, String name, Float factor, String unit, float min, float max)
	{
		this.id = id;
		this.value = value;
		this.name = name;
		this.factor = factor;
		this.unit = unit;
		this.min = min;
		this.max = max;
	}

	public long getId()
	{
		return id;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public String getName()
	{
		return name;
	}

	public Float getFactor()
	{
		return factor;
	}

	public String getUnit()
	{
		return unit;
	}
}
