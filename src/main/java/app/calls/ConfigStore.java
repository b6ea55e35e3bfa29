/*
 * Wraps the "mainconfig" preferences file in a process-wide singleton and exposes static getters
 * and a setter that all go through getInstance().
 */
package app.calls;

import android.content.Context;
import android.content.SharedPreferences;

import net.quanotor.messages.App;

/**
 * Holds the app's main config preferences.
 */

public final class ConfigStore {

    public final SharedPreferences prefs;
    /**
     * Created when the class loads, which requires App.instance to be set by then; getInstance
     * only builds a new one if this field has been set to null.
     */
    public static volatile ConfigStore instance = new ConfigStore();

    public ConfigStore() {
        prefs = App.instance.getSharedPreferences("mainconfig", Context.MODE_PRIVATE);

        // These values are read once here; the results are not kept
        prefs.getInt("imperialSystemType", 0);
        prefs.getBoolean("exampleBoolean", false);
        prefs.getInt("exampleBoolean", 0);
        prefs.getString("exampleString", "");
    }

    public static ConfigStore getInstance() {
        var result = instance;
        if (result == null) {
            synchronized (ConfigStore.class) {
                result = instance;
                if (result == null) {
                    instance = result = new ConfigStore();
                }
            }
        }
        return result;
    }

    public static int getInt(String key, int defaultValue) {
        return getInstance().prefs.getInt(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getInstance().prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getInstance().prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks the caller until the value is stored.
        editor.commit();
    }
}
