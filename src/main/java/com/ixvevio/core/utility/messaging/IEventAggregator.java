package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.common.Action1;

/*
 * An IEventAggregator manages a Messaging subsystem whereby one object may subscribe to messages, and
 * another object may publish messages.
 *
 * This decouples Publish/Subscribe mechanism such that neither side of the relationship need know
 * that the other exists.
 */
public interface IEventAggregator {

    <TMessage extends IMessage> void publish(TMessage message);

    <TMessage extends IMessage> MessageSubscriptionToken subscribe(Class<TMessage> messageType,Action1<TMessage> deliveryAction);
    <TMessage extends IMessage> MessageSubscriptionToken subscribe(Class<TMessage> messageType, Action1<TMessage> deliveryAction, boolean strongReference);

    /**
     * Removes only the subscription created together with the given token.
     */
    void unsubscribe(MessageSubscriptionToken subscriptionToken);
}
