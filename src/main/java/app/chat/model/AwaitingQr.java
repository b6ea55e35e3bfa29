/*
 * Authentication state carrying QR payload data and a long expiry value, compared, hashed and
 * printed on both fields.
 */
package app.chat.model;

import kotlin.jvm.internal.Intrinsics;

public final class AwaitingQr implements AuthState {
    public final String qrData;
    public final long expiresAt;

    public AwaitingQr(String qrData, long expiresAt) {
        this.qrData = qrData;
        this.expiresAt = expiresAt;
    }

    public final boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof AwaitingQr)) {
            return false;
        }
        AwaitingQr other = (AwaitingQr) that;
        if (!Intrinsics.areEqual(this.qrData, other.qrData)) {
            return false;
        }
        return this.expiresAt == other.expiresAt;
    }

    public final int hashCode() {
        // The hash of qrData times 31 plus the Long hash of expiresAt, following the same field
        // order that equals uses.
        return Long.hashCode(this.expiresAt) + (this.qrData.hashCode() * 31);
    }

    public final String toString() {
        return "AwaitingQr(qrData=" + this.qrData + ", expiresAt=" + this.expiresAt + ")";
    }
}
