package functions;

import kotlin.Function;

/**
 * Three-argument function producing one result.
 */
public interface Merger extends Function<Object> {
    Object merge(Object obj, Object obj2, Object obj3);
}
