/*
 * Base type for the JSON tree. Its toString serializes the element through JsonElementWriter into
 * a string, using a writer set to lenient strictness.
 */
package json;

import java.io.IOException;
import java.io.StringWriter;

import adapters.JsonElementWriter;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonWriter;

public abstract class JsonElement {
    @Override
    public final String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            jsonWriter.setStrictness(Strictness.LENIENT);
            JsonElementWriter.write(jsonWriter, this);
            return stringWriter.toString();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
