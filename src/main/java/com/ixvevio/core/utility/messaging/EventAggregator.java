/*
 * Routes published messages to callbacks registered per message class, and guards the subscription
 * map with one lock. Subscribing wraps the callback in a strong or weak subscription, stores it
 * under the given class and returns a fresh token. Publishing looks up the list for the message's
 * runtime class and delivers to a snapshot of it. Unsubscribing removes the entries whose token is
 * that same token instance. Delivery runs while the lock is held, so handlers execute inside it on
 * the publishing thread.
 */
package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ListUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * An EventAggregator manages a Messaging subsystem whereby one object may subscribe to messages, and
 * another object may publish messages.
 *
 * This decouples Publish/Subscribe mechanism such that neither side of the relationship need know
 * that the other exists.
 */
public class EventAggregator implements IEventAggregator {
    /**
     * Single lock for every read and write of the subscriptions map and its lists. Java monitors
     * are reentrant, so a handler that subscribes or unsubscribes during delivery on the same
     * thread does not deadlock.
     */
    private final Object susbcriptionPadLock = new Object();

    /**
     * Keyed by the exact Class passed to subscribe. Each list keeps subscriptions in the order
     * they were added, which is also the order of delivery.
     */
    private final Map<Class<?>, List<IMessageSubscription>> subscriptions = new HashMap<Class<?>, List<IMessageSubscription>>();

    /**
     * Holds the callback directly, so the callback and everything it references stay reachable for
     * as long as the subscription is in the list.
     */
    private final class StrongMessageSubscription<TMessage extends IMessage> implements IMessageSubscription {

        private final MessageSubscriptionToken subscriptionToken;
        private final Action1<TMessage> deliveryAction;
        private final Class<TMessage> messageType;

        public StrongMessageSubscription(MessageSubscriptionToken subscriptionToken, Action1<TMessage> deliveryAction, Class<TMessage> messageType) {
            Guard.notNull(subscriptionToken, "subscriptionToken");
            Guard.notNull(deliveryAction, "deliveryAction");
            Guard.notNull(messageType, "messageType");
            this.subscriptionToken = subscriptionToken;
            this.deliveryAction = deliveryAction;
            this.messageType = messageType;
        }

        @Override
        public void deliver(IMessage message) {
            // Rejects a message whose runtime class is neither the subscribed type nor a subtype
            // of it. Publish only passes messages found under the exact class key, so this check
            // fails only when deliver is called directly with the wrong type.
            if(!messageType.isAssignableFrom(message.getClass())) {
                throw new IllegalArgumentException("Message is not the correct type");
            }
            deliveryAction.execute((TMessage)message);
        }

        @Override
        public MessageSubscriptionToken getSubscriptionToken() {
            return subscriptionToken;
        }
    }

    /**
     * Holds the callback through a WeakReference, so the subscription alone does not keep it
     * alive. Once the callback is collected, delivery does nothing, but the entry stays in the
     * list until its token is unsubscribed.
     */
    private final class WeakMessageSubscription<TMessage extends IMessage> implements IMessageSubscription {
        private final MessageSubscriptionToken subscriptionToken;
        private final WeakReference<Action1<TMessage>> deliveryAction;
        private final Class<TMessage> messageType;

        public WeakMessageSubscription(MessageSubscriptionToken subscriptionToken, Action1<TMessage> deliveryAction, Class<TMessage> messageType) {
            Guard.notNull(subscriptionToken, "subscriptionToken");
            Guard.notNull(deliveryAction, "deliveryAction");
            Guard.notNull(messageType, "messageType");
            this.subscriptionToken = subscriptionToken;
            this.deliveryAction = new WeakReference<Action1<TMessage>>(deliveryAction);
            this.messageType = messageType;
        }

        @Override
        public void deliver(IMessage message) {
            if(!messageType.isAssignableFrom(message.getClass())) {
                throw new IllegalArgumentException("Message is not the correct type");
            }

            // Weak reference - delegate may have gone out of scope, in which case
            // action will be null
            Action1<TMessage> action = deliveryAction.get();
            if(action != null) {
                action.execute((TMessage)message);
            }
        }

