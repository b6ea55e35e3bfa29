/*
 * Value pairing a list of loaded items with an optional error message. Equality, hashing and text
 * all cover both fields. error may be null, which hashes to 0, but items must not be null because
 * it is dereferenced directly.
 */
package app.conversations;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class ConversationLoadAttempt {
    public final List items;

    public final String error;

    /**
     * The error comes first in the constructor, unlike the field order.
     */
    public ConversationLoadAttempt(String error, List items) {
        this.items = items;
        this.error = error;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof ConversationLoadAttempt)) return false;

            final ConversationLoadAttempt obj = (ConversationLoadAttempt) other;
            if (!(items.equals(obj.items))) return false;
            if (!(Intrinsics.areEqual(error, obj.error))) return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int res = items.hashCode();
        res *= 31;
        res += (error == null) ? 0 : error.hashCode();
        return res;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder("Attempt(items=").append(items).append(", error=").append(error).append(")");
        return sb.toString();
    }
}
