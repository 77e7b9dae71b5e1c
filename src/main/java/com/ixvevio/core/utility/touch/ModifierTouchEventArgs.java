package com.ixvevio.core.utility.touch;

import android.view.MotionEvent;

import com.ixvevio.core.framework.ICleanable;

/**
 * This class is used to track the state of a published motion event around the touch system.
 */
 public class ModifierTouchEventArgs implements ICleanable{

    public boolean isHandled;

    /**
     * Not reset by clear; the manager sets it again before each dispatch.
     */
    public boolean isInSourceBounds;

    public boolean isMaster;

    public IReceiveMotionEvents source;

    public MotionEvent e;

    @Override
    public void clear() {
        // Clears the event references so a pooled or reused instance does not hold on to them.
        source = null;
        e = null;
        isHandled = false;
        isMaster = false;
    }
}
