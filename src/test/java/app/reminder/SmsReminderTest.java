package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;
import java.util.HashSet;

import app.calls.ConfigStore;
import stubs.providers.SmsProvider;

@RunWith(RobolectricTestRunner.class)
public class SmsReminderTest {
    private static final String ADDRESS = "+79001234567";
    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SmsProvider.registerAll();
        alarms = app.getSystemService(AlarmManager.class);
        // Each test starts with a 15 interval and one pending address; the set is passed as a
        // fresh HashSet copy.
        ConfigStore.getInstance().prefs.edit()
                .putInt(SmsReminder.KEY_INTERVAL, 15)
                .putStringSet(SmsReminder.KEY_PENDING, new HashSet<>(Collections.singleton(ADDRESS)))
                .commit();
    }

    private void fireAlarm() throws Exception {
        // Fires the next scheduled alarm by sending its PendingIntent, then idles the main looper
        // so the work it triggers runs before any checks.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("reminder alarm scheduled", alarm);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firedAlarmRepostsUnreadConversationAndRearms() throws Exception {
        SmsProvider.addSms(app, ADDRESS, "Are you coming?", System.currentTimeMillis(), 1, 0, 1);
        SmsReminder.scheduleReminder(app);
        fireAlarm();

        // The reminder notification is posted under the address's hashCode as its id, with the
        // address stored in its extras and the unread body as its text.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(ADDRESS.hashCode());
        assertNotNull("notification re-posted", posted);
        assertEquals(ADDRESS, posted.extras.getString(SmsReminder.EXTRA_ADDRESS));
        assertEquals("Are you coming?", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull("next reminder armed", shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void readConversationIsDroppedAndAlarmStops() throws Exception {
        // The sixth argument is 1 here, and the reminder treats the message as read: nothing is
        // posted, the pending set empties and no further alarm is armed.
        SmsProvider.addSms(app, ADDRESS, "Seen already", System.currentTimeMillis(), 1, 1, 1);
        SmsReminder.scheduleReminder(app);
        fireAlarm();

        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(ADDRESS.hashCode()));
        assertTrue(SmsReminder.pendingAddresses().isEmpty());
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void intervalOffSchedulesNothing() {
        // An interval of 0 leaves scheduleReminder without any alarm to arm.
        ConfigStore.getInstance().prefs.edit().putInt(SmsReminder.KEY_INTERVAL, 0).commit();
        SmsReminder.scheduleReminder(app);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
