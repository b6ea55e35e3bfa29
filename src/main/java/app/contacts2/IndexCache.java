/*
 * A static holder. cache starts null and is shared by every caller, and locales lists English and
 * Russian.
 */
package app.contacts2;

import java.util.Locale;

/**
 * The last built alphabetic index with its locale, and the extra scripts every index labels.
 */
public final class IndexCache {
    public static kotlin.Pair cache;
    public static final Locale[] locales = {Locale.ENGLISH, new Locale("ru")};

    private IndexCache() {
    }
}
