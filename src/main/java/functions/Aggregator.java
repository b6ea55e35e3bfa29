package functions;

import kotlin.Function;

/**
 * Four-argument function producing one result.
 */
public interface Aggregator extends Function<Object> {
    Object aggregate(Object obj, Object obj2, Object obj3, Object obj4);
}
