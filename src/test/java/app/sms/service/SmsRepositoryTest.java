package app.sms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.conversations.ConversationLoadAttempt;
import app.conversations.PhoneAccountItem;
import app.data.SmsMessage2;
import app.tasks.LoadExtrasKt;
import stubs.providers.SmsProvider;

/** The provider reads the SMS list and the chat rest on (paging of a thread, one row per address). */
@RunWith(RobolectricTestRunner.class)
public class SmsRepositoryTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SmsProvider.registerAll();
    }

    @Test
    public void threadPagesComeOldestFirstAndOlderPagesStopBeforeTheGivenTime() {
        for (int i = 1; i <= 5; i++) {
            // Five messages at 1000 to 5000 ms alternate between "555 12-34" and "5551234", and
            // both forms count as one address. The 3500 ms message from another number must not
            // appear.
            SmsProvider.addSms(app, i % 2 == 0 ? "555 12-34" : "5551234", "m" + i, i * 1000L, 1, 1, -1);
        }
        SmsProvider.addSms(app, "5559999", "other", 3500L, 1, 1, -1);

        // A page of 3 holds the newest three messages, m3 to m5, ordered oldest first.
        List<SmsMessage2> newest = SmsRepository.getConversation(new SmsRepository(3), "5551234", 3, null);
        assertEquals("m3", newest.get(0).body);
        assertEquals("m5", newest.get(2).body);

        // Passing m3's date of 3000 returns only earlier messages; just m1 and m2 remain, again
        // oldest first.
        List<SmsMessage2> older = SmsRepository.getConversation(new SmsRepository(3), "5551234", 3, newest.get(0).date);
        assertEquals(2, older.size());
        assertEquals("m1", older.get(0).body);
        assertEquals("m2", older.get(1).body);
    }

    @Test
    public void conversationsAreOnePerAddressWithUnreadCountsAndSkipForPaging() {
        // "555-1111" and "5551111" merge into one conversation, whose preview is the newer message
        // and whose unread count comes from the map loadExtras builds.
        SmsProvider.addSms(app, "555-1111", "a old", 1000L, 1, 1, -1);
        SmsProvider.addSms(app, "5551111", "a new", 3000L, 1, 0, -1);
        SmsProvider.addSms(app, "5552222", "b", 2000L, 2, 1, -1);
        Map<Long, Integer> unread = new HashMap<>(LoadExtrasKt.loadExtras(new SmsRepository(4)));

        ConversationLoadAttempt all = SmsRepository.queryConversations("date DESC", 0, 50, unread, new HashSet<>());
        assertNull(all.error);
        assertEquals(2, all.items.size());
        PhoneAccountItem first = (PhoneAccountItem) all.items.get(0);
        assertEquals("5551111", first.number);
        assertEquals("a new", first.preview);
        assertEquals(1, first.unreadCount);

        // An offset of 1 skips Ann's conversation, the newest, and leaves only Bob's.
        ConversationLoadAttempt second = SmsRepository.queryConversations("date DESC", 1, 50, unread, new HashSet<>());
        assertEquals(1, second.items.size());
        assertEquals("5552222", ((PhoneAccountItem) second.items.get(0)).number);
    }
}
