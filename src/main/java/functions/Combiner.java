/*
 * Two-argument Kotlin function whose invoke forwards both arguments, in order, to combine.
 */
package functions;

import kotlin.jvm.functions.Function2;

public interface Combiner extends Function2 {
    Object combine(Object obj, Object obj2);

    @Override
    default Object invoke(Object obj, Object obj2) {
        return combine(obj, obj2);
    }
}
