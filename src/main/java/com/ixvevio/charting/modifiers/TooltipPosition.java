/*
 * Four tooltip corners; TooltipModifier defaults to TopRight.
 */
package com.ixvevio.charting.modifiers;

public enum TooltipPosition {
  TopLeft,
  TopRight,
  BottomLeft,
  BottomRight
}
