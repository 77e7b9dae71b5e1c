/*
 * Logged message carrying a zoomYOnly flag along with its sender. The one-argument constructor
 * sets the flag to false, and the two-argument constructor stores the value it is given.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.core.utility.messaging.LoggedMessageBase;

public final class ZoomExtentsMessage extends LoggedMessageBase {
   private final boolean zoomYOnly;

   public ZoomExtentsMessage(Object messageSender) {
      super(messageSender);
      this.zoomYOnly = false;
   }
   public ZoomExtentsMessage(Object messageSender, boolean zoomYOnly) {
      super(messageSender);
      this.zoomYOnly = zoomYOnly;
   }

   public final boolean isZoomYOnly() { return zoomYOnly;}
}
