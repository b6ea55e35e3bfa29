/*
 * Checks that screens passing their toolbar to setSupportActionBar show their own title on it.
 * Each activity is launched through Robolectric, and the title is read straight from its
 * R.id.toolbar. The contact editor's title depends on whether the starting intent carries a
 * contact_id extra. tearDown closes and clears the database singleton in case a screen opened it.
 */
package net.quanotor.messages.callfilter;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.quanotor.messages.R;
import net.quanotor.messages.contacts.ContactEditorActivity;
import net.quanotor.messages.db.AppDatabase;
import stubs.providers.ContactsStandInProvider;

/** The screens that hand their toolbar to setSupportActionBar keep their own titles, not the app's label. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTitlesTest {
    @After
    public void tearDown() {
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    private static String title(Class<? extends AppCompatActivity> type, Intent intent) {
        // setup() runs through resume, so whatever title the activity sets while starting is
        // already on the toolbar.
        AppCompatActivity activity = Robolectric.buildActivity(type, intent).setup().get();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void callFilterScreensAndTheContactEditorShowTheirOwnTitles() {
        // The contact editor reads contacts, so the stub provider is registered before that
        // activity starts.
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals("Call filter", title(CallFilterActivity.class, new Intent(context, CallFilterActivity.class)));
        assertEquals("From call log", title(CallFilterPickActivity.class, new Intent(context, CallFilterPickActivity.class)));
        assertEquals("New contact", title(ContactEditorActivity.class, new Intent(context, ContactEditorActivity.class)));
        // No contact with id 5 is stored, yet the title must still read "Edit contact". Only the
        // extra's presence decides the title here.
        assertEquals("Edit contact", title(ContactEditorActivity.class,
                new Intent(context, ContactEditorActivity.class).putExtra("contact_id", 5L)));
    }
}
