/*
 * Base for gesture-driven modifiers. attachTo builds an Android GestureDetector on the surface's
 * context with this object as listener; since the class also implements OnDoubleTapListener, the
 * detector delivers double-tap callbacks here as well. onTouch feeds each event to the detector,
 * and subclasses override the callbacks, all of which are no-op defaults. onDown returns true, so
 * each down event is reported as handled. onTouch needs attachTo first, because the detector is
 * null before it and after detach.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public abstract class GestureModifierBase<T> extends ChartModifierBase implements GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener// NOPMD
{
	/**
	 * Created per attach from the target's context and dropped on detach.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Touch event currently being handled; null outside of onTouch.
	 */
	private ModifierTouchEventArgs originalTouchEvent;

	@Override
	public void attachTo(final IIxveVioSurface target)
	{
		super.attachTo(target);

		final Context context = target.getContext();
		gestureDetector = new GestureDetector(context, this);
	}

	@Override
	public void detach()
	{
		gestureDetector = null;
		super.detach();
	}

	protected final ModifierTouchEventArgs getOriginalTouchEvent()
	{
		return originalTouchEvent;
	}

	@Override
	public boolean onDoubleTap(final MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(final MotionEvent e)
	{
		return false;
	}

	/**
	 * Returning true makes the detector report the down event as handled, so isHandled is set on
	 * every ACTION_DOWN.
	 */
	@Override
	public boolean onDown(final MotionEvent e)
	{
		return true;
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(final MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(final MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapConfirmed(final MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onSingleTapUp(final MotionEvent e)
	{
		return false;
	}

	@Override
	public void onTouch(final ModifierTouchEventArgs originalTouchEvent)
	{
		super.onTouch(originalTouchEvent);

		this.originalTouchEvent = originalTouchEvent;

		// The OR keeps isHandled true if an earlier receiver already set it; the detector can only
		// add handling.
		originalTouchEvent.isHandled |= gestureDetector
				.onTouchEvent(originalTouchEvent.e);

		final int eventAction = originalTouchEvent.e.getAction();
		// Compares the raw action, so only the last pointer's ACTION_UP calls onUp, never
		// ACTION_POINTER_UP, and it runs after the detector's own callbacks for that event.
		if (eventAction == MotionEvent.ACTION_UP)
		{
			onUp(originalTouchEvent.e);
		}

		// Reset so getOriginalTouchEvent is null outside this call, including in callbacks the
		// detector posts later, such as onSingleTapConfirmed.
		this.originalTouchEvent = null;
	}

	/**
	 * Hook called from onTouch on ACTION_UP, after the gesture detector has processed the event.
	 */
	protected void onUp(final MotionEvent e)
	{
	}
}
