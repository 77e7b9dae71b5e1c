package com.ixvevio.core.utility.touch;

/**
 * This is an interface that allows to receive events published from the object implementing
 * {@link com.ixvevio.core.utility.touch.IPublishMotionEvents} interface.
 */
public interface IReceiveMotionEvents {
    /**
     * Returns a string tag that is used by the developer to distinguish the instances
     * of classes implementing {@link com.ixvevio.core.utility.touch.IReceiveMotionEvents} interface.
     *
     * @return the string tag.
     */
    String getName();

    /**
     * Returns a flag whether this object is able to receives the events that are already
     * in a 'handled' state.
     *
     * @return flag whether this object is able to receives the events that are already
     * in a 'handled' state
     */
    boolean getReceiveHandledEvents();

    /**
     * Receives the published {@link android.view.MotionEvent} on the touch screen.
     *
     * @param args the {@link com.ixvevio.core.utility.touch.ModifierTouchEventArgs}
     *             which packages the {@link android.view.MotionEvent} published on the touch screen.
     */
    void onTouch(ModifierTouchEventArgs args);

    /**
     * Receives the published generic motion event based on the mouse, joystick, and other
     * movement events not based on touching the screen.
     *
     * @param args the {@link com.ixvevio.core.utility.touch.ModifierTouchEventArgs}
     *             which packages the  motion event based on the mouse, joystick, and other
     *             movement events not based on touching the screen.
     */
    void onGenericMotion(ModifierTouchEventArgs args);
}
