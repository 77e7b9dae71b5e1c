/*
 * Drags Y axes by scrolling their ranges through the interactivity helper with the unnegated delta
 * along the axis orientation. After scrolling, the range is clipped to the axis visible range
 * limit when one is set. Pans scroll without clipping. Which half of a rectangle counts as the
 * second half is the reverse of the base class.
 */
package com.ixvevio.charting.modifiers;

import android.graphics.RectF;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisInteractivityHelper;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeClipMode;

public class YAxisDragModifier extends AxisDragModifierBase {

  /**
   * Binds the raw range types to one T so clipTo can be called with the axis's limit mode.
   */
  private static <T extends Comparable<T>> void tryClipToVisibleRangeLimit(IRange<T> modifierTargetRangeAfter, IRange<T> visibleRangeLimit, RangeClipMode clipMode) {
    modifierTargetRangeAfter.clipTo(visibleRangeLimit, clipMode);
  }

  @Override
  protected void applyScaleToRange(
      final IRange modifierTargetRangeAfter,
      final float deltaX,
      final float deltaY,
      final boolean scrolledInPositiveDirection,
      final IAxis axis) {

    final float movedAmount = axis.isHorizontalAxis() ? deltaX : deltaY;
    final IAxisInteractivityHelper interactivityHelper = axis.getCurrentInteractivityHelper();

    if (scrolledInPositiveDirection) {
      interactivityHelper.scrollInMaxDirection(modifierTargetRangeAfter, movedAmount);
    } else {
      interactivityHelper.scrollInMinDirection(modifierTargetRangeAfter, movedAmount);
    }

    // Clip to limit
    final IRange visibleRangeLimit = axis.getVisibleRangeLimit();
    // With no limit set, the scrolled range is kept as it is.
    if (visibleRangeLimit != null)
    {
      tryClipToVisibleRangeLimit(modifierTargetRangeAfter, visibleRangeLimit, axis.getVisibleRangeLimitMode());
    }
  }

  @Override
  protected Iterable<IAxis> getApplicableAxes() {
    return getYAxes();
  }

  @Override
  protected boolean getIsSecondHalf(final float x, final float y, final RectF rect, final boolean vertical) {
    // Inverts the base result, so the two halves swap roles compared with the base behavior.
    return !super.getIsSecondHalf(x, y, rect, vertical);
  }

  @Override
  protected void performPan(final float delta1, final float delta2, final boolean deltaIsFirst, final IAxis axis) {
    // ClipMode.None means a pan here never clips, unlike the X modifier, which passes clipModeX.
    axis.scroll(axis.isHorizontalAxis() ? delta1 : delta2, ClipMode.None);
  }
}
