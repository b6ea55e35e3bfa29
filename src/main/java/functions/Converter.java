package functions;

import kotlin.Function;

/**
 * Single-argument conversion from one object to another.
 */
public interface Converter extends Function<Object> {
    Object convert(Object obj);
}
