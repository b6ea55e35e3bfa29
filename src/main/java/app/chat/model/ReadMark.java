/*
 * Chat event recording that a user read a chat up to a given time, with non-null chat and user
 * ids; equals and hashCode cover chatId, userId and time in that order.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

// ---- События обновления чата ----

public final class ReadMark implements ChatEvent {
    public final String chatId;
    public final String userId;
    public final long time;

    /**
     * The time argument comes first, before chatId and userId, which differs from the field order;
     * callers passing positional arguments must follow this order.
     */
    public ReadMark(long time, String chatId, String userId) {
        Intrinsics.checkNotNullParameter(chatId, "chatId");
        Intrinsics.checkNotNullParameter(userId, "userId");
        this.chatId = chatId;
        this.userId = userId;
        this.time = time;
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof ReadMark)) {
            return false;
        }
        ReadMark other = (ReadMark) that;
        if (!Intrinsics.areEqual(this.chatId, other.chatId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.userId, other.userId)) {
            return false;
        }
        return this.time == other.time;
    }

    @Override
    public final int hashCode() {
        // chatId and userId are chained with 31 first, then the result is multiplied by 31 and the
        // long hash of time is added.
        return Long.hashCode(this.time) + (this.chatId.hashCode() * 31 + this.userId.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sbN = new StringBuilder("ReadMark(chatId=").append(this.chatId).append(", userId=").append(this.userId).append(", time=");
        return sbN.append(this.time).append(")").toString();
    }
}
