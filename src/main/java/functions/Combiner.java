package functions;

import l9.a_2;

/**
 * Two-argument function producing one result.
 */
public interface Combiner extends a_2 {
    Object combine(Object obj, Object obj2);
}
