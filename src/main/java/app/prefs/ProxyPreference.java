package app.prefs;

import android.content.SharedPreferences;

import app.connect.ConnectSettings;
import app.connect.ProxySettings;
import app.connect.ProxyType;

/**
 * One messenger's proxy setting (type, host, port, user, password) in the "connect" preferences
 * under "key_*" (written from its callers: ProxyConnectionManager "connect_max_proxy", the WhatsApp
 * ProxyHolder). No setting reads as type NONE.
 */
public final class ProxyPreference {
    public final String key;

    public ProxyPreference(String key) {
        this.key = key;
    }

    public ProxySettings get() {
        SharedPreferences prefs = ConnectSettings.getPrefs();
        ProxyType type;
        try {
            type = ProxyType.valueOf(prefs.getString(this.key + "_type", ProxyType.NONE.name()));
        } catch (IllegalArgumentException e) {
            type = ProxyType.NONE;
        }
        return new ProxySettings(type, prefs.getString(this.key + "_host", ""), prefs.getInt(this.key + "_port", 0),
                prefs.getString(this.key + "_user", ""), prefs.getString(this.key + "_pass", ""));
    }

    /** The stored setting, as a property for Kotlin callers. */
    public ProxySettings getCurrentValue() {
        return get();
    }

    public void set(ProxySettings settings) {
        ConnectSettings.getPrefs().edit()
                .putString(this.key + "_type", settings.type.name())
                .putString(this.key + "_host", settings.host)
                .putInt(this.key + "_port", settings.port)
                .putString(this.key + "_user", settings.username)
                .putString(this.key + "_pass", settings.password)
                .commit();
    }
}
