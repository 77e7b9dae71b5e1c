/*
 * Static point helpers: the midpoint of two points, and an in-place shift of a point by an offset
 * converted from device-independent pixels.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.PointF;

import com.ixvevio.charting.utility.IDisplayMetricsTransformer;

final class ShiftTooltipHelper {
	public static PointF getMidpoint(float x1, float y1, float x2, float y2) {
		return new PointF((x1 + x2) / 2f, (y1 + y2) / 2f);
	}

	public static void shiftPoint(PointF pt, IDisplayMetricsTransformer displayMetricsTransformer, PointF offsetPixels, Placement placement, float offsetDip) {
		float dx, dy;

		// An explicit pixel offset takes precedence over placement. Otherwise placement picks the
		// direction: TopRight with offsetDip d gives dx = +d and dy = -d after conversion, since
		// screen y grows downward.
		if (offsetPixels != null) {
			dx = displayMetricsTransformer.transformFromDeviceIndependentPixels(offsetPixels.x);
			dy = displayMetricsTransformer.transformFromDeviceIndependentPixels(offsetPixels.y);
		} else {
			dx = dy = 0.f;

			float offset = displayMetricsTransformer.transformFromDeviceIndependentPixels(offsetDip);

			switch (placement) {
				case Left:
					dx = -offset;
					break;
				case TopLeft:
					dx = dy = -offset;
					break;
				case Top:
					dy = -offset;
					break;
				case TopRight:
					dx = offset;
					dy = -offset;
					break;
				case Right:
					dx = offset;
					break;
				case BottomRight:
					dx = dy = offset;
					break;
				case Bottom:
					dy = offset;
					break;
				case BottomLeft:
					dx = -offset;
					dy = offset;
					break;
			}
		}

		pt.x += dx;
		pt.y += dy;
	}
}
