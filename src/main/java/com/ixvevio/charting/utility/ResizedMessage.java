/*
 * Logged message that carries only its sender and no extra payload.
 */
package com.ixvevio.charting.utility;

import com.ixvevio.core.utility.messaging.LoggedMessageBase;

public final class ResizedMessage extends LoggedMessageBase {
   public ResizedMessage(Object messageSender) {
      super(messageSender);
   }
}
