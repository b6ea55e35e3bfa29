/*
 * Holds the fixed connection and client-identity settings for one socket session: server URL,
 * origin, user-agent and version strings, device and screen labels, locale, time zone, a chat
 * count, an interactive flag, ping and request timing, and a logger. Only the URL, locale, time
 * zone and logger vary between instances, and the other fields are constants set in the
 * constructor. Equality, hashing and toString cover all fourteen fields, so instances behave as
 * plain value records.
 */
package app.call;

import app.connect2.ExpiryFilter;
import functions.Converter;
import java.util.TimeZone;
import kotlin.jvm.internal.Intrinsics;

public final class MaxConfig {
    public final String appVersion;
    public final int chatsCount;
    public final String deviceName;
    public final boolean interactive;
    public final Converter logger;
    public final String locale;
    public final String origin;
    public final String osVersion;
    public final long pingIntervalMs;
    public final long requestTimeoutMs;
    public final String screen;
    public final String timezone;
    public final String userAgent;
    public final String webSocketUrl;

    /**
     * The ExpiryFilter argument is stored in the Converter-typed logger field, and the locale is
     * kept as given without any check.
     */
    public MaxConfig(String locale, ExpiryFilter expiryFilter) {
        // The zone ID is read once here, so a later change to the JVM default zone does not affect
        // this instance.
        String id = TimeZone.getDefault().getID();
        // The "max_server" setting (prefs "connect") points the client at another server, e.g. a
        // local replacement.
        this.webSocketUrl = app.connect.ConnectSettings.getPrefs().getString("max_server", "wss://api.oneme.ru/websocket");
        this.origin = "https://web.max.ru";
        this.userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/147.0.0.0 Safari/537.36";
        this.appVersion = "26.8.4";
        this.osVersion = "Windows";
        this.deviceName = "Chrome";
        this.screen = "1080x1920 1.0x";
        this.locale = locale;
        this.timezone = id;
        this.chatsCount = 40;
        this.interactive = true;
        // 30000 ms is 30 seconds between pings, and the request timeout on the next line is 10000
        // ms, or 10 seconds.
        this.pingIntervalMs = 30000L;
        this.requestTimeoutMs = 10000L;
        this.logger = expiryFilter;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MaxConfig)) {
            return false;
        }
        MaxConfig maxConfig = (MaxConfig) obj;
        // Strings and the logger use null-tolerant equality and primitives use ==, over the same
        // fields hashCode combines.
        return Intrinsics.areEqual(this.webSocketUrl, maxConfig.webSocketUrl) && Intrinsics.areEqual(this.origin, maxConfig.origin) && Intrinsics.areEqual(this.userAgent, maxConfig.userAgent) && Intrinsics.areEqual(this.appVersion, maxConfig.appVersion) && Intrinsics.areEqual(this.osVersion, maxConfig.osVersion) && Intrinsics.areEqual(this.deviceName, maxConfig.deviceName) && Intrinsics.areEqual(this.screen, maxConfig.screen) && Intrinsics.areEqual(this.locale, maxConfig.locale) && Intrinsics.areEqual(this.timezone, maxConfig.timezone) && this.chatsCount == maxConfig.chatsCount && this.interactive == maxConfig.interactive && this.pingIntervalMs == maxConfig.pingIntervalMs && this.requestTimeoutMs == maxConfig.requestTimeoutMs && Intrinsics.areEqual(this.logger, maxConfig.logger);
    }

    @Override
    public final int hashCode() {
        // Uses a 31-multiplier fold: the URL seeds h, then each of the eight strings is added and
        // the sum multiplied by 31, then the four primitives in the same way. The last step
        // multiplies by 961, which is 31 squared, and the logger's hash is added unmultiplied.
        // Strings and the logger are dereferenced directly, so none of them may be null here.
        int h = this.webSocketUrl.hashCode() * 31;
        for (String s : new String[]{this.origin, this.userAgent, this.appVersion, this.osVersion, this.deviceName, this.screen, this.locale, this.timezone}) {
            h = (h + s.hashCode()) * 31;
        }
        h = (h + Integer.hashCode(this.chatsCount)) * 31;
        h = (h + Boolean.hashCode(this.interactive)) * 31;
        h = (h + Long.hashCode(this.pingIntervalMs)) * 31;
        h = (h + Long.hashCode(this.requestTimeoutMs)) * 961;
        return this.logger.hashCode() + h;
    }

    @Override
    public final String toString() {
        // The URL is printed under the label url and the user agent under headerUserAgent, and a
        // fixed zstd=null entry is included.
        StringBuilder n10 = new StringBuilder("MaxConfig(url=").append(this.webSocketUrl).append(", origin=").append(this.origin).append(", headerUserAgent=");
        n10.append(this.userAgent).append(", appVersion=").append(this.appVersion).append(", osVersion=");
        n10.append(this.osVersion).append(", deviceName=").append(this.deviceName).append(", screen=");
        n10.append(this.screen).append(", locale=").append(this.locale).append(", timezone=");
        n10.append(this.timezone);
        n10.append(", chatsCount=");
        n10.append(this.chatsCount);
        n10.append(", interactive=");
        n10.append(this.interactive);
        n10.append(", pingIntervalMs=");
        n10.append(this.pingIntervalMs);
        n10.append(", requestTimeoutMs=");
        n10.append(this.requestTimeoutMs);
        n10.append(", zstd=null, logger=");
        n10.append(this.logger);
        n10.append(")");
        return n10.toString();
    }
}
