package com.ixvevio.core.utility.touch;

/**
 * Routes the motion events of publishers to the receivers subscribed to them.
 */
public interface IMotionEventManager {
   void subscribe(IPublishMotionEvents source, IReceiveMotionEvents target);

   /**
    * Removes every subscription to the source.
    */
   void unsubscribe(IPublishMotionEvents source);

   void unsubscribe(IReceiveMotionEvents target);
}
