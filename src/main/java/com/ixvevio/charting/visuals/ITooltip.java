/*
 * Lets a tooltip insert itself into a view container or remove itself from one.
 */
package com.ixvevio.charting.visuals;

import com.ixvevio.core.framework.IViewContainer;

public interface ITooltip {
  public void placeInto(IViewContainer parent);
  public void removeFrom(IViewContainer parent);
}
