/*
 * One-argument Kotlin function whose invoke simply delegates to convert.
 */
package functions;

import kotlin.jvm.functions.Function1;

public interface Converter extends Function1 {
    Object convert(Object obj);

    @Override
    default Object invoke(Object obj) {
        return convert(obj);
    }
}
