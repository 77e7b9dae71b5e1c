/*
 * Lists four series sets: all, all visible, selected and unselected.
 */
package com.ixvevio.charting.modifiers;

public enum SourceMode {
	AllSeries,
	AllVisibleSeries,
	SelectedSeries,
	UnselectedSeries
}
