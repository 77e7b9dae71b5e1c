/*
 * Drags X axes by scrolling each axis's range through its interactivity helper, with the pixel
 * delta negated along the axis orientation. After a drag scroll, the range may be clipped against
 * the axis maximum range according to clipModeX, unless the axis auto-range is Always. Pans pass
 * clipModeX straight to axis.scroll.
 */
package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisInteractivityHelper;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;

public class XAxisDragModifier extends AxisDragModifierBase {

  private ClipMode clipModeX = ClipMode.ClipAtExtents;

  /**
   * Clones the target, clips the clone to extents and compares bounds, acting only on the bound in
   * the drag direction. Example: target 2..12, extents 0..10, max direction: the clone becomes
   * 2..10, needsClipMax is true, and ClipAtExtents sets the max to 10, giving 2..10. With
   * StretchAtExtents the range is instead reset to visiblerange and scrolled the same pixel amount
   * toward the min.
   */
  private <T extends Comparable<T>> void clipRange(
      final IRange<T> modifierTargetRange,
      final float scaleAmountPx,
      final boolean isMaxDirection,
      final IAxisInteractivityHelper interactivityHelper,
      final IRange<T> extents,
      final IRange<T> visiblerange) {

    if (clipModeX != ClipMode.None) {
      final IRange<T> clipRange = RangeFactory.clone(modifierTargetRange);

      clipRange.clipTo(extents);

      final boolean needsClipMin = clipRange.getMin().compareTo(modifierTargetRange.getMin()) != 0;

      final boolean needsClipMax = clipRange.getMax().compareTo(modifierTargetRange.getMax()) != 0;

      if (isMaxDirection) {
        if (needsClipMax) {
          // Apply the new max
          if (clipModeX != ClipMode.ClipAtMin) {
            // Skipped under ClipAtMin, which leaves an overshooting max as it is.
            modifierTargetRange.setMax(clipRange.getMax());
          }

          // If stretching, restore the visible range, then scroll in the Min direction instead.
          if (clipModeX == ClipMode.StretchAtExtents) {
            // Reapply the cached visible range first
            modifierTargetRange.set(visiblerange);

            // Scroll the range in the Min direction
            interactivityHelper.scrollInMinDirection(modifierTargetRange, scaleAmountPx);
          }
        }
      } else {
        if (needsClipMin) {
          // Apply the new min
          if (clipModeX != ClipMode.ClipAtMax) {
            // Skipped under ClipAtMax, which leaves an overshooting min as it is.
            modifierTargetRange.setMin(clipRange.getMin());
          }

          // If stretching, restore the visible range, then scroll in the Max direction instead.
          if (clipModeX == ClipMode.StretchAtExtents) {
            // Reapply the cached visible range first
            modifierTargetRange.set(visiblerange);

            // Scroll the range in the Max direction
            interactivityHelper.scrollInMaxDirection(modifierTargetRange, scaleAmountPx);
          }
        }
      }
    }
  }

  /**
   * Picks the delta along the axis and flips its sign: a horizontal axis with deltaX 10 and deltaY
   * 3 gives -10.
   */
  private float prepareForScrolling(float deltaX, float deltaY, IAxis axis) {
    return axis.isHorizontalAxis() ? -deltaX : -deltaY;
  }

  @Override
  protected void applyScaleToRange(
      final IRange modifierTargetRange,
      final float deltaX,
      final float deltaY,
      final boolean scrolledInPositiveDirection,
      final IAxis axis) {

    final IAxisInteractivityHelper interactivityHelper = axis.getCurrentInteractivityHelper();

    float scrollAmount = prepareForScrolling(deltaX, deltaY, axis);

    // The sign-flipped amount goes to the helper for the drag direction, and clipRange later
    // receives the same amount.
    if (scrolledInPositiveDirection) {
      interactivityHelper.scrollInMaxDirection(modifierTargetRange, scrollAmount);
    } else {
      interactivityHelper.scrollInMinDirection(modifierTargetRange, scrollAmount);
    }

    // May need to clip the range to the extents
    if (axis.getAutoRange() != AutoRange.Always) {
      clipRange(
          modifierTargetRange,
          scrollAmount,
          scrolledInPositiveDirection,
          interactivityHelper,
          axis.getMaximumRange(),
          axis.getVisibleRange());
    }
  }

  @Override
  protected Iterable<IAxis> getApplicableAxes() {
    return getXAxes();
  }

  public final ClipMode getClipModeX() {
    return clipModeX;
  }

  @Override
  protected void performPan(float delta1, float delta2, boolean deltaIsFirst, IAxis axis) {
    // Pans use the same sign flip and let axis.scroll apply clipModeX.
    axis.scroll(prepareForScrolling(delta1, delta2, axis), clipModeX);
  }

  public final void setClipModeX(ClipMode clipModeX) {
    this.clipModeX = clipModeX;
  }
}