        @Override
        public MessageSubscriptionToken getSubscriptionToken() {
            return subscriptionToken;
        }
    }

    private <TMessage extends IMessage> MessageSubscriptionToken addSubscriptionInternal(Action1<TMessage> deliveryAction, Class<TMessage> messageType, boolean isStrong) {
        Guard.notNull(deliveryAction, "deliveryAction");
        Guard.notNull(messageType, "messageType");

        synchronized (susbcriptionPadLock)
        {
            // A list is created on the first subscription to a type. It is not removed when it
            // later becomes empty.
            List<IMessageSubscription> subscriptionList = subscriptions.get(messageType);
            if(subscriptionList == null) {
                subscriptionList = new ArrayList<>();
                subscriptions.put(messageType, subscriptionList);
            }

            // Each call makes a new token, so subscribing the same callback twice gives two
            // independent subscriptions. Both deliver, and each must be unsubscribed.
            MessageSubscriptionToken subscriptionToken = new MessageSubscriptionToken(this, messageType);
            subscriptionList.add(
                isStrong ? new StrongMessageSubscription(subscriptionToken, deliveryAction, messageType)
                         : new WeakMessageSubscription(subscriptionToken, deliveryAction, messageType));

            return subscriptionToken;
        }
    }

    private <TMessage extends IMessage> void publishInternal(TMessage message) {
        Guard.notNull(message, "message");

        synchronized (susbcriptionPadLock)
        {
            // Lookup uses the message's exact runtime class. A message of class B that extends A
            // reaches subscribers of B only, not those registered for A.
            Class messageType = message.getClass();
            List<IMessageSubscription> subList = subscriptions.get(messageType);
            if(subList == null) {
                return;
            }

            // Delivery iterates over a copy, so a handler that subscribes or unsubscribes to this
            // same message type while being delivered to does not affect the current delivery.
            for (final IMessageSubscription aSubList : new ArrayList<>(subList)) {
                // An exception thrown by a handler propagates out of publish, and the rest of the
                // snapshot is not delivered.
                aSubList.deliver(message);
            }
        }
    }

    private void removeSubscriptionInternal(final MessageSubscriptionToken subscriptionToken) {
        Guard.notNull(subscriptionToken, "subscriptionToken");

        synchronized (susbcriptionPadLock)
        {
            Class messageType = subscriptionToken.getMessageType();
            List<IMessageSubscription> subList = subscriptions.get(messageType);
            if(subList == null) {
                return;
            }

            // Matches on the token instance by reference, so only the exact token returned from
            // subscribe removes its subscription. A different token of the same type removes
            // nothing.
            Iterable<IMessageSubscription> subsToRemove = ListUtil.where(subList, new Predicate<IMessageSubscription>() {
                @Override
                public boolean select(IMessageSubscription subscription) {
                    return subscriptionToken == subscription.getSubscriptionToken();
                }
            });
            Iterator<IMessageSubscription> iterator = subsToRemove.iterator();
            while (iterator.hasNext()) {
                subList.remove(iterator.next());
            }
        }
    }

    @Override
    public <TMessage extends IMessage> void publish(TMessage message) {
        publishInternal(message);
    }

    @Override
    public <TMessage extends IMessage> MessageSubscriptionToken subscribe(Class<TMessage> messageType, Action1<TMessage> deliveryAction) {
        // Without an explicit flag, the subscription holds its callback strongly.
        return addSubscriptionInternal(deliveryAction, messageType, true);
    }

    @Override
    public <TMessage extends IMessage> MessageSubscriptionToken subscribe(Class<TMessage> messageType, Action1<TMessage> deliveryAction, boolean strongReference) {
        return addSubscriptionInternal(deliveryAction, messageType, strongReference);
    }

    @Override
    public void unsubscribe(MessageSubscriptionToken subscriptionToken) {
        removeSubscriptionInternal(subscriptionToken);
    }
}
