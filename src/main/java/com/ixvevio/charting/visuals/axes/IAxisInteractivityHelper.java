/*
 * Range operations behind axis scrolling and zooming: each method takes the range to act on plus a
 * multiplier, zoom delta with pivot, or min/max amounts, and clipRange limits a range to an
 * allowed range under a ClipMode.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.data.model.IRange;

public interface IAxisInteractivityHelper {
	<T extends Comparable<T>> void clipRange(final IRange<T> range, final IRange<T> allowedRange, final ClipMode clipMode);

	void scrollInMinDirection(final IRange range, final float multiplier);
	void scrollInMaxDirection(final IRange range, final float multiplier);
	void scroll(final IRange range, final float multiplier);
	void zoom(final IRange range, final float zoomDelta, final float clipModePivot);
	void zoomBy(final IRange range, final double zoomMin, final double zoomMax);
}
