/*
 * Streams a json.JsonElement tree into a Gson JsonWriter by recursion: primitives become numbers,
 * booleans or strings, Request objects become JSON objects whose values go through the same
 * method, and a Limit is written as JSON null like a null element.
 */
package adapters;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

import json.JsonElement;
import json.JsonPrimitive;
import json.Limit;
import json.Request;

/** Writes a json tree as text: primitives, null (Limit) and objects (Request). */
public final class JsonElementWriter {
    private JsonElementWriter() {
    }

    public static void write(JsonWriter out, JsonElement element) throws IOException {
        if (element == null || element instanceof Limit) {
            out.nullValue();
        } else if (element instanceof JsonPrimitive) {
            Object value = ((JsonPrimitive) element).value;
            if (value instanceof Number) {
                out.value((Number) value);
            } else if (value instanceof Boolean) {
                out.value((Boolean) value);
            } else {
                // Every other primitive value, strings included, is written as the text
                // getAsString gives.
                out.value(((JsonPrimitive) element).getAsString());
            }
        } else if (element instanceof Request) {
            out.beginObject();
            // Entries are written in the map's iteration order; keys must be Strings and values
            // JsonElements, or the casts throw ClassCastException.
            for (Object entry : ((Request) element).properties.entrySet()) {
                out.name((String) ((Map.Entry<?, ?>) entry).getKey());
                write(out, (JsonElement) ((Map.Entry<?, ?>) entry).getValue());
            }
            out.endObject();
        } else {
            // Any other element type stops the write here, leaving the writer part-way through its
            // output.
            throw new IllegalArgumentException("Couldn't write " + element.getClass());
        }
    }
}
