/*
 * Four-argument Kotlin function; invoke passes all four arguments, in order, straight to
 * aggregate.
 */
package functions;

import kotlin.jvm.functions.Function4;

public interface Aggregator extends Function4 {
    Object aggregate(Object obj, Object obj2, Object obj3, Object obj4);

    @Override
    default Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        return aggregate(obj, obj2, obj3, obj4);
    }
}
