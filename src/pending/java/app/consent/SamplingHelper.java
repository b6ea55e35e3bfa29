/*
 * Answers sampling and endpoint questions for the measurement engine. It offers a case-insensitive
 * lookup in a comma-separated id list, a per-app percentage sampling test, and a config URI
 * builder that puts a per-app prefix on the endpoint host.
 */
package app.consent;

import android.net.Uri;
import android.text.TextUtils;

public final class SamplingHelper extends EngineComponent {
    public static boolean isInList(String str) {
        String str2 = (String) ConnectFragment.idList.get(null);
        if (TextUtils.isEmpty(str2)) {
            return false;
        }
        // Entries are trimmed before a case-insensitive compare, so the list "a, B" matches the
        // input "b".
        for (String str3 : str2.split(",")) {
            if (str.equalsIgnoreCase(str3.trim())) {
                return true;
            }
        }
        return false;
    }

    public final boolean isInSample(String str, String str2) {
        com.google.android.gms.internal.measurement.p2_2 config = getConfigStore().getConfig(str);
        if (config == null) {
            return false;
        }
        AppRecord app = getDataStore().getApp(str);
        if (app == null) {
            return false;
        }
        // When the config flag is set and the rate is 100, everything is included without any
        // hashing.
        if (config.E() && config.v().m() == 100) {
            return true;
        }
        if (getSamplingRules().includes(str, app.getId())) {
            return true;
        }
        // An empty value cannot be hashed into a bucket, so it is excluded unless an earlier rule
        // already matched.
        if (TextUtils.isEmpty(str2)) {
            return false;
        }
        // Bucket the value into 0..99 and compare it with the configured percentage
        return Math.abs(str2.hashCode() % 100) < config.v().m();
    }

    public final String buildConfigUri(String str) {
        String hostPrefix = getConfigStore().getHostPrefix(str);
        if (TextUtils.isEmpty(hostPrefix)) {
            return (String) ConnectFragment.endpointUrl.get(null);
        }
        Uri parse = Uri.parse((String) ConnectFragment.endpointUrl.get(null));
        Uri.Builder buildUpon = parse.buildUpon();
        // Only the authority changes: prefix eu with authority a.b gives eu.a.b, and the scheme,
        // path and query stay as they are.
        buildUpon.authority(hostPrefix + "." + parse.getAuthority());
        return buildUpon.build().toString();
    }

    public SamplingHelper(MeasurementEngine engine) {
        super(engine);
    }
}
