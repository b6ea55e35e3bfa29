package functions;

import kotlin.Function;

/**
 * Two-argument function producing one result.
 */
public interface Combiner extends Function<Object> {
    Object combine(Object obj, Object obj2);
}
