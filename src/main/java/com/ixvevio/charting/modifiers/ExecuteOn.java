/*
 * Lists four gesture kinds: single tap, double tap, long press and fling.
 */
package com.ixvevio.charting.modifiers;

public enum ExecuteOn // NOPMD
{
	SingleTap,
	DoubleTap,
	LongPress,
	Fling
}
