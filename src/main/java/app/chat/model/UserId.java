/*
 * Identifier variant wrapping a non-null user id string, whose equality, hash and printing all
 * delegate to it. A UserId and a ChatId with the same text are still unequal, because each equals
 * checks its own class.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class UserId implements Identifier {
    public final String id;

    public UserId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
    }

    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof UserId)) {
            return false;
        }
        UserId other = (UserId) that;
        return Intrinsics.areEqual(this.id, other.id);
    }

    public final int hashCode() {
        return this.id.hashCode();
    }

    public final String toString() {
        return "UserId(id=" + this.id + ")";
    }
}
