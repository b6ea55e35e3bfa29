/*
 * Tests the Strings singleton across four behaviours. A table value wins over the R resource, and
 * a key absent from the table falls back to R. An unsupported language falls back to the system
 * locale and clears the stored choice. Plural forms follow each language's rules.
 */
package app.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.quanotor.messages.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Strings: the language tables in assets/lang_string, with R as the fallback. */
@RunWith(RobolectricTestRunner.class)
public class StringsTest {

    @After
    public void resetSingletons() {
        // Both singletons outlive Robolectric's per-test application
        Strings.instance = null;
        ConfigStore.instance = null;
    }

    @Test
    public void assetEntryComesBeforeRStringAndMissingKeyFallsBackToR() {
        Strings.getInstance().setLanguage("ru");

        // The ru table has this key, so its text wins over R.string.unknown_number.
        assertEquals("Неизвестный номер", Strings.getString("unknown_number", R.string.unknown_number));
        // app_name is in no table, so R answers
        assertEquals("Messages", Strings.getString("app_name", R.string.app_name));
        // The table's text is filled with the argument at its single specifier.
        assertEquals("Не удалось позвонить: boom", Strings.getFormatted("call_error", R.string.call_error, "boom"));
    }

    @Test
    public void unsupportedLanguageFollowsSystemLocaleAndChangeBumpsVersion() {
        Strings strings = Strings.getInstance();
        // With nothing stored, the language is the system locale, which is English under
        // Robolectric's default.
        assertEquals("en", strings.currentLanguage);
        int before = strings.version;

        strings.setLanguage("cs");
        assertEquals("cs", strings.currentLanguage);
        // Each language change increases version.
        assertTrue(strings.version > before);
        assertEquals("Neznámé číslo", Strings.getString("unknown_number", R.string.unknown_number));

        // "de" has no table: stored as null, so the system locale (en) is used again
        strings.setLanguage("de");
        assertEquals("en", strings.currentLanguage);
        // The unsupported choice leaves no lang_string preference behind.
        assertTrue(!ConfigStore.getInstance().prefs.contains("lang_string"));
    }

    @Test
    public void pluralsFollowTheLanguagesRules() {
        Strings strings = Strings.getInstance();
        // Before any language is set, the English R plurals answer.
        assertEquals("1 number", Strings.formatPlural(R.plurals.call_filter_numbers, 1));
        assertEquals("5 numbers", Strings.formatPlural(R.plurals.call_filter_numbers, 5));

        strings.setLanguage("ru");
        // Russian picks the "one" form for 21, "few" for 3 and "many" for 5.
        assertEquals("21 номер", Strings.formatPlural(R.plurals.call_filter_numbers, 21));
        assertEquals("3 номера", Strings.formatPlural(R.plurals.call_filter_numbers, 3));
        assertEquals("5 номеров", Strings.formatPlural(R.plurals.call_filter_numbers, 5));

        strings.setLanguage("cs");
        // Czech picks "few" for 3 and a separate form for 5.
        assertEquals("3 čísla", Strings.formatPlural(R.plurals.call_filter_numbers, 3));
        assertEquals("5 čísel", Strings.formatPlural(R.plurals.call_filter_numbers, 5));
    }
}
