/*
 * Sync outcome that carries a non-null reason text. Two instances are equal exactly when their
 * reasons are equal, and hashCode and toString are built from the reason alone.
 */
package app.connect;

import kotlin.jvm.internal.Intrinsics;

public final class Failed implements app.connect.SyncResult {
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String reason;
    
    public Failed(@org.jetbrains.annotations.NotNull()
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
        if (!(other instanceof Failed)) {
            return false;
        }
        Failed failed = (Failed) other;
        if (!Intrinsics.areEqual(reason, failed.reason)) {
            return false;
        }
        return true;
    }
    
    @java.lang.Override()
    public final int hashCode() {
        // Calls reason.hashCode() directly, so a null passed in despite the annotation would throw
        // here, not at construction.
        return reason.hashCode();
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String toString() {
        return "Failed(reason=" + reason + ")";
    }
}
