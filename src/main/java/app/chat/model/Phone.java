/*
 * Identifier variant wrapping a phone number string, whose equality, hash and printing use only
 * that string. Unlike ChatId and UserId, its constructor does not null-check the value.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

// ---- Идентификация чата ----

public final class Phone implements Identifier {
    public final String phone;

    public Phone(String phone) {
        this.phone = phone;
    }

    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Phone)) {
            return false;
        }
        Phone other = (Phone) that;
        return Intrinsics.areEqual(this.phone, other.phone);
    }

    public final int hashCode() {
        return this.phone.hashCode();
    }

    public final String toString() {
        return "Phone(phone=" + this.phone + ")";
    }
}
