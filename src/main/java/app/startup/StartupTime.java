/*
 * Immutable value of three clock readings, equal to another only when all three match, with hash
 * and text forms over the same fields.
 */
package app.startup;

/**
 * The app's startup time as wall-clock, elapsed-realtime and uptime milliseconds.
 */
public final class StartupTime {
    public final long epochMillis;
    public final long elapsedRealtime;
    public final long uptimeMillis;

    public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }

    @Override
    public final boolean equals(Object o) {
        return o == this || (o instanceof StartupTime
                && epochMillis == ((StartupTime) o).epochMillis
                && elapsedRealtime == ((StartupTime) o).elapsedRealtime
                && uptimeMillis == ((StartupTime) o).uptimeMillis);
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by XOR of its high and low halves, so 0x100000002 gives 1
        // ^ 2 = 3; the three folds are mixed using the multiplier 1000003.
        return (((int) (epochMillis ^ (epochMillis >>> 32)) ^ 1000003) * 1000003 ^ (int) (elapsedRealtime ^ (elapsedRealtime >>> 32))) * 1000003 ^ (int) (uptimeMillis ^ (uptimeMillis >>> 32));
    }

    @Override
    public final String toString() {
        return "StartupTime{"
                + "epochMillis="
                + epochMillis
                + ", elapsedRealtime="
                + elapsedRealtime
                + ", uptimeMillis="
                + uptimeMillis
                + "}";
    }
}
