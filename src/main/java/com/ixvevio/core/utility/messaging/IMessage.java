package com.ixvevio.core.utility.messaging;

/**
 * A message published through an event aggregator.
 */
public interface IMessage {
   Object getSender();
}
