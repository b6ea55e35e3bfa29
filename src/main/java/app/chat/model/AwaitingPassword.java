/*
 * Authentication state holding an optional password hint and whether the previous attempt was
 * wrong; two instances are equal only when both fields match.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class AwaitingPassword implements AuthState {
    public final String hint;

    public final boolean wrongAttempt;

    public AwaitingPassword(String hint, boolean wrongAttempt) {
        this.hint = hint;
        this.wrongAttempt = wrongAttempt;
    }

    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof AwaitingPassword)) {
            return false;
        }
        AwaitingPassword other = (AwaitingPassword) that;
        if (!Intrinsics.areEqual(this.hint, other.hint)) {
            return false;
        }
        return this.wrongAttempt == other.wrongAttempt;
    }

    public final int hashCode() {
        String str = this.hint;
        // The hint's hash, or 0 when hint is null, is multiplied by 31 and the flag's hash is
        // added; e.g. a null hint with wrongAttempt false gives Boolean.hashCode(false) = 1237.
        return Boolean.hashCode(this.wrongAttempt) + ((str == null ? 0 : str.hashCode()) * 31);
    }

    public final String toString() {
        return "AwaitingPassword(hint=" + this.hint + ", wrongAttempt=" + this.wrongAttempt + ")";
    }
}
