package functions;

import l9.a_2;

/**
 * Supplies an object on demand through get.
 */
public interface Supplier extends a_2 {
    Object get();
}
