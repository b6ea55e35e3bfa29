package functions;

import l9.a_2;

/**
 * Single-argument conversion from one object to another.
 */
public interface Converter extends a_2 {
    Object convert(Object obj);
}
