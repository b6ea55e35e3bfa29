/*
 * Seeds one contact with two phone numbers in the contacts test provider and opens
 * DiagnosticsActivity. It then checks that the report it shows, copies and shares is the same
 * text, activity.report, with the counts it found.
 */
package net.quanotor.messages.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import net.quanotor.messages.R;
import stubs.providers.ContactsStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticsActivityTest {

    @Test
    public void reportShowsProviderCountsAndCanBeCopiedAndShared() {
        // Created before the activity starts so that the report's counts include the contact added
        // next.
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        // One contact with two numbers, hence the expected counts of 1 and 2.
        ContactsStandInProvider.addContact(RuntimeEnvironment.getApplication().getContentResolver(), "Ann", "Lee", "+79001234567", "+79007654321");
        ActivityController<DiagnosticsActivity> controller = Robolectric.buildActivity(DiagnosticsActivity.class).setup();
        DiagnosticsActivity activity = controller.get();

        String shown = ((TextView) activity.findViewById(R.id.reportText)).getText().toString();
        assertEquals(activity.report, shown);
        assertTrue(shown, shown.contains("contacts: 1"));
        assertTrue(shown, shown.contains("phones: 2"));

        activity.findViewById(R.id.copyButton).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Copy puts the report on the clipboard as the first item of the primary clip.
        assertEquals(activity.report, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share button starts a chooser; the send intent carrying the report is wrapped in the
        // chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.report, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
