package functions;

import kotlin.Function;

/**
 * Supplies an object on demand through get.
 */
public interface Supplier extends Function<Object> {
    Object get();
}
