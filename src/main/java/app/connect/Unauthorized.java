/*
 * Stateless SaveResult shared through INSTANCE. Any two Unauthorized objects are equal, and
 * toString gives the bare name.
 */
package app.connect;

public final class Unauthorized implements app.connect.SaveResult {
    @org.jetbrains.annotations.NotNull()
    public static final app.connect.Unauthorized INSTANCE = new Unauthorized();
    
    @java.lang.Override()
    public final boolean equals(@org.jetbrains.annotations.Nullable()
    java.lang.Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Unauthorized)) {
            return false;
        }
        return true;
    }
    
    @java.lang.Override()
    public final int hashCode() {
        // A fixed constant, consistent with equals treating every instance as the same value.
        return 2057357161;
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String toString() {
        return "Unauthorized";
    }
}
