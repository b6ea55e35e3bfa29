/*
 * An immutable chat-list entry for one SMS, with two flags, isHead and isTail, that the list
 * stores with it. Two entries are equal only when the message and both flags are equal, and
 * hashCode mixes the same three values so it stays consistent with equals.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import app.data.SmsMessage2;

public final class BubbleItem extends ChatItem {
    public final boolean isHead;
    public final boolean isTail;
    public final SmsMessage2 sms;

    /**
     * The parameters come in the order sms, isTail, isHead, which is not the order the fields are
     * declared in, so callers must pass the flags in this order.
     */
    public BubbleItem(SmsMessage2 sms, boolean isTail, boolean isHead) {
        this.sms = sms;
        this.isTail = isTail;
        this.isHead = isHead;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BubbleItem)) {
            return false;
        }
        BubbleItem bubbleItem = (BubbleItem) obj;
        if (!Intrinsics.areEqual(this.sms, bubbleItem.sms) || this.isTail != bubbleItem.isTail || this.isHead != bubbleItem.isHead) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Computes ((sms hash × 31 + isTail hash) × 31) + isHead hash, where Boolean.hashCode
        // gives 1231 for true and 1237 for false.
        return Boolean.hashCode(this.isHead) + (this.sms.hashCode() * 31 + Boolean.hashCode(this.isTail)) * 31;
    }

    public final String toString() {
        return "Bubble(sms=" + this.sms + ", isTail=" + this.isTail + ", isHead=" + this.isHead + ")";
    }
}
