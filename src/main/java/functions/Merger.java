/*
 * Three-argument Kotlin function; invoke passes its arguments unchanged and in order to merge.
 */
package functions;

import kotlin.jvm.functions.Function3;

public interface Merger extends Function3 {
    Object merge(Object obj, Object obj2, Object obj3);

    @Override
    default Object invoke(Object obj, Object obj2, Object obj3) {
        return merge(obj, obj2, obj3);
    }
}
