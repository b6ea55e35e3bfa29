package json;

import stream.JsonReader;
import stream.JsonWriter;

public abstract class TypeAdapter {
    /**
     * Returns this when it is already null-safe, so repeated calls never nest wrappers.
     */
    public final NullSafeTypeAdapter nullSafe() {
        return this instanceof NullSafeTypeAdapter ? (NullSafeTypeAdapter) this : new NullSafeTypeAdapter(this);
    }

    public abstract Object read(JsonReader jsonReader);

    public abstract void write(JsonWriter jsonWriter, Object obj);
}
