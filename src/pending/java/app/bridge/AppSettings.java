/*
 * Immutable holder of app and session configuration, an expiry time in milliseconds, two rates and
 * a retry limit. The constructor takes expiresAtMillis first and sessionRate before sampleRate,
 * which differs from the field order.
 */
package app.bridge;

import session.SessionConfig;

import config.AppConfig;

public final class AppSettings {
    public final AppConfig appSettings;
    public final long expiresAtMillis;
    public final double sampleRate;
    public final SessionConfig sessionSettings;
    public final double sessionRate;
    public final int maxRetries;

    public AppSettings(long expiresAtMillis, AppConfig appConfig, SessionConfig sessionConfig, double sessionRate, double sampleRate, int maxRetries) {
        this.expiresAtMillis = expiresAtMillis;
        this.appSettings = appConfig;
        this.sessionSettings = sessionConfig;
        this.sessionRate = sessionRate;
        this.sampleRate = sampleRate;
        this.maxRetries = maxRetries;
    }
}
