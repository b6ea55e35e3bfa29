/*
 * Save outcome pairing an HTTP status code with an optional error text. Equality needs both the
 * code and the text to match, with a null text equal only to null.
 */
package app.connect;

import kotlin.jvm.internal.Intrinsics;

public final class ServerError implements app.connect.SaveResult {
    public final int http;
    @org.jetbrains.annotations.Nullable()
    public final java.lang.String error;
    
    /**
     * Takes error first and http second, the reverse of the field order, so new ServerError(null,
     * 500) has http 500 and no error text.
     */
    public ServerError(@org.jetbrains.annotations.Nullable()
    java.lang.String error, int http) {
        super();
        this.http = http;
        this.error = error;
    }
    
    @java.lang.Override()
    public final boolean equals(@org.jetbrains.annotations.Nullable()
    java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ServerError)) {
            return false;
        }
        ServerError serverError = (ServerError) other;
        if (http != serverError.http) {
            return false;
        }
        if (!Intrinsics.areEqual(error, serverError.error)) {
            return false;
        }
        return true;
    }
    
    @java.lang.Override()
    public final int hashCode() {
        // Example: http 404 with a null error hashes to 404 * 31 + 0 = 12524.
        int httpHash = Integer.hashCode(http) * 31;
        java.lang.String error = this.error;
        return httpHash + (error == null ? 0 : error.hashCode());
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String toString() {
        return "ServerError(http=" + http + ", error=" + error + ")";
    }
}
