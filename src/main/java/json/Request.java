/*
 * JSON object element backed by an insertion-ordered Gson LinkedTreeMap from names to elements.
 * Its equality and hash come from that map.
 */
package json;

import com.google.gson.internal.LinkedTreeMap;

public final class Request extends JsonElement {
    public final LinkedTreeMap properties = new LinkedTreeMap(false);

    /**
     * put replaces any earlier value under the same name. A null number makes the JsonPrimitive
     * constructor throw before the map is touched.
     */
    public final void addProperty(String str, Number number) {
        JsonPrimitive jsonPrimitive = new JsonPrimitive(number);
        LinkedTreeMap orderedMap = this.properties;
        orderedMap.put(str, jsonPrimitive);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || ((obj instanceof Request) && ((Request) obj).properties.equals(this.properties));
    }

    @Override
    public final int hashCode() {
        return this.properties.hashCode();
    }
}
