/*
 * Message base that writes a debug log line naming its concrete class and its sender. It logs when
 * the message is constructed, not when publish is called.
 */
package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.utility.IxveVioDebugLogger;

public abstract class LoggedMessageBase extends MessageBase {
    protected static final String TAG = "LoggedMessage";

    protected LoggedMessageBase(Object sender) {
        super(sender);

        IxveVioDebugLogger.instance().writeLine(TAG, "Publishing %s, Sender = %s", this.getClass().getName(), sender.getClass().getName());
    }
}
