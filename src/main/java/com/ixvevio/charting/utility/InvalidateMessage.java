/*
 * Logged message that carries only its sender and no further payload.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.core.utility.messaging.LoggedMessageBase;

public final class InvalidateMessage extends LoggedMessageBase {
   public InvalidateMessage(Object messageSender) {
      super(messageSender);
   }
}
