/*
 * Authentication state that holds the signed-in user's contact. Equality and hash defer to that
 * Contact, so two Connected states match whenever their contacts' id, name and phone match.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class Connected implements AuthState {
    public final Contact me;

    public Connected(Contact me) {
        this.me = me;
    }

    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof Connected)) {
            return false;
        }
        Connected other = (Connected) that;
        return Intrinsics.areEqual(this.me, other.me);
    }

    public final int hashCode() {
        return this.me.hashCode();
    }

    public final String toString() {
        return "Connected(me=" + this.me + ")";
    }
}
