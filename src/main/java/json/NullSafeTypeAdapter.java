/*
 * Wraps another adapter so that JSON null maps to Java null in both directions. Only non-null
 * tokens and values reach the delegate.
 */
package json;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class NullSafeTypeAdapter extends TypeAdapter {
    /**
     * The wrapped adapter. TypeAdapter.nullSafe returns an existing wrapper rather than wrapping
     * it a second time.
     */
    public final TypeAdapter delegate;

    public NullSafeTypeAdapter(TypeAdapter typeAdapter) {
        this.delegate = typeAdapter;
    }

    @Override
    public final Object read(JsonReader jsonReader) throws IOException {
        // A null token is consumed before returning null, so the reader moves past it.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        return this.delegate.read(jsonReader);
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // A null object is written as JSON null without calling the delegate, so the delegate
        // never receives null.
        if (obj == null) {
            jsonWriter.nullValue();
        } else {
            this.delegate.write(jsonWriter, obj);
        }
    }

    @Override
    public final String toString() {
        return "NullSafeTypeAdapter[" + this.delegate + "]";
    }
}
