package com.ixvevio.core.utility.messaging;

/*
 * An IMessageSubscription maintains a strong or weak reference to a delegate which is executed
 * (delivered) when a message is published by another object
 */
public interface IMessageSubscription {

    /**
     * Called with every message published under this subscription's message type.
     */
    void deliver(IMessage message);
    MessageSubscriptionToken getSubscriptionToken();

}
