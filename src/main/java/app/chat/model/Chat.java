/*
 * Immutable summary of one chat: its id, kind, title, peer contact, unread count, last message and
 * last activity time. Only id is null-checked on construction. equals compares all seven fields in
 * declaration order, and hashCode chains them with the usual multiplier of 31. So two chats with
 * the same id but different unread counts or last messages are unequal.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class Chat {
    public final String id;
    public final ChatKind kind;
    public final String title;
    public final Contact peer;
    public final int unread;
    public final Message2 lastMessage;
    public final long lastActivity;

    public Chat(String id, ChatKind kind, String title, Contact peer, int unread, Message2 lastMessage, long lastActivity) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.kind = kind;
        this.title = title;
        this.peer = peer;
        this.unread = unread;
        this.lastMessage = lastMessage;
        this.lastActivity = lastActivity;
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Chat)) {
            return false;
        }
        Chat other = (Chat) that;
        if (!Intrinsics.areEqual(this.id, other.id)) {
            return false;
        }
        if (this.kind != other.kind) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.peer, other.peer)) {
            return false;
        }
        if (this.unread != other.unread) {
            return false;
        }
        if (!Intrinsics.areEqual(this.lastMessage, other.lastMessage)) {
            return false;
        }
        // lastActivity is a primitive long, so it is compared by value with no boxing.
        return this.lastActivity == other.lastActivity;
    }

    @Override
    public final int hashCode() {
        // Seeded from id and kind, then title, peer, unread, lastMessage and lastActivity are
        // folded in that order; a null title, peer or lastMessage adds 0 before the next
        // multiplication by 31.
        int i = ((this.id.hashCode() * 31) + this.kind.hashCode()) * 31;
        String str = this.title;
        int iHashCode = (i + (str == null ? 0 : str.hashCode())) * 31;
        Contact contact = this.peer;
        int iA = ((iHashCode + (contact == null ? 0 : contact.hashCode())) * 31 + Integer.hashCode(this.unread)) * 31;
        Message2 message2 = this.lastMessage;
        return Long.hashCode(this.lastActivity) + ((iA + (message2 != null ? message2.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        return "Chat(id=" + this.id + ", kind=" + this.kind + ", title=" + this.title + ", peer=" + this.peer + ", unread=" + this.unread + ", lastMessage=" + this.lastMessage + ", lastActivity=" + this.lastActivity + ")";
    }
}
