/*
 * Contract for an element backed by an Android View. It tests points against its own bounds and
 * converts bounds and points into another hit-testable element's coordinates. Results are written
 * into the out parameter, and the boolean return carries the outcome.
 */
package com.ixvevio.core.framework;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public interface IHitTestable
{
   boolean getBoundsRelativeTo(Rect outRect, IHitTestable otherHitTestable);

   boolean getBoundsRelativeTo(RectF outRect, IHitTestable otherHitTestable);

   View getView();

   boolean isPointWithinBounds(float x, float y);

   boolean isPointWithinBounds(float x, float y, IHitTestable otherHitTestable);

   boolean translatePoint(PointF localOutPoint, IHitTestable otherHitTestable);
}
