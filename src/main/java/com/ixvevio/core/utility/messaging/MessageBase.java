package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.utility.Guard;

import java.lang.ref.WeakReference;

/*
 * A message to be sent through an EventAggregator to one or more listeners
 */
public abstract class MessageBase implements IMessage {
    /**
     * Held weakly so a queued or retained message does not keep its sender alive.
     */
    private final WeakReference<Object> sender;

    protected MessageBase(Object sender) {
        Guard.notNull(sender, "sender is null");

        this.sender = new WeakReference<>(sender);
    }

    @Override
    public final Object getSender() {
        // Returns null once the sender has been collected.
        return this.sender.get();
    }
}
