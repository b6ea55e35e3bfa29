/*
 * Save outcome, a SaveResult rather than a SyncResult like Failed, holding a non-null reason.
 * Equality, hash and toString depend on the reason only, so two values with the same text are
 * interchangeable.
 */
package app.connect;

import kotlin.jvm.internal.Intrinsics;

public final class NoNetwork implements app.connect.SaveResult {
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String reason;
    
    public NoNetwork(@org.jetbrains.annotations.NotNull()
    java.lang.String reason) {
        super();
        this.reason = reason;
    }
    
    @java.lang.Override()
    public final boolean equals(@org.jetbrains.annotations.Nullable()
    java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NoNetwork)) {
            return false;
        }
        NoNetwork noNetwork = (NoNetwork) other;
        if (!Intrinsics.areEqual(reason, noNetwork.reason)) {
            return false;
        }
        return true;
    }
    
    @java.lang.Override()
    public final int hashCode() {
        // A null reason slipped in despite the annotation throws NullPointerException here.
        return reason.hashCode();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String toString() {
        return "NoNetwork(reason=" + reason + ")";
    }
}
