/*
 * Provides the app's localized text at runtime through a lazily created singleton. restoreLanguage
 * picks a language code from the saved preference or from the system locales. loadLanguage parses
 * the matching asset lang_string/<code>_strings.xml into string and plural maps, and builds
 * PluralRules and a context configured for that locale. The static getters look in the maps first
 * and fall back to Android resources through that context. setLanguage saves a choice in
 * ConfigStore and reloads, and each switch away from an already loaded language bumps version,
 * which ActivityLocaleWatcher uses to recreate stale activities.
 */
package app.calls;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.icu.text.PluralRules;
import android.os.LocaleList;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.quanotor.messages.App;

import org.xmlpull.v1.XmlPullParser;

public final class Strings {
    /**
     * Context whose configuration carries the selected locale; resource fallbacks use it, or
     * App.getContext() while it is still null.
     */
    public volatile Context appContext;
    public volatile String currentLanguage;
    public volatile Locale locale;
    public volatile PluralRules pluralRules;
    /**
     * Keyed by plurals name, then by quantity category such as "one" or "other".
     */
    public volatile HashMap<String, HashMap<String, String>> plurals;
    public volatile HashMap<String, String> strings;
    /**
     * Starts at 0 and counts language switches made after the first load.
     */
    public volatile int version;
    /**
     * Kept in registration order; languagesByCode indexes the same objects by code for
     * isSupported.
     */
    public final ArrayList<LanguageInfo> languages = new ArrayList<>();
    public final HashMap<String, LanguageInfo> languagesByCode = new HashMap<>();

    public static volatile Strings instance = null;

    /**
     * Languages must be registered before restoreLanguage runs, because isSupported checks
     * languagesByCode and would otherwise reject every code.
     */
    public Strings() {
        this.strings = new HashMap<>();
        this.plurals = new HashMap<>();
        this.currentLanguage = null;
        this.locale = Locale.ENGLISH;
        this.version = 0;
        addLanguage("English", "en");
        addLanguage("Русский", "ru");
        addLanguage("Čeština", "cs");
        restoreLanguage();
    }

    /**
     * Registering a code twice adds a second list entry, while the map keeps only the later one.
     */
    public final void addLanguage(String str, String str2) {
        LanguageInfo languageInfo = new LanguageInfo();
        languageInfo.name = str;
        languageInfo.code = str2;
        this.languages.add(languageInfo);
        this.languagesByCode.put(str2, languageInfo);
    }

    /**
     * Formats count i2 for plural resource i. The resource's entry name selects a plurals map from
     * the asset, the locale's rules choose a category, and "other" is the fallback category.
     * Without a match, Android's own quantity string is used, and if that fails the bare number is
     * returned.
     */
    public static String formatPlural(int i, int i2) {
        HashMap<String, String> hashMap;
        String str;
        Strings strings = getInstance();
        try {
            String resourceEntryName = App.getContext().getResources().getResourceEntryName(i);
            String str2 = null;
            hashMap = strings.plurals.get(resourceEntryName);
            if (hashMap != null) {
                PluralRules pluralRules = strings.pluralRules;
                if (pluralRules != null) {
                    // With Russian rules, select(3) gives "few" and select(5) gives "many"; a
                    // category missing from the map drops to "other".
                    str = hashMap.get(pluralRules.select(i2));
                } else {
                    str = null;
                }
                if (str == null) {
                    str = hashMap.get("other");
                }
                if (str != null) {
                    str2 = str;
                }
            }
            if (str2 != null) {
                // The template receives the count as its single argument, so "%d files" with 3
                // gives "3 files".
                return String.format(str2, Integer.valueOf(i2));
            }
        } catch (Exception e) {
            Log.d("LocaleController", "formatPlural error: " + e.getMessage());
        }
        try {
            Context context = strings.appContext;
            if (context == null) {
                context = App.getContext();
            }
            return context.getResources().getQuantityString(i, i2, Integer.valueOf(i2));
        } catch (Exception unused) {
            return String.valueOf(i2);
        }
    }

