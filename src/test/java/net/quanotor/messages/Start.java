/*
 * Starts the app under Robolectric to inspect one screen. It registers content providers, runs the
 * startup initializer, seeds contacts, calls and SMS from system properties and grants runtime
 * permissions. It then builds the chosen activity with an intent assembled from properties. settle
 * idles until the view tree stops changing, an optional tab is selected, and the tree is printed
 * and drawn to a PNG. Providers must exist before seed inserts through the resolver, and
 * permissions must be granted before the activity starts.
 */
package net.quanotor.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationBarView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (not a test: surefire runs it only when named with -Dtest=Start).
 * Robolectric starts the app as Android does: App first (the manifest's application), then the
 * launcher activity, MainActivity, or the activity given with -Dactivity=...; the stand-in
 * providers of stubs/ are registered first. It prints the view tree and writes
 * target/start/<Activity>.png.
 *
 * Properties (all optional):
 *   -Dactivity=net.quanotor.messages.sms_chat.ConversationDetailActivity
 *   -Daction=android.intent.action.SENDTO  -Ddata=smsto:+15551234567
 *   -Dextra.NAME=text  -Dbool.NAME=true  -Dint.NAME=7  -Dlong.NAME=7   (intent extras)
 *   -Dtab=navigation_sms                  (select a bottom-bar tab before the dump)
 *   -Dcontacts="Ann Lee=+15551234567;Bob=+15557654321"   (rows for the contacts stand-in)
 *   -Dcalls="+15551234567:1;+15557654321:3"               (call log rows: number:type)
 *   -Dsms="+15551234567:Hello;+15557654321:Hi"             (inbox SMS rows: address:body)
 *   -Dgrant=false                         (grant no runtime permission: the prompts stay)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // A device's clock reads the wall time (the framework's "today" reads Robolectric's clock)
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // seed writes its rows through the authorities registered here, so this call comes first.
        registerStandIns();
        Context app = RuntimeEnvironment.getApplication();
        initializeStartup();
        seed(app);
        // Grants by default; any -Dgrant value other than a case-insensitive "true" leaves
        // permissions ungranted.
        if (Boolean.parseBoolean(System.getProperty("grant", "true"))) grantRuntimePermissions(app);

        String name = System.getProperty("activity", "net.quanotor.messages.MainActivity");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(app, cls);
        if (System.getProperty("action") != null) intent.setAction(System.getProperty("action"));
        if (System.getProperty("data") != null) intent.setData(Uri.parse(System.getProperty("data")));
        // Every system property is scanned, and only the prefix picks the extra's type:
        // -Dint.count=7 puts the Integer 7 under "count". A non-numeric value for int. or long.
        // throws NumberFormatException.
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String k = e.getKey().toString(), v = e.getValue().toString();
            if (k.startsWith("extra.")) intent.putExtra(k.substring(6), v);
            else if (k.startsWith("bool.")) intent.putExtra(k.substring(5), Boolean.parseBoolean(v));
            else if (k.startsWith("int.")) intent.putExtra(k.substring(4), Integer.parseInt(v));
            else if (k.startsWith("long.")) intent.putExtra(k.substring(5), Long.parseLong(v));
        }

        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view gets a size for the screenshot.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        settle(root);

        String tab = System.getProperty("tab");
        if (tab != null) {
            // Looks the tab name up as an id resource of the app's package. An unknown name gives
            // 0 and leaves the tab as it is, just as when no NavigationBarView is found.
            int id = activity.getResources().getIdentifier(tab, "id", activity.getPackageName());
            NavigationBarView bar = find(root, NavigationBarView.class);
            if (bar != null && id != 0) bar.setSelectedItemId(id);
            settle(root);
        }

        StringBuilder sb = new StringBuilder("== " + cls.getName() + "\n");
        print(root, 0, sb);
        System.out.println(sb);

        // createBitmap rejects zero dimensions, so no screenshot is written for a view that was
        // never given a size.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            // With -Dtab=navigation_sms and the default activity, the file is
            // target/start/MainActivity-navigation_sms.png; mkdirs creates target/start on first
            // use.
            File out = new File("target/start/" + cls.getSimpleName() + (tab != null ? "-" + tab : "") + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot " + out.getAbsolutePath());
        }
    }

    /**
     * Android creates the manifest's providers before App.onCreate, Robolectric does not: the
     * manifest's androidx.startup InitializationProvider is created here, which initialises
     * WorkManager from its meta-data (skipped when something has initialised WorkManager already).
     */
    static void initializeStartup() {
        if (!androidx.work.WorkManager.isInitialized()) {
            Robolectric.buildContentProvider(androidx.startup.InitializationProvider.class)
                    .create("net.quanotor.messages.androidx-startup");
        }
    }

    /**
     * Grants the permissions that the manifest requests and the platform grants at a prompt
     * (protection level dangerous in the framework's manifest), as a user accepting each prompt.
     */
    static void grantRuntimePermissions(Context app) throws Exception {
        java.util.Set<String> dangerous = new java.util.HashSet<>();
        String ns = "http://schemas.android.com/apk/res/android";
        // Reads the framework's own manifest from the system assets, where every platform
        // permission is declared with its protectionLevel.
        XmlResourceParser p = Resources.getSystem().getAssets().openXmlResourceParser("AndroidManifest.xml");
        for (int e = p.next(); e != XmlResourceParser.END_DOCUMENT; e = p.next()) {
            // Only the base bits of protectionLevel are compared, so a level that adds flags to
            // dangerous still counts. Normal and signature permissions stay out.
            if (e == XmlResourceParser.START_TAG && "permission".equals(p.getName())
                    && (p.getAttributeIntValue(ns, "protectionLevel", 0) & PermissionInfo.PROTECTION_MASK_BASE)
                    == PermissionInfo.PROTECTION_DANGEROUS) dangerous.add(p.getAttributeValue(ns, "name"));
        }
        java.util.List<String> granted = new java.util.ArrayList<>();
        // Grants the intersection of what this package requests and the dangerous set, so a
        // requested normal permission is left out of the list.
        for (String name : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions) {
            if (dangerous.contains(name)) granted.add(name);
        }
        shadowOf((android.app.Application) app).grantPermissions(granted.toArray(new String[0]));
        System.out.println("granted " + granted);
    }

    /**
     * Idles the main looper in rounds with short waits until the background loads (call log, SMS,
     * contacts) have reached the screen: no progress bar is shown and the view tree has stayed the
     * same for five rounds (at most about ten seconds).
     */
    private static void settle(View root) throws InterruptedException {
        String last = null;
        // The loop goes on while either condition holds, so a stable tree with a visible
        // ProgressBar still waits. Round 100 ends it regardless.
        for (int round = 0, same = 0; round < 100 && (same < 5 || loading(root)); round++) {
            // Idling both before and after the sleep runs what was already posted and also what
            // background threads posted during the pause.
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            StringBuilder sb = new StringBuilder();
            print(root, 0, sb);
            // A changed dump resets the count to zero, so the five equal dumps must come in a row.
            same = sb.toString().equals(last) ? same + 1 : 0;
            last = sb.toString();
        }
    }

    private static boolean loading(View v) {
        // isShown needs the view and every ancestor to be visible, so a progress bar inside a
        // hidden container does not hold settle back.
        if (v instanceof android.widget.ProgressBar && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (loading(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }

    /** The host's providers, as far as stubs/ has them (looked up by name, so a missing one is skipped). */
    static void registerStandIns() {
        // One provider class can serve several authorities, and buildContentProvider makes a
        // separate instance for each.
        provider("stubs.providers.CallLogStubProvider", "call_log");
        provider("stubs.providers.SmsProvider", "sms", "mms-sms", "mms");
        provider("stubs.providers.ContactsStandInProvider", "com.android.contacts");
        provider("stubs.providers.BlockedNumbersStandInProvider", "com.android.blockednumber");
        try {
            // Installs the keystore class through its static install method; any reflection
            // failure leaves it uninstalled and the start goes on.
            Class.forName("stubs.keystore.AndroidKeyStoreStandIn").getMethod("install").invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    @SuppressWarnings("unchecked")
    private static void provider(String className, String... authorities) {
        try {
            Class<? extends android.content.ContentProvider> cls =
                    (Class<? extends android.content.ContentProvider>) Class.forName(className);
            for (String authority : authorities) {
                Robolectric.buildContentProvider(cls).create(authority);
            }
        } catch (ClassNotFoundException ignored) {
        }
    }

    private static void seed(Context app) throws Exception {
        String contacts = System.getProperty("contacts");
        if (contacts != null) {
            java.lang.reflect.Method add = Class.forName("stubs.providers.ContactsStandInProvider")
                    .getMethod("addContact", android.content.ContentResolver.class, String.class, String.class, String[].class);
            for (String row : contacts.split(";")) {
                // Splits at the first "=" and then the first space. "Ann
                // Lee=+15551234567,+15550001111" gives first name "Ann", last name "Lee" and two
                // numbers. "Bob" with no "=" gets an empty last name and no number.
                String[] kv = row.split("=", 2);
                String[] names = kv[0].trim().split(" ", 2);
                add.invoke(null, app.getContentResolver(), names[0], names.length > 1 ? names[1] : "",
                        kv.length > 1 ? kv[1].split(",") : new String[0]);
            }
        }
        String calls = System.getProperty("calls");
        if (calls != null) {
            long now = System.currentTimeMillis();
            for (String row : calls.split(";")) {
                String[] p = row.split(":", 2);
                ContentValues v = new ContentValues();
                v.put(CallLog.Calls.NUMBER, p[0]);
                // A row without ":" becomes an incoming call; a non-numeric type throws.
                v.put(CallLog.Calls.TYPE, p.length > 1 ? Integer.parseInt(p[1]) : CallLog.Calls.INCOMING_TYPE);
                // Each row is dated one minute before the previous one, so the first listed call
                // is the newest: with two rows the dates are now minus one minute and now minus
                // two minutes.
                v.put(CallLog.Calls.DATE, now -= 60_000);
                v.put(CallLog.Calls.DURATION, 30);
                app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
            }
        }
        String sms = System.getProperty("sms");
        if (sms != null) {
            long now = System.currentTimeMillis();
            for (String row : sms.split(";")) {
                // Only the first ":" separates the fields, so a message body may itself contain
                // colons.
                String[] p = row.split(":", 2);
                ContentValues v = new ContentValues();
                v.put("address", p[0]);
                v.put("body", p.length > 1 ? p[1] : "");
                v.put("date", now -= 60_000);
                v.put("type", 1);
                // Each message goes into the inbox as unread, dated a minute apart like the calls.
                v.put("read", 0);
                app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
            }
        }
    }

    private static <T> T find(View v, Class<T> type) {
        // Searches depth-first in child order and returns the first match, so when there are two
        // navigation bars the earlier one in the tree is used.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T t = find(g.getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void print(View v, int depth, StringBuilder sb) {
        // Each line is one view, indented two spaces per depth level, followed by its class, id
        // name, size, any non-visible state and its text. settle compares these dumps, so a change
        // in text or visibility counts as a change.
        sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (Resources.NotFoundException e) { sb.append(" #").append(v.getId()); }
        }
        sb.append(' ').append(v.getWidth()).append('x').append(v.getHeight());
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1, sb);
        }
    }
}
