/*
 * Passes every touch event that reaches the modifier to a ScaleGestureDetector created on attach,
 * with the subclass as its listener. The event counts as handled if it already was or if the
 * detector consumed it, so attachTo must run before onTouch.
 */
package com.ixvevio.charting.modifiers;

import android.view.ScaleGestureDetector;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public abstract class ScaleModifierBase extends ChartModifierBase implements ScaleGestureDetector.OnScaleGestureListener {
	private ScaleGestureDetector scaleGestureDetector;

	@Override
	public void attachTo(final IIxveVioSurface parentSurface) {
		super.attachTo(parentSurface);

		this.scaleGestureDetector = new ScaleGestureDetector(parentSurface.getContext(), this);
	}

	@Override
	public void detach() {
		scaleGestureDetector = null;

		super.detach();
	}

	@Override
	public void onTouch(final ModifierTouchEventArgs e) {
		super.onTouch(e);

		e.isHandled = e.isHandled | scaleGestureDetector.onTouchEvent(e.e);
	}
}
