/*
 * Chat event that wraps one received Message2. Equality and hash delegate to the wrapped message,
 * so two events whose messages have identical fields are equal even when they are different
 * objects.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class MessageReceived implements ChatEvent {
    public final Message2 message;

    public MessageReceived(Message2 message) {
        this.message = message;
    }

    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof MessageReceived)) {
            return false;
        }
        MessageReceived other = (MessageReceived) that;
        return Intrinsics.areEqual(this.message, other.message);
    }

    public final int hashCode() {
        return this.message.hashCode();
    }

    public final String toString() {
        return "MessageReceived(message=" + this.message + ")";
    }
}
