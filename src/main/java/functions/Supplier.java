/*
 * Zero-argument Kotlin function whose invoke returns whatever get returns.
 */
package functions;

import kotlin.jvm.functions.Function0;

public interface Supplier extends Function0 {
    Object get();

    @Override
    default Object invoke() {
        return get();
    }
}
