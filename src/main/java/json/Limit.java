/*
 * JSON element with no value and a shared INSTANCE. Any two Limit objects are equal and have the
 * same hash.
 */
package json;

public final class Limit extends JsonElement {
    public static final Limit INSTANCE = new Limit();

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Limit;
    }

    @Override
    public final int hashCode() {
        return Limit.class.hashCode();
    }
}
