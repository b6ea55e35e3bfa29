package functions;

import l9.a_2;

/**
 * Three-argument function producing one result.
 */
public interface Merger extends a_2 {
    Object merge(Object obj, Object obj2, Object obj3);
}
