package com.dradeto.smartlite.monitoritems;

/**
 * One line of the information window: its text, gravity and text colour resource.
 */
public class InfoItem
{
	private long id;
	private CharSequence text;
	private int gravity;
	/**
	 * A colour resource id, not a colour value; resolve it before use. All fields are fixed at
	 * construction.
	 */
	private int colorRes;

	public InfoItem(long id, CharSequence text, int gravity, int colorRes)
	{
		this.id = id;
		this.text = text;
		this.gravity = gravity;
		this.colorRes = colorRes;
	}

	public long getId()
	{
		return id;
	}

	public CharSequence getText()
	{
		return text;
	}

	public int getGravity()
	{
		return gravity;
	}

	public int getColorRes()
	{
		return colorRes;
	}
}
