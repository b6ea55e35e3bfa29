/*
 * Tests MyInCallService directly, without InCallTestBase: each test builds its own service through
 * service(), hands it a call as telecom would, and checks what the service leaves behind. That is
 * the posted notification and its channel, the started incoming screen and the shared preferences
 * it writes. tearDown destroys the service only if a test created one and empties callsById so no
 * call reaches the next test.
 */
package net.quanotor.messages.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.ParcelableCall;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyInCallServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MyInCallService> controller;

    static ParcelableCall ringing(String id, String number, String cnap) {
        return new ParcelableCall.ParcelableCallBuilder().setId(id).setState(Call.STATE_RINGING)
                .setHandle(Uri.fromParts("tel", number, null)).setCallerDisplayName(cnap)
                .setCallDirection(Call.Details.DIRECTION_INCOMING).setCannedSmsResponses(List.of())
                .setChildCallIds(List.of()).setConferenceableCallIds(List.of()).setExtras(new android.os.Bundle())
                .setIntentExtras(new android.os.Bundle()).createParcelableCall();
    }

    private MyInCallService service() {
        controller = Robolectric.buildService(MyInCallService.class).create();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        MyInCallService.callsById.clear();
    }

    @Test
    public void incomingCallRingsPostsTheCallNotificationAndOpensTheIncomingScreen() {
        MyInCallService service = service();
        Call call = TestCalls.call("tc1", Call.STATE_RINGING, "+79001234567", "Ivan P", 0);
        shadowOf(service).addCall(call);
        service.onCallAdded(call);
        // Idling lets the notification and the start of the incoming screen happen before they are
        // checked.
        ShadowLooper.idleMainLooper();

        assertEquals(1, MyInCallService.callsById.size());
        // The service's own key for the call is read back so it can be compared with the extra of
        // the started screen.
        String callId = MyInCallService.callsById.keySet().iterator().next();

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        // A ringing call is posted on the incoming_calls_v2 channel with the call category and a
        // full-screen intent, and the channel itself must exist.
        assertEquals("incoming_calls_v2", n.getChannelId());
        assertEquals(Notification.CATEGORY_CALL, n.category);
        assertNotNull(n.fullScreenIntent);
        // At least two actions are required; more are allowed.
        assertTrue(n.actions.length >= 2);
        assertNotNull(nm.getNotificationChannel("incoming_calls_v2"));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(callId, started.getStringExtra("call_id"));

        // the network name is cached for the number
        assertTrue(app.getSharedPreferences("cnap_cache", 0).getAll().containsValue("Ivan P"));
    }

    @Test
    public void callJournalKeepsTheLast80Lines() {
        // Builds exactly 80 lines, old 0 to old 79, joined by newlines with none at the end, so
        // the journal is already at its limit.
        StringBuilder old = new StringBuilder("old 0");
        for (int i = 1; i < 80; i++) {
            old.append("\nold ").append(i);
        }
        // commit writes synchronously, so the service created next reads the full journal.
        app.getSharedPreferences("call_journal", 0).edit().putString("lines", old.toString()).commit();
        MyInCallService service = service();
        Call call = TestCalls.call("tc1", Call.STATE_ACTIVE, "+79001234567", null, 0);
        shadowOf(service).addCall(call);
        // Adding one call appends one line, making 81, and the oldest is dropped.
        service.onCallAdded(call);

        String[] lines = app.getSharedPreferences("call_journal", 0).getString("lines", "").split("\n");
        // Trace: 80 old lines plus 1 new is 81, trimmed to 80. The first line is now old 1, and
        // the last, at index 79, is the new entry. It holds the ellipsis character followed by
        // 4567, the last four digits of the call's number.
        assertEquals(80, lines.length);
        assertEquals("old 1", lines[0]);
        assertTrue(lines[79].contains("\u20264567"));
    }
}
