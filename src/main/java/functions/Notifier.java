package functions;

import l9.a_2;

/**
 * Marker type over a_2 with no methods of its own.
 */
public interface Notifier extends a_2 {
}
