/*
 * Receiver that MotionEventManager hit-tests against its events source, and whose events it also
 * sends to other receivers reporting the same group name.
 */
package com.ixvevio.core.utility.touch;

import android.graphics.PointF;

import com.ixvevio.core.framework.IHitTestable;

/**
 * @see IReceiveMotionEvents
 */

public interface IReceiveMotionEventGroup extends IReceiveMotionEvents{
    IHitTestable getEventsSource();
    String getMotionEventGroup();
    boolean getPointRelativeTo(PointF point, IHitTestable instanceContainer);
}
