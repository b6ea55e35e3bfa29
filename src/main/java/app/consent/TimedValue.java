/*
 * Holds a named string value with its timestamp, a pin flag, an expiry time and a mutable dirty
 * flag that always starts false. The short constructor makes an unpinned entry whose expiresAt is
 * 0.
 */
package app.consent;

public final class TimedValue {
    public final String name;
    public final String value;
    public final long timestamp;
    /**
     * dirty is the only field that can change after construction.
     */
    public boolean dirty;
    public final long expiresAt;
    public final boolean pinned;

    /** Unpinned entry. */
    public TimedValue(long timestamp, String name, String value) {
        this(name, value, timestamp, false, 0L);
    }

    /** Full constructor. */
    public TimedValue(String name, String value, long timestamp, boolean pinned, long expiresAt) {
        this.name = name;
        this.value = value;
        this.timestamp = timestamp;
        this.dirty = false;
        this.pinned = pinned;
        this.expiresAt = expiresAt;
    }
}
