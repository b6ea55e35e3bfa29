/*
 * Checks the ru and cs language tables against two sources: the English string and plural
 * resources parsed from the values folder, and the keys that the app's sources pass to Strings as
 * literals. It also checks that the locale config lists exactly the languages Strings offers. Each
 * language is switched in through the Strings singleton, and its tables are read directly. Names
 * in SAME_IN_EVERY_LANGUAGE are skipped. Format specifiers are compared as sorted lists, so a
 * translation may reorder them but may not add, drop or renumber any. Both singletons are cleared
 * after each test.
 */
package app.calls;

import static org.junit.Assert.assertEquals;

import android.content.res.XmlResourceParser;

import net.quanotor.messages.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

/** The ru and cs tables cover the app's texts; the locale config names the same languages. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTablesTest {
    /** Texts that read the same in every language (names, protocols, bare formats): R answers for them. */
    private static final Set<String> SAME_IN_EVERY_LANGUAGE = Set.of("app_name", "launcher_sms", "sms",
            "connect_max_name", "connect_wa_name", "connect_max_login_title", "connect_wa_login_title",
            "connect_ui_row_max", "connect_ui_row_wa", "connect_ui_max_row", "connect_ui_wa_row",
            "connect_proxy_http", "connect_proxy_socks", "connect_proxy_summary", "connect_proxy_button");
    /**
     * Matches %s and %d, including positional forms such as %2$s; other conversions such as %f or
     * %% are not counted.
     */
    private static final Pattern SPEC = Pattern.compile("%(\\d+\\$)?[sd]");

    @After
    public void resetSingletons() {
        // Both are cleared so that a language set in one test does not carry into the next test's
        // Strings or ConfigStore.
        Strings.instance = null;
        ConfigStore.instance = null;
    }

    /**
     * Sorting means only which specifiers occur, and how often, matters: "%2$s of %1$s" and "%1$s
     * of %2$s" both give [%1$s, %2$s], while "%s %s" and "%s" differ because repeats are kept.
     */
    private static List<String> specs(String text) {
        List<String> found = new ArrayList<>();
        for (Matcher m = SPEC.matcher(text); m.find(); ) found.add(m.group());
        found.sort(null);
        return found;
    }

    @Test
    public void russianAndCzechHaveEveryStringOfTheAppAndEveryKeyTheCodeReads() throws Exception {
        // name -> English text (a plural by its "other" item), from src/main/res/values
        Map<String, String> english = new HashMap<>();
        // The path is relative to the working directory, so the test expects to run from the
        // module folder; every file whose name starts with "strings" is read.
        for (File file : new File("src/main/res/values").listFiles((d, n) -> n.startsWith("strings"))) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (!(nodes.item(i) instanceof Element e)) continue;
                if (e.getTagName().equals("string")) english.put(e.getAttribute("name"), e.getTextContent());
                // getElementsByTagName searches all descendants, so in practice only plurals
                // contribute here. An item without a quantity attribute gives an empty string and
                // is skipped. The prefix keeps a plural apart from a string of the same name.
                NodeList items = e.getElementsByTagName("item");
                for (int j = 0; j < items.getLength(); j++) {
                    Element item = (Element) items.item(j);
                    if (item.getAttribute("quantity").equals("other")) english.put("plurals/" + e.getAttribute("name"), item.getTextContent());
                }
            }
        }
        // Keys the code reads through Strings by a literal key, and the plurals it formats.
        Set<String> read = new TreeSet<>();
        // Group 1 is the literal key of a getString or getFormatted call, and group 2 is a
        // plural's resource name; a key passed in a variable is not matched.
        Pattern call = Pattern.compile("Strings\\.(?:getString|getFormatted)\\(\\s*\"(\\w+)\"|formatPlural\\(\\s*R\\.plurals\\.(\\w+)");
        try (Stream<Path> sources = Files.walk(Path.of("src/main/java"))) {
            // The iterator method reference is cast to Iterable so the filtered stream can drive a
            // for-each loop; try-with-resources closes the walk itself.
            for (Path source : (Iterable<Path>) sources.filter(p -> p.toString().matches(".*\\.(java|kt)"))::iterator) {
                Matcher m = call.matcher(Files.readString(source, StandardCharsets.UTF_8));
                while (m.find()) read.add(m.group(1) != null ? m.group(1) : "plurals/" + m.group(2));
            }
        }
        for (String lang : new String[]{"ru", "cs"}) {
            // The instance is fetched again after setLanguage, so the tables read are those of the
            // language just set.
            Strings.getInstance().setLanguage(lang);
            Strings table = Strings.getInstance();
            List<String> missing = new ArrayList<>();
            List<String> badFormat = new ArrayList<>();
            Set<String> wanted = new TreeSet<>(english.keySet());
            // A key the code reads that has no English entry must still be in the table, but it
            // gets no format check.
            wanted.addAll(read);
            for (String name : wanted) {
                if (SAME_IN_EVERY_LANGUAGE.contains(name)) continue;
                // substring(8) strips "plurals/". Only a plural's "other" form is compared, which
                // matches how the English side was collected.
                String text = name.startsWith("plurals/")
                        ? (table.plurals.containsKey(name.substring(8)) ? table.plurals.get(name.substring(8)).get("other") : null)
                        : table.strings.get(name);
                if (text == null) missing.add(name);
                else if (english.containsKey(name) && !specs(text).equals(specs(english.get(name)))) badFormat.add(name);
            }
            // Comparing against an empty list makes a failure print every offending name at once.
            assertEquals(lang + " table lacks", List.of(), missing);
            assertEquals(lang + " table changes the format arguments of", List.of(), badFormat);
        }
    }

    @Test
    public void localeConfigListsTheLanguagesOfStrings() throws Exception {
        Set<String> listed = new TreeSet<>();
        XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.locales_config);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && parser.getName().equals("locale")) {
                // Only the android:name attribute of locale tags is taken; the config is read
                // through Robolectric's resources.
                listed.add(parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name"));
            }
        }
        Set<String> languages = new TreeSet<>();
        for (LanguageInfo info : Strings.getInstance().languages) languages.add(info.code);
        assertEquals(languages, listed);
    }
}
