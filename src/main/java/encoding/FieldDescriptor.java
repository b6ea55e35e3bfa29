/*
 * Immutable field key compared by name and properties together, so two descriptors with the same
 * name but different property maps are unequal.
 */
package encoding;

import java.util.Collections;
import java.util.Map;

/**
 * A field defined by its name and a map of properties.
 */
public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        // Keeps the caller's map reference as given, so later changes to that map also change
        // equals and hashCode results.
        this.properties = properties;
    }

    public static FieldDescriptor withName(String name) {
        // Uses the shared empty map, so descriptors made this way equal any descriptor with that
        // name and an empty map.
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor other = (FieldDescriptor) obj;
        return name.equals(other.name) && properties.equals(other.properties);
    }

    public final int hashCode() {
        int result = name.hashCode();
        return properties.hashCode() + (result * 31);
    }

    public final String toString() {
        return "FieldDescriptor{name=" + name + ", properties=" + properties.values() + "}";
    }
}
