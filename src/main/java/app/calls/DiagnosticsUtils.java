/*
 * Helpers that build human-readable diagnostic text. appendSignatures reads a package's signing
 * certificates and turns each into a SHA-256 hex fingerprint. It marks each fingerprint known or
 * unknown against SignatureChecker.TRUSTED_SIGNATURES and appends colon-grouped lines to the
 * caller's StringBuilder. queryRowCount reports how many rows a content provider returns for a
 * selection, and toYesNo renders booleans, all with Russian wording.
 */
package app.calls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public abstract class DiagnosticsUtils {
    /**
     * Shared formatter for day.month.year and 24-hour time in the device's default locale.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());

    /**
     * Appends one block per certificate of package str2 to sb, each headed by the label str; if no
     * fingerprint can be obtained, it appends a single failure line instead.
     */
    public static void appendSignatures(StringBuilder sb, String str, Context context, String str2) {
        List arrayList;
        Set set = SignatureChecker.TRUSTED_SIGNATURES;
        List list = kotlin.collections.CollectionsKt.emptyList();
        List list2 = list;
        try {
            PackageManager packageManager = context.getPackageManager();
            // API 28 and later expose SigningInfo; older releases only offer the signatures array.
            if (Build.VERSION.SDK_INT >= 28) {
                PackageInfo packageInfo = packageManager.getPackageInfo(str2, 134217728);
                SigningInfo signingInfo = packageInfo.signingInfo;
                if (signingInfo != null) {
                    // With several signers all current signers are reported; with a single signer
                    // the certificate history is used, which also covers rotated keys.
                    if (signingInfo.hasMultipleSigners()) {
                        Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
                        arrayList = apkContentsSigners != null ? Arrays.asList(apkContentsSigners) : null;
                        if (arrayList != null) {
                            list2 = arrayList;
                        }
                    } else {
                        Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
                        arrayList = signingCertificateHistory != null ? Arrays.asList(signingCertificateHistory) : null;
                        if (arrayList != null) {
                            list2 = arrayList;
                        }
                    }
                }
            } else {
                Signature[] signatureArr = packageManager.getPackageInfo(str2, 64).signatures;
                arrayList = signatureArr != null ? Arrays.asList(signatureArr) : null;
                if (arrayList != null) {
                    list2 = arrayList;
                }
            }
            // SHA-256 fingerprint of each certificate as uppercase hex
            Iterable iterable = (Iterable) list2;
            ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
            Iterator it = iterable.iterator();
            while (it.hasNext()) {
                // Each certificate's encoded bytes are hashed separately, giving 32 bytes and so
                // 64 hex characters.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(((Signature) it.next()).toByteArray());
                StringBuilder sb2 = new StringBuilder();
                sb2.append("");
                int i = 0;
                for (byte b : digest) {
                    i++;
                    if (i > 1) {
                        sb2.append("");
                    }
                    sb2.append(String.format("%02X", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1)));
                }
                sb2.append("");
                arrayList2.add(sb2.toString());
            }
            list2 = arrayList2;
        } catch (Exception e) {
            Log.w("SignatureChecker", "Не удалось прочитать подпись " + str2 + ": " + e.getMessage());
        }
        if (list2.isEmpty()) {
            sb.append(str.concat(": не удалось прочитать"));
            sb.append('\n');
            return;
        }
        Iterator it2 = list2.iterator();
        while (it2.hasNext()) {
            String str3 = (String) it2.next();
            Set set2 = SignatureChecker.TRUSTED_SIGNATURES;
            // Membership is tested on the plain uppercase hex string, so entries in
            // TRUSTED_SIGNATURES must use that same form.
            sb.append(str + " (" + (SignatureChecker.TRUSTED_SIGNATURES.contains(str3) ? "известный" : "НЕИЗВЕСТНЫЙ") + "):");
            sb.append('\n');
            // Split the hex fingerprint into two-character groups joined with ':'
            int length = str3.length();
            int pairs = length / 2;
            // Odd lengths need one extra slot for the final single character.
            int remainder = length % 2 == 0 ? 0 : 1;
            ArrayList arrayList3 = new ArrayList(pairs + remainder);
            int end;
            for (int start = 0; start >= 0 && start < length; start = end) {
                end = start + 2;
                // The end index is clamped to the length, so "ABC" gives the chunks "AB" and "C";
                // a 64-character fingerprint gives 32 pairs such as AB:12:...
                CharSequence chunk = str3.subSequence(start, end >= 0 && end <= length ? end : length);
                arrayList3.add(chunk.toString());
            }
            sb.append("    " + String.join(":", arrayList3));
            sb.append('\n');
        }
    }

    /**
     * Runs a query on uri that selects only the _id column, with selection str and no arguments,
     * and returns the row count as text. A null cursor or any exception yields a Russian
     * explanatory message instead of a number.
     */
    public static String queryRowCount(Context context, Uri uri, String str) {
        String valueOf;
        try {
            Cursor query = context.getContentResolver().query(uri, new String[]{"_id"}, str, null, null);
            if (query != null) {
                // If getCount throws, the cursor is closed before the exception reaches the outer
                // catch and becomes the error text.
                try {
                    valueOf = String.valueOf(query.getCount());
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        kotlin.io.CloseableKt.closeFinally(query, th);
                        throw th2;
                    }
                }
                query.close();
            } else {
                valueOf = null;
            }
            return valueOf != null ? valueOf : "провайдер вернул null (запрос отклонён)";
        } catch (Exception e) {
            return "ошибка " + e.getClass().getSimpleName() + ": " + e.getMessage();
        }
    }

    /**
     * Russian yes/no words for the report.
     */
    public static String toYesNo(boolean z) {
        return z ? "ДА" : "НЕТ";
    }
}
