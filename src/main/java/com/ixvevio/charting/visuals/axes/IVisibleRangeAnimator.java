/*
 * Animates toward a new visible range over a duration; animations can be cancelled and queried.
 */
package com.ixvevio.charting.visuals.axes;

import com.ixvevio.data.model.IRange;

public interface IVisibleRangeAnimator {

	void animate(final IRange newRange, final long duration);

	void cancelAnimation();

	boolean isAnimating();
}
