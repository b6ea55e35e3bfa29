/*
 * Kotlin function marker type with no method of its own.
 */
package functions;

import kotlin.Function;

public interface Emitter extends Function<Object> {
}
