/*
 * A chat-list entry that wraps one Call2. Equality and hashCode come entirely from the wrapped
 * call, so two entries for equal calls count as the same item.
 */
package app.chat;

import kotlin.jvm.internal.Intrinsics;
import app.data.Call2;

public final class CallPillItem extends ChatItem {
    public final Call2 call;

    public CallPillItem(Call2 call) {
        this.call = call;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CallPillItem)) {
            return false;
        }
        if (Intrinsics.areEqual(this.call, ((CallPillItem) obj).call)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Calls hashCode on call directly, so a null call throws here even though equals handles
        // null.
        return this.call.hashCode();
    }

    public final String toString() {
        return "CallPill(call=" + this.call + ")";
    }
}
