/*
 * Identifier variant wrapping a non-null chat id string. Equality, hashing and printing all
 * delegate to that string, so ChatId objects with the same text are interchangeable as map keys.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class ChatId implements Identifier {
    public final String id;

    public ChatId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof ChatId)) {
            return false;
        }
        ChatId other = (ChatId) that;
        return Intrinsics.areEqual(this.id, other.id);
    }

    public final int hashCode() {
        return this.id.hashCode();
    }

    public final String toString() {
        return "ChatId(id=" + this.id + ")";
    }
}
