/*
 * Gives each thread its own lazily created value, chosen by kind. This means a Random or
 * SimpleDateFormat, neither of which is meant for shared use, is never shared across threads.
 */
package app.random2;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class PerThreadValue extends ThreadLocal<Object> {
    // Selects which value each thread gets: 0 = Random, 1 = date format, otherwise 0L
    public final int kind;

    public PerThreadValue(int kind) {
        this.kind = kind;
    }

    @Override // java.lang.ThreadLocal
    public final Object initialValue() {
        switch (this.kind) {
            case 0:
                return new Random();
            case 1:
                // The US locale keeps day and month names in English, and non-lenient parsing
                // rejects malformed dates instead of rolling them over.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                simpleDateFormat.setLenient(false);
                simpleDateFormat.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                return simpleDateFormat;
            default:
                return 0L;
        }
    }
}
