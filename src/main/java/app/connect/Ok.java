/*
 * Successful sync outcome holding the long millis. Equality and hash use only that value, so new
 * Ok(0) equals any other Ok(0).
 */
package app.connect;

public final class Ok implements app.connect.SyncResult {
    public final long millis;
    
    public Ok(long millis) {
        super();
        this.millis = millis;
    }
    
    @java.lang.Override()
    public final boolean equals(@org.jetbrains.annotations.Nullable()
    java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Ok)) {
            return false;
        }
        Ok ok = (Ok) other;
        return millis == ok.millis;
    }
    
    @java.lang.Override()
    public final int hashCode() {
        // Long.hashCode XORs the upper and lower 32 bits; for example, millis 1 hashes to 1.
        return Long.hashCode(millis);
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String toString() {
        return "Ok(millis=" + millis + ")";
    }
}