    /**
     * Same lookup as getString, then formats with objArr. A template that String.format rejects is
     * returned unformatted, and an unknown key whose resource id also fails returns a LOC_ERR
     * marker.
     */
    public static String getFormatted(String str, int i, Object... objArr) {
        String valueOf;
        Strings strings = getInstance();
        String str2 = strings.strings.get(str);
        if (str2 == null) {
            try {
                Context context = strings.appContext;
                if (context == null) {
                    context = App.getContext();
                }
                str2 = context.getString(i);
            } catch (Exception unused) {
                return "LOC_ERR: " + str;
            }
        }
        try {
            valueOf = String.format(str2, objArr);
        } catch (Exception unused2) {
            valueOf = String.valueOf(str2);
        }
        return valueOf;
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance. The second check under the class lock stops two threads from each
     * constructing one.
     */
    public static Strings getInstance() {
        Strings strings = instance;
        if (strings == null) {
            synchronized (Strings.class) {
                strings = instance;
                if (strings == null) {
                    strings = new Strings();
                    instance = strings;
                }
            }
        }
        return strings;
    }

    /**
     * Returns the asset string for key str if it was loaded, otherwise resource i from the
     * localized context.
     */
    public static String getString(String str, int i) {
        Strings strings = getInstance();
        String str2 = strings.strings.get(str);
        if (str2 == null) {
            try {
                Context context = strings.appContext;
                if (context == null) {
                    context = App.getContext();
                }
                return context.getString(i);
            } catch (Exception unused) {
                return "LOC_ERR:" + str;
            }
        }
        return str2;
    }

    /**
     * Rebuilds all language state for code str. A missing or unreadable asset yields empty maps,
     * so every lookup then falls back to resources for that locale.
     */
    public final void loadLanguage(String str) {
        Context createConfigurationContext;
        PluralRules pluralRules;
        HashMap<String, String> hashMap = new HashMap<>();
        HashMap<String, HashMap<String, String>> hashMap2 = new HashMap<>();
        try {
            parseStrings(new ByteArrayInputStream(readAsset(str.concat("_strings.xml")).getBytes(StandardCharsets.UTF_8)), hashMap, hashMap2);
        } catch (Exception e) {
            Log.d("LocaleController", "loadLanguage " + str + " error: " + e.getMessage());
        }
        Locale locale = new Locale(str);
        try {
            pluralRules = PluralRules.forLocale(locale);
        } catch (Exception e2) {
            Log.d("LocaleController", "PluralRules " + str + " error: " + e2.getMessage());
            pluralRules = null;
        }
        // Fields are assigned only after both maps are complete, so concurrent readers see either
        // the old or the new table, never a half-filled one.
        this.strings = hashMap;
        this.plurals = hashMap2;
        this.locale = locale;
        this.pluralRules = pluralRules;
        try {
            // Copies the app configuration and changes only its locale, so resource fallbacks
            // resolve in the chosen language; on failure the plain app context is used.
            Configuration configuration = new Configuration(App.getContext().getResources().getConfiguration());
            configuration.setLocale(locale);
            createConfigurationContext = App.getContext().createConfigurationContext(configuration);
        } catch (Exception unused) {
            createConfigurationContext = App.getContext();
        }
        this.appContext = createConfigurationContext;
        // The version only changes when switching from an already loaded language
        boolean z = this.currentLanguage == null;
        this.currentLanguage = str;
        // At startup currentLanguage is null, so the first load leaves version at 0; a later
        // switch from "en" to "ru" makes it 1.
        if (z) {
            return;
        }
        this.version++;
    }

    /**
     * Reads <string name> elements into hashMap and <item quantity> elements inside <plurals name>
     * into hashMap2. On a parse error it logs and stops, keeping whatever was already collected.
     */
    public static void parseStrings(ByteArrayInputStream byteArrayInputStream, HashMap<String, String> hashMap, HashMap<String, HashMap<String, String>> hashMap2) {
        try {
            XmlPullParser newPullParser = Xml.newPullParser();
            newPullParser.setInput(byteArrayInputStream, "UTF-8");
            StringBuilder sb = new StringBuilder();
            int eventType = newPullParser.getEventType();
            String str = null;
            String str2 = null;
            String str3 = null;
            // XmlPullParser event codes: 1 is end of document, 2 start tag, 3 end tag, 4 text.
            while (eventType != 1) {
                if (eventType == 2) {
                    String name = newPullParser.getName();
                    if ("string".equals(name)) {
                        str = newPullParser.getAttributeValue(null, "name");
                        sb.setLength(0);
                    } else if ("plurals".equals(name)) {
                        str2 = newPullParser.getAttributeValue(null, "name");
                    } else if ("item".equals(name) && str2 != null) {
                        str3 = newPullParser.getAttributeValue(null, "quantity");
                        sb.setLength(0);
                    }
                } else if (eventType == 4) {
                    // Text is collected only while inside a string or item, so whitespace between
                    // elements is ignored.
                    if (str != null || str3 != null) {
                        sb.append(newPullParser.getText());
                    }
                } else if (eventType == 3) {
                    String name2 = newPullParser.getName();
                    if ("string".equals(name2) && str != null) {
                        // Unescapes in this order: a backslash followed by n becomes a newline,
                        // any other backslash is dropped, and &lt; becomes <; so It\'s becomes
                        // It's.
                        String replace = sb.toString().replace("\\n", "\n").replace("\\", "").replace("&lt;", "<");
                        // An empty string is not stored, which leaves getString to use the
                        // resource fallback for that key.
                        if (!replace.isEmpty()) {
                            hashMap.put(str, replace);
                        }
                        str = null;
                    } else if ("item".equals(name2) && str3 != null) {
                        HashMap<String, String> hashMap3 = hashMap2.get(str2);
                        if (hashMap3 == null) {
                            hashMap3 = new HashMap<>();
                            hashMap2.put(str2, hashMap3);
                        }
                        // Plural items are stored even when empty.
                        hashMap3.put(str3, sb.toString().replace("\\n", "\n").replace("\\", "").replace("&lt;", "<"));
                        str3 = null;
                    } else if ("plurals".equals(name2)) {
                        str2 = null;
                    }
                }
                eventType = newPullParser.next();
            }
            try {
                byteArrayInputStream.close();
            } catch (Exception unused) {
            }
        } catch (Exception e) {
            Log.d("LocaleController", "parseStrings error: " + e.getMessage());
            try {
                byteArrayInputStream.close();
            } catch (Exception unused2) {
            }
        } catch (Throwable th) {
            try {
                byteArrayInputStream.close();
            } catch (Exception unused3) {
            }
            throw th;
        }
    }

    /**
     * Reads a file under the lang_string asset folder as UTF-8. Lines are joined with no
     * separator, so literal line breaks vanish and newlines must be written as escapes. On error
     * it returns whatever was read so far, possibly an empty string.
     */
    public static String readAsset(String str) {
        StringBuilder sb = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = App.getContext().getAssets().open("lang_string/" + str);
            inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                sb.append(readLine);
            }
        } catch (Exception e) {
            Log.d("LocaleController", "readAsset " + str + " error: " + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception unused) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception unused2) {
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception unused3) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Synchronized with restoreLanguage on this instance, so one save and reload cannot interleave
     * with another.
     */
    public final synchronized void setLanguage(String str) {
        ConfigStore.getInstance();
        if (!isSupported(str)) {
            // An unsupported code is stored as null, which makes restoreLanguage follow the system
            // locales.
            str = null;
        }
        SharedPreferences.Editor edit = ConfigStore.getInstance().prefs.edit();
        edit.putString("lang_string", str);
        // commit writes synchronously, so restoreLanguage below reads the new value.
        edit.commit();
        restoreLanguage();
    }

    public final boolean isSupported(String str) {
        return str != null && this.languagesByCode.containsKey(str);
    }

    public final synchronized void restoreLanguage() {
        ConfigStore.getInstance();
        String string = ConfigStore.getInstance().prefs.getString("lang_string", null);
        if (!isSupported(string)) {
            string = null;
        }
        if (string == null) {
            // Fall back to the first supported system locale, then English
            LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
            int i = 0;
            while (true) {
                if (i >= locales.size()) {
                    string = "en";
                    break;
                }
                string = locales.get(i).getLanguage();
                if (isSupported(string)) {
                    break;
                } else {
                    i++;
                }
            }
        }
        // Reloading is skipped when the code is already active, so version stays unchanged and no
        // activity is recreated.
        if (!string.equals(this.currentLanguage)) {
            loadLanguage(string);
        }
    }
}
