/*
 * Keeps a rolling, timestamped text journal in the "call_journal" preferences file, plus helpers
 * that turn telecom call state codes and caller handles into short labels for its entries.
 * appendLine stores all entries as one newline-joined string under "lines", so each call reads,
 * rewrites and saves the whole block, capped at the newest 80 entries.
 */
package app.calls;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telecom.Call;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class CallJournal {
    public static final CallJournal INSTANCE = new CallJournal();
    private static final int KEEP_ENTRIES = 80;
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM HH:mm:ss.SSS", Locale.getDefault());

    public static String stateName(int state) {
        switch (state) {
            case 0: return "NEW";
            case 1: return "DIALING";
            case 2: return "RINGING";
            case 3: return "HOLDING";
            case 4: return "ACTIVE";
            case 7: return "DISCONNECTED";
            case 8: return "SELECT_ACCOUNT";
            case 9: return "CONNECTING";
            case 10: return "DISCONNECTING";
            default:
                // Codes without a case, such as 5 or 6, come out as "STATE_5" or "STATE_6" rather
                // than failing.
                return "STATE_" + state;
        }
    }

    public static String callerLabel(Call call) {
        Uri uri;
        String raw = "";
        String schemeSpecificPart = "";
        if (call != null) {
            Call.Details details = call.getDetails();
            if (details != null && (uri = details.getHandle()) != null) {
                schemeSpecificPart = uri.getSchemeSpecificPart();
            } else {
                schemeSpecificPart = null;
            }
            if (schemeSpecificPart != null) {
                raw = schemeSpecificPart;
            }
        }
        // Only the last four characters are shown: a handle whose scheme-specific part is
        // "+15550001234" gives "…1234", while a null call, details or handle gives "?".
        if (raw.length() <= 4) {
            return raw.length() == 0 ? "?" : raw;
        }
        return "\u2026" + StringsKt.takeLast(raw, 4);
    }

    /**
     * Synchronized on the class so two writers cannot both read the same block and lose one
     * another's entry; it also keeps the shared DATE_FORMAT from being used by two callers of this
     * method at once.
     */
    public static synchronized void appendLine(Context context, String text) {
        SharedPreferences prefs;
        List<String> mutable;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
        String string;
        prefs = context.getApplicationContext().getSharedPreferences("call_journal", 0);
        String rawBlock = prefs.getString("lines", "");
        if (rawBlock == null) {
            string = "";
        } else {
            string = rawBlock;
        }
        if (string.length() == 0) {
            mutable = new ArrayList<>();
        } else {
            // A text that contains '\n' is split into several entries when read back, and each of
            // them counts toward the cap.
            mutable = CollectionsKt.toMutableList((Collection) StringsKt.split(string, new char[]{'\n'}, false, 0));
        }
        mutable.add(DATE_FORMAT.format(new Date()) + "  " + text);
        // With 80 stored lines the new one makes 81, so one pass removes index 0, the oldest.
        while (mutable.size() > KEEP_ENTRIES) {
            mutable.remove(0);
        }
        prefs.edit().putString("lines", String.join("\n", mutable)).apply();
    }
}
