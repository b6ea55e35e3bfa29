/*
 * Immutable holder of client identity strings, the platform and a session limit. The constructor
 * order (appId, buildId, deviceId, appName, platform, versionName, bundleId, locale, sessionLimit)
 * differs from the field order, so positional calls must follow the constructor.
 */
package app.bridge;

import common.Platform;

public final class ClientConfig {
    public final String appId;
    public final String appName;
    public final String buildId;
    public final String bundleId;
    public final String deviceId;
    public final String locale;
    public final int sessionLimit;
    public final Platform platform;
    public final String versionName;

    public ClientConfig(String appId, String buildId, String deviceId, String appName, Platform platform, String versionName, String bundleId, String locale, int sessionLimit) {
        this.appId = appId;
        this.buildId = buildId;
        this.deviceId = deviceId;
        this.appName = appName;
        this.platform = platform;
        this.versionName = versionName;
        this.bundleId = bundleId;
        this.locale = locale;
        this.sessionLimit = sessionLimit;
    }
}
