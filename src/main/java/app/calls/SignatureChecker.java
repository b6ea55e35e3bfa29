package app.calls;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Collections;
import java.util.Set;

public abstract class SignatureChecker {

    /**
     * SHA-256 certificate fingerprint of the trusted signing key.
     */
    public static final Set<String> TRUSTED_SIGNATURES = Collections.singleton(
            "90DBFEF56AC807A774C5B9496B95FB1C2F62165B3AD4CCE5EFF706C7886AE902");

    /**
     * Returns true if the caller is this app or is signed with the same key as this app.
     */
    public static boolean isTrustedCaller(Context context, String callingPackage) {
        // A null package throws here rather than returning false; only an empty string reaches the
        // log line.
        if (callingPackage.length() == 0) {
            Log.w("SignatureChecker", "Caller package is null or empty");
            return false;
        }
        // The app itself is always trusted, without a signature check.
        if (callingPackage.equals(context.getPackageName())) {
            return true;
        }

        // Apps signed with the same key are trusted
        try {
            // Only SIGNATURE_MATCH counts; every other result, including an unknown package, is
            // treated as untrusted.
            int result = context.getPackageManager().checkSignatures(context.getPackageName(), callingPackage);
            boolean trusted = result == PackageManager.SIGNATURE_MATCH;
            if (!trusted) {
                Log.w("SignatureChecker", "Untrusted caller=" + callingPackage + ", checkSignatures=" + result);
            }
            return trusted;
        } catch (Exception e) {
            Log.e("SignatureChecker", "Error checking signature for " + callingPackage, e);
            return false;
        }
    }
}
