/*
 * Drives DialerActivity under Robolectric through three entry paths: an ACTION_DIAL intent with a
 * tel: URI, a plain launch from inside the app, and an ACTION_VIEW of a number with no contact.
 * Each test builds the screen through open, which runs the full lifecycle and then drains the main
 * looper so that queued UI work has run before anything is asserted. The tests check the outgoing
 * call recorded by the shadow TelecomManager, whether the activity finishes, and the intent that
 * the add-contact button starts.
 */
package net.quanotor.messages.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.GridLayout;

import app.calls.ContactLookup;

import net.quanotor.messages.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

import stubs.providers.ContactsStandInProvider;

/** The stand-alone dialer screen: ACTION_DIAL handler, keypad, call, close, add contact. */
@RunWith(RobolectricTestRunner.class)
public class DialerActivityTest {
    /**
     * Set in setUp and shared by the helpers, so it always refers to the application of the
     * current test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registers ContactsStandInProvider under its authority so that the activity's contact
        // lookup resolves against it. No contact is ever added, so every number is unknown, and
        // that is why the add-contact button shows in the third test.
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        // ContactLookup keeps static state between tests. Clearing the loading flag and the index
        // makes each test start a fresh lookup instead of reusing one built by an earlier test.
        ContactLookup.loading.set(false);
        ContactLookup.index = null;
    }

    private DialerActivity open(Intent intent) {
        DialerActivity activity = Robolectric.buildActivity(DialerActivity.class, intent).setup().get();
        // setup() ends at resume. Idling the main looper then runs posted work, such as filling in
        // the number, before the caller reads the views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private ShadowTelecomManager telecom() {
        return shadowOf(app.getSystemService(TelecomManager.class));
    }

    @Test
    public void dialIntentFillsNumberAndScreenClosesAfterTheCall() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        DialerActivity activity = open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5551234")));
        // Only digits are compared, so formatting in the field does not matter; for example,
        // 555-1234 reduces to 5551234.
        assertEquals("5551234", activity.phoneNumberEditText.getText().toString().replaceAll("[^0-9]", ""));
        activity.findViewById(R.id.callButton).performClick();
        assertEquals("5551234", telecom().getLastOutgoingCall().address.getSchemeSpecificPart().replaceAll("[^0-9]", ""));
        // When the screen was opened by an outside ACTION_DIAL, it must finish once the call has
        // been placed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedFromTheAppItStaysAfterTheCall() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        DialerActivity activity = open(new Intent(app, DialerActivity.class));
        GridLayout keypad = activity.findViewById(R.id.keypadGrid);
        // Keypad keys are found by their tag, which is the digit each one types.
        keypad.findViewWithTag("1").performClick();
        keypad.findViewWithTag("2").performClick();
        activity.findViewById(R.id.callButton).performClick();
        assertEquals("12", telecom().getLastOutgoingCall().address.getSchemeSpecificPart());
        // When the screen was opened from inside the app, it stays open after the call and closes
        // only through closeButton.
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.closeButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownNumberOffersAddContactWithTheNumber() {
        // CALL_PHONE is not granted in this test, which only exercises the add-contact path.
        DialerActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+79001234567")));
        View add = activity.findViewById(R.id.addContactButton);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, editor.getAction());
        // Only digits and the plus sign are kept, so separators in the PHONE extra do not affect
        // the comparison.
        assertEquals("+79001234567", editor.getStringExtra(ContactsContract.Intents.Insert.PHONE).replaceAll("[^0-9+]", ""));
        // A long press on backspace must hide the add-contact button again.
        activity.findViewById(R.id.backspaceButton).performLongClick();
        assertEquals(View.GONE, add.getVisibility());
    }
}
