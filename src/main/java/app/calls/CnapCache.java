/*
 * Caches caller names taken from "CNAP:"-prefixed call-log names and from the "cnap_cache"
 * preferences, and answers name lookups for a phone number. loadFromProviders fills three maps
 * once, guarded by loaded: keys as given and with formatting stripped, the full digit string when
 * it has seven or more digits, and the last ten digits when there are ten or more. lookupName
 * tries these maps from most to least exact and does not load them itself, and clear resets
 * everything so the next loadFromProviders call runs again.
 */
package app.calls;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import net.quanotor.messages.App;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;
import kotlin.ResultKt;

public abstract class CnapCache {

    public static final HashMap<String, String> cacheByNumber = new HashMap<>(64);
    /**
     * Keyed by all digits of the number, not by its last seven; seven is only the minimum length.
     */
    public static final HashMap<String, String> cacheBy7Digits = new HashMap<>(64);
    public static final HashMap<String, String> cacheBy10Digits = new HashMap<>(64);
    public static final AtomicBoolean loaded = new AtomicBoolean(false);

    /** Empties the caches so the next lookup reloads them. */
    public static void clear() {
        cacheByNumber.clear();
        cacheBy7Digits.clear();
        cacheBy10Digits.clear();
        loaded.set(false);
    }

    /**
     * Removes only spaces, hyphens and parentheses, so "+1 (555) 123-4567" becomes "+15551234567"
     * with its plus sign kept.
     */
    public static String stripFormatting(String number) {
        StringBuilder sb = new StringBuilder(number.length());
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (c != ' ' && c != '-' && c != '(' && c != ')') {
                sb.append(c);
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    public static void cacheNumber(String number, String cnapName, boolean fromPreferences) {
        String normalized = stripFormatting(number);
        // Call-log entries never overwrite a number already cached, and they use putIfAbsent
        // below, so preference values and the newest call-log row (the query sorts by date
        // descending) win, while preference entries always overwrite.
        if (!fromPreferences && cacheByNumber.containsKey(normalized)) {
            return;
        }
        cacheByNumber.put(normalized, cnapName);
        cacheByNumber.put(number, cnapName);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            char c = number.charAt(i);
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        // For "+1 (555) 123-4567" the digits are "15551234567": that full string is the
        // seven-digit key and "5551234567" the ten-digit key.
        String digits = sb.toString();
        if (digits.length() >= 7) {
            if (fromPreferences) {
                cacheBy7Digits.put(digits, cnapName);
            } else {
                cacheBy7Digits.putIfAbsent(digits, cnapName);
            }
        }
        if (digits.length() >= 10) {
            String last10 = StringsKt.takeLast(digits, 10);
            if (fromPreferences) {
                cacheBy10Digits.put(last10, cnapName);
            } else {
                cacheBy10Digits.putIfAbsent(last10, cnapName);
            }
        }
    }

    public static void loadFromProviders() {
        // Only the first caller after start or after clear proceeds; loaded stays true even if
        // both reads below fail, so nothing retries until clear runs.
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        try {
            App app = App.instance;
            Map<String, ?> all = App.getContext().getSharedPreferences("cnap_cache", 0).getAll();
            Intrinsics.checkNotNullExpressionValue(all, "getAll(...)");
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                String cnapName = value instanceof String ? (String) value : null;
                if (cnapName != null) {
                    Intrinsics.checkNotNull(key);
                    cacheNumber(key, cnapName, true);
                }
            }
        } catch (Throwable t) {
            // Any failure reading the preferences is swallowed, so the call log is still read.
            ResultKt.createFailure(t);
        }
        try {
            App app = App.instance;
            ContentResolver cr = App.getContext().getContentResolver();
            Uri uri = CallLog.Calls.CONTENT_URI;
            String[] projection = {"number", "name"};
            String selection = "name LIKE ?";
            String[] selectionArgs = {"CNAP:%"};
            String sortOrder = "date DESC";
            // Rows with a null or blank number or without a usable CNAP name are skipped, and a
            // missing call-log permission surfaces as a SecurityException that is ignored without
            // logging.
            try (Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder)) {
                if (cursor != null) {
                    int colNumber = cursor.getColumnIndex("number");
                    int colName = cursor.getColumnIndex("name");
                    // A missing column yields -1, in which case no row is read.
                    if (colNumber != -1 && colName != -1) {
                        while (cursor.moveToNext()) {
                            String number = cursor.getString(colNumber);
                            if (number != null) {
                                String trimmedNumber = StringsKt.trim(number).toString();
                                String rawName = cursor.getString(colName);
                                String cnap = parseCnapName(rawName);
                                if (cnap != null && trimmedNumber.length() != 0) {
                                    cacheNumber(trimmedNumber, cnap, false);
                                }
                            }
                        }
                    }
                }
            }
        } catch (SecurityException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String lookupName(String phoneNumber) {
        Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
        String trimmed = StringsKt.trim(phoneNumber).toString();
        if (trimmed.length() == 0) {
            return null;
        }
        String result = cacheByNumber.get(trimmed);
        if (result != null) {
            return result;
        }
        String stripped = stripFormatting(trimmed);
        result = cacheByNumber.get(stripped);
        if (result != null) {
            return result;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < trimmed.length(); i++) {
            char c = trimmed.charAt(i);
            if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        String digits = sb.toString();
        // A number with a country prefix can miss here yet match below: digits "5551234567" miss
        // the seven-digit key "15551234567" but hit the ten-digit key.
        if (digits.length() >= 7 && (result = cacheBy7Digits.get(digits)) != null) {
            return result;
        }
        if (digits.length() >= 10 && (result = cacheBy10Digits.get(StringsKt.takeLast(digits, 10))) != null) {
            return result;
        }
        return null;
    }

    public static String parseCnapName(String rawName) {
        if (rawName == null) {
            return null;
        }
        String trimmed = StringsKt.trim(rawName).toString();
        // The prefix test ignores case, so "  cnap: Jane  " yields "Jane", while "CNAP:" with
        // nothing after it yields null.
        if (!StringsKt.startsWith(trimmed, "CNAP:", true)) {
            return null;
        }
        // 5 is the length of "CNAP:".
        String substring = trimmed.substring(5);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        String cnap = StringsKt.trim(substring).toString();
        return cnap.length() != 0 ? cnap : null;
    }
}
