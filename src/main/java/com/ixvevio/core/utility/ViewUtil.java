/*
 * Geometry helpers that relate an Android View to the view of an IHitTestable by putting both into
 * window coordinates with getLocationInWindow. Bounds, hit tests and point translation all add or
 * subtract the two window origins, so the caller supplies or receives coordinates in one view's
 * space and the other view's position is factored in.
 */
package com.ixvevio.core.utility;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;

public final class ViewUtil
{
	/**
	 * Gives the bounds of view in relativeTo's coordinates. With view at window (120, 300),
	 * relativeTo at (20, 100) and a 50x40 view, the result is (100, 200, 150, 240). Always returns
	 * true.
	 */
	public static boolean getBoundsRelativeTo(View view, IHitTestable relativeTo, Rect outValue)
	{
		View relativeToView = relativeTo.getView();

		int viewLocation[] = new int[2];
		view.getLocationInWindow(viewLocation);

		int relativeToLocation[] = new int[2];
		relativeToView.getLocationInWindow(relativeToLocation);

		int viewX = viewLocation[0] - relativeToLocation[0];
		int viewY = viewLocation[1] - relativeToLocation[1];
		outValue.set(viewX, viewY, viewX + view.getWidth(), viewY + view.getHeight());
		return true;
	}

	/**
	 * Same computation as the Rect overload, stored as floats.
	 */
	public static boolean getBoundsRelativeTo(View view, IHitTestable relativeTo, RectF outValue)
	{
		View relativeToView = relativeTo.getView();

		int viewLocation[] = new int[2];
		view.getLocationInWindow(viewLocation);

		int relativeToLocation[] = new int[2];
		relativeToView.getLocationInWindow(relativeToLocation);

		int viewX = viewLocation[0] - relativeToLocation[0];
		int viewY = viewLocation[1] - relativeToLocation[1];
		outValue.set(viewX, viewY, viewX + view.getWidth(), viewY + view.getHeight());
		return true;
	}

	public static boolean isPointWithinBounds(View view, float x, float y)
	{
		// x and y are in the view's own coordinates; the left and top edges count as inside, the
		// right and bottom edges as outside.
		return ((x >= 0 && x < view.getWidth()) && (y >= 0 && y < view.getHeight()));
	}

	// x and y are given in the coordinates of relativeTo
	public static boolean isPointWithinBounds(View view, float x, float y, IHitTestable relativeTo)
	{
		View relativeToView = relativeTo.getView();

		int relativeToLocation[] = new int[2];
		relativeToView.getLocationInWindow(relativeToLocation);

		// Shifts the point into window coordinates so it can be compared with the view's window
		// rectangle.
		float refPointX = x + relativeToLocation[0];
		float refPointY = y + relativeToLocation[1];

		int viewLocation[] = new int[2];
		view.getLocationInWindow(viewLocation);

		int viewX1 = viewLocation[0];
		int viewY1 = viewLocation[1];
		int viewX2 = viewX1 + view.getWidth();
		int viewY2 = viewY1 + view.getHeight();

		// Half-open test as in the overload above, so a point exactly at viewX2 is outside.
		return ((refPointX >= viewX1 && refPointX < viewX2) && (refPointY >= viewY1 && refPointY < viewY2));
	}

	// Converts a point from the coordinates of view to the coordinates of relativeTo
	public static boolean translatePoint(View view, PointF value, IHitTestable relativeTo)
	{
		View relativeToView = relativeTo.getView();

		int viewLocation[] = new int[2];
		view.getLocationInWindow(viewLocation);

		// Converts first into window coordinates, then into relativeTo's: with view at (120, 300)
		// and relativeTo at (20, 100), point (5, 5) becomes (105, 205).
		value.x += viewLocation[0];
		value.y += viewLocation[1];

		int relativeToLocation[] = new int[2];
		relativeToView.getLocationInWindow(relativeToLocation);

		value.x -= relativeToLocation[0];
		value.y -= relativeToLocation[1];
		// value is changed in place, and true is always returned.
		return true;
	}
}
