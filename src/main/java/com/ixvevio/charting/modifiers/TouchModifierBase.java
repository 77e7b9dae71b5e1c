/*
 * Routes each touch to onTouchDown, onTouchMove or onTouchUp by masked action and stores the
 * hook's result as isHandled.
 */
package com.ixvevio.charting.modifiers;

import android.view.MotionEvent;

import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

public class TouchModifierBase extends ChartModifierBase {
  @Override
  public void onTouch(ModifierTouchEventArgs touchEvent) {
    super.onTouch(touchEvent);

    final boolean isHandled;

    switch (touchEvent.e.getActionMasked()) {
      case MotionEvent.ACTION_MOVE:
        isHandled = onTouchMove(touchEvent);
        break;
      case MotionEvent.ACTION_DOWN:
        isHandled = onTouchDown(touchEvent);
        break;
      case MotionEvent.ACTION_UP:
        isHandled = onTouchUp(touchEvent);
        break;
      // Other actions, such as ACTION_CANCEL or a second pointer going down, return without
      // touching isHandled.
      default:
        return;
    }

    touchEvent.isHandled = isHandled;
  }

  /**
   * These hooks return false here, so a subclass must override one to mark the event handled.
   */
  protected boolean onTouchDown(ModifierTouchEventArgs touchEvent) {
    return false;
  }

  protected boolean onTouchMove(ModifierTouchEventArgs touchEvent) {
    return false;
  }

  protected boolean onTouchUp(ModifierTouchEventArgs touchEvent) {
    return false;
  }
}
