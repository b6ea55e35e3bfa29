/*
 * Callback that writes the limit under "limit" and the period at the shared index under
 * "limit_period" into a Gson JsonObject.
 */
package app.connect.ui;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public final class LimitSaver implements Function1 {
    public final Integer limit;
    public final List<String> periods;
    public final Ref.IntRef index;

    public LimitSaver(Integer l, List<String> ps, Ref.IntRef i) {
        limit = l;
        periods = ps;
        index = i;
    }

    @Override
    public final Object invoke(Object obj) {
        JsonObject data = (JsonObject) obj;
        data.addProperty("limit", limit);
        final JsonElement value;
        // The IntRef is read at invoke time, so later changes to it are seen; an out-of-range
        // index throws, and a null entry becomes JsonNull.
        String str = periods.get(index.element);
        value = str == null ? JsonNull.INSTANCE : new JsonPrimitive(str);
        data.add("limit_period", value);
        return Unit.INSTANCE;
    }
}
