/*
 * Checks what App.onCreate leaves behind when Robolectric starts the process, and how language
 * changes reach activities. ActivityLocaleWatcher keeps, per activity, the Strings version it saw
 * last. setLanguage raises that version, and the next resume recreates any activity whose stored
 * version is older. A system locale change reaches Strings through App.onConfigurationChanged.
 */
package net.quanotor.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import app.calls.ActivityLocaleWatcher;
import app.calls.ConfigStore;
import app.calls.Strings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** App.onCreate (the process start) and the language follow-up it registers. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void resetSingletons() {
        // Each test gets a new application, but these statics survive it. Clearing them makes the
        // next getInstance build from the new application.
        Strings.instance = null;
        ConfigStore.instance = null;
    }

    @Test
    public void processStartSetsInstanceLoadsLanguageAndCreatesSmsChannel() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        // Robolectric's default locale is English, so English is the language loaded at start.
        assertEquals("en", Strings.getInstance().currentLanguage);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = nm.getNotificationChannel("sms_messages");
        assertNotNull(channel);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals("Messages", channel.getName().toString());
    }

    @Test
    public void languageChangeRecreatesActivityOnResume() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity first = controller.get();
        // setup() runs through resume, so the watcher has already stored the current version for
        // this activity.
        assertEquals(Integer.valueOf(Strings.getInstance().version), ActivityLocaleWatcher.activityVersions.get(first));

        controller.pause();
        int before = Strings.getInstance().version;
        Strings.getInstance().setLanguage("ru");
        assertNotEquals(before, Strings.getInstance().version);
        controller.resume();

        // the watcher saw the older version and recreated the activity (recording the new one first)
        assertEquals(Integer.valueOf(Strings.getInstance().version), ActivityLocaleWatcher.activityVersions.get(first));
        // Idling runs whatever the recreation posted to the main looper before the string is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Неизвестный номер", Strings.getString("unknown_number", R.string.unknown_number));
    }

    @Test
    public void systemLocaleChangeReloadsTables() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Creates an instance before the locale changes, so the assertion shows
        // onConfigurationChanged reloading it rather than a new instance reading the new locale.
        Strings.getInstance();
        RuntimeEnvironment.setQualifiers("cs");
        app.onConfigurationChanged(new Configuration(app.getResources().getConfiguration()));
        assertEquals("cs", Strings.getInstance().currentLanguage);
    }
}
