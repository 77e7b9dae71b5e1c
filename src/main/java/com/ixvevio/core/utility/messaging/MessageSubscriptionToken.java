/*
 * Identifies one subscription and can cancel it itself: dispose asks the aggregator that created
 * it to unsubscribe this very instance, and the aggregator matches tokens by reference. The
 * aggregator is held weakly, so a token does not keep it alive. Once the aggregator has been
 * collected, dispose does nothing. The constructor rejects a message type that does not implement
 * IMessage.
 */
package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.framework.DisposableBase;
import com.ixvevio.core.utility.Guard;

import java.lang.ref.WeakReference;

/*
 * A simple object returned from an EventAggregator subscribe method, which when disposed causes
 * a subscription to be removed from an IEventAggregator
 */
public final class MessageSubscriptionToken extends DisposableBase {
    private WeakReference<IEventAggregator> eventAggregator;
    private Class<?> messageType;

    public MessageSubscriptionToken(IEventAggregator eventAggregator, Class<?> messageType) {
        Guard.notNull(eventAggregator, "eventAggregator");
        if (!IMessage.class.isAssignableFrom(messageType)) {
            throw new IllegalArgumentException("messageType");
        }


        this.eventAggregator = new WeakReference<IEventAggregator>(eventAggregator);
        this.messageType = messageType;
    }

    @Override
    public void dispose() {
        IEventAggregator aggregator = this.eventAggregator.get();
        if (aggregator != null) {
            aggregator.unsubscribe(this);
        }
    }

    public Class<?> getMessageType() {
        return this.messageType;
    }
}
