package functions;

import l9.a_2;

/**
 * Four-argument function producing one result.
 */
public interface Aggregator extends a_2 {
    Object aggregate(Object obj, Object obj2, Object obj3, Object obj4);
}
