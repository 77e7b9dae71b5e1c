package com.ixvevio.core.utility.touch;

/**
 * Supplies the receiver name, which is the simple class name.
 */
public abstract class ReceiveMotionEventsBase implements IReceiveMotionEvents {
   /**
    * getClass() is the runtime subclass, so each subclass reports its own name.
    */
   private final String name = getClass().getSimpleName();

   @Override
   public String getName() {
      return name;
   }
}
