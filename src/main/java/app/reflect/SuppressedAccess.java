/*
 * Looks up Throwable's public addSuppressed(Throwable) method once, in the static initializer, and
 * keeps it in a static field for later reflective calls.
 */
package app.reflect;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

/** Поиск {@link Throwable#addSuppressed} через рефлексию. */
public abstract class SuppressedAccess {
    /**
     * Null when Throwable has no public addSuppressed method with a single Throwable parameter.
     */
    public static final Method addSuppressedMethod;

    static {
        Method addM;
        {
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(methods);
            Method found = null;
            // Scans getMethods for the first method named addSuppressed whose only parameter type
            // is exactly Throwable, and stops at that match.
            for (int i = 0, n = methods.length; i < n; i++) {
                Method m = methods[i];
                if (Intrinsics.areEqual(m.getName(), "addSuppressed")) {
                    Class<?>[] types = m.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(types, "getParameterTypes(...)");
                    if (types.length == 1 && Intrinsics.areEqual(types.length == 1 ? (Object) types[0] : null, Throwable.class)) {
                        found = m;
                        break;
                    }
                }
            }
            addM = found;

            for (int i = 0, n = methods.length; i < n; i++) {
                Method m = methods[i];
                if (Intrinsics.areEqual(m.getName(), "getSuppressed")) {
                    break;
                }
            }
        }
        addSuppressedMethod = addM;
    }

}
