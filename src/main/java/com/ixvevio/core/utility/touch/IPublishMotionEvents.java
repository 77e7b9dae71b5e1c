/*
 * Publisher side of the touch system: dispatchers are added and removed, and in MotionEventManager
 * each dispatcher's event methods return whether a receiver handled the event.
 */
package com.ixvevio.core.utility.touch;

import android.view.MotionEvent;

/**
 * @see IReceiveMotionEvents
 */
public interface IPublishMotionEvents {
    interface IMotionEventDispatcher {

        boolean onGenericMotionEvent(MotionEvent e);
        boolean onTouchEvent(MotionEvent e);
    }

    void addMotionEventDispatcher(IMotionEventDispatcher motionEventDispatcher);
    void removeMotionEventDispatcher(IMotionEventDispatcher motionEventDispatcher);
}
