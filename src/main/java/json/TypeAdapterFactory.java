/*
 * Single-method factory that produces a TypeAdapter for a given Gson instance and TypeToken.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public interface TypeAdapterFactory {
    TypeAdapter create(Gson gson, TypeToken typeToken);
}
