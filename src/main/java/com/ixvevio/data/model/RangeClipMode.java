/*
 * Selects which limit bounds clipTo applies: both, the max only, or the min only.
 */
package com.ixvevio.data.model;

public enum RangeClipMode {
	MinMax, Max, Min
}
