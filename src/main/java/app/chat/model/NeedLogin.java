/*
 * Authentication state saying a login is required, with a non-null reason string that the
 * constructor checks. That string alone drives equals, hashCode and toString.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class NeedLogin implements AuthState {
    public final String reason;

    public NeedLogin(String reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.reason = reason;
    }

    @Override
    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof NeedLogin)) {
            return false;
        }
        NeedLogin other = (NeedLogin) that;
        return Intrinsics.areEqual(this.reason, other.reason);
    }

    @Override
    public final int hashCode() {
        // Equal to reason.hashCode(), so a NeedLogin hashes the same as its bare reason string.
        return this.reason.hashCode();
    }

    @Override
    public final String toString() {
        return "NeedLogin(reason=" + this.reason + ")";
    }
}
