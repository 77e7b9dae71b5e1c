/*
 * Carries a sender together with the 2D render context it refers to, as a message built on the
 * shared logged-message base.
 */
package com.ixvevio.drawing.utility;

import com.ixvevio.core.utility.messaging.LoggedMessageBase;
import com.ixvevio.drawing.common.IRenderContext2D;

public class RenderedMessage extends LoggedMessageBase
{
   private final IRenderContext2D renderContext;

   public RenderedMessage(Object sender, IRenderContext2D renderContext)
   {
      super(sender);

      this.renderContext = renderContext;
   }

   public final IRenderContext2D getRenderContext()
   {
      return renderContext;
   }
}
