/*
 * Drives ContactsFragment under Robolectric, with contacts added through ContactsStandInProvider,
 * which setUp registers under its authority before each test. show() hosts the fragment in a
 * themed AppCompatActivity. loaded() and settle() pump the main looper until the asynchronous
 * contact load and the adapter's background diff are applied. Tests then read the adapter's
 * current list, the binding's views and the intents, dialogs and permission requests the shadows
 * record. Every polling loop gives up after about two seconds instead of hanging, leaving the
 * assertion after it to fail.
 */
package app.contacts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.contacts.ContactEditorActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.ui.common.AlphabetIndexView;
import stubs.providers.ContactsStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Contacts added through addContact afterwards are visible to both the fragment and
        // ContactsRepository through the content resolver.
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
    }

    private ContactsFragment show() throws InterruptedException {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, so AppCompat views inflated later find
        // their theme attributes.
        controller.get().setTheme(R.style.Theme_Messages);
        AppCompatActivity host = controller.setup().get();
        ContactsFragment fragment = new ContactsFragment();
        // commitNow attaches the fragment synchronously, so its binding exists when loaded()
        // starts polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return loaded(fragment);
    }

    private static ContactsFragment loaded(ContactsFragment fragment) throws InterruptedException {
        // Up to 200 rounds of 10 ms each, about two seconds, while the progress bar is visible.
        // Each idle runs whatever the background load has posted to the main thread.
        for (int i = 0; i < 200 && fragment.binding.progressBar.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The progress bar can hide before the list diff is committed, so settle() still runs.
        settle();
        return fragment;
    }

    /** 36 contacts in three sections: Ann (A), Boris (B), Vera (V). */
    private void addSections() {
        // Three names times twelve numbers (10 to 21) give 36 rows, and the name length keeps
        // numbers distinct: Ann 10 is +79001111310 and Vera 10 is +79001111410. Sorted, A holds
        // rows 0–11, B rows 12–23 and V rows 24–35.
        for (String given : new String[]{"Ann", "Boris", "Vera"}) {
            for (int i = 10; i < 22; i++) {
                ContactsStandInProvider.addContact(app.getContentResolver(), given, "N" + i, "+79001111" + given.length() + i);
            }
        }
    }

    private static int firstVisible(ContactsFragment fragment) {
        // The cast requires a LinearLayoutManager, otherwise it throws ClassCastException. The
        // result is the adapter position of the topmost visible row, or -1 when no row is shown.
        return ((LinearLayoutManager) fragment.binding.contactsRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Long-presses the first row and picks an entry of its menu (call, SMS, copy, filter, delete). */
    private static void pickFromRowMenu(ContactsFragment fragment, int entry) throws InterruptedException {
        // Remembered so the loop below waits for a new dialog instead of accepting one left over
        // from an earlier call.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        fragment.binding.contactsRecyclerView.getChildAt(0).performLongClick();
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row view is built by the list's own adapter and passed with its position, so the
        // dialog's click listener receives the chosen entry.
        items.performItemClick(items.getAdapter().getView(entry, null, items), entry, entry);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The adapter diffs a changed list on a background thread; wait for it to be committed. */
    private static void settle() throws InterruptedException {
        // A fixed 30 rounds of idle plus 10 ms, about 300 ms, because there is no flag to poll for
        // the diff. The final idle applies anything posted during the last sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(ContactsFragment fragment) {
        List<String> names = new ArrayList<>();
        // Each entry reads name/indexLabel, for example Ann Lee/A, so the display name and the
        // section are checked together.
        for (Contact c : fragment.contactsAdapter.getCurrentList()) names.add(c.name + "/" + c.indexLabel);
        return names;
    }

    @Test
    public void listsPhoneContactsUnderTheirIndexLetters() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Boris", null, "+79001111111");
        // Ann gets the same number twice in different formatting, Борис starts with a Cyrillic
        // letter and Nophone has no number.
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+79002222222", "+7 900 222-22-22");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Борис", null, "+79003333333");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Nophone", null);
        ContactsFragment fragment = show();

        // Nophone is absent, so contacts without a phone are dropped; the Latin sections come
        // before the Cyrillic Б.
        assertEquals(List.of("Ann Lee/A", "Boris/B", "Борис/Б"), names(fragment));
        // The two spellings of Ann's number collapse into a single phone.
        assertEquals(1, fragment.contactsAdapter.getCurrentList().get(0).phones.size());
        assertEquals(List.of("A", "B", "Б"), fragment.binding.alphabetIndex.sections);
    }

    @Test
    public void searchMatchesNameOrDigitsWithSevenEightPrefix() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+7 900 123-45-67");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Boris", null, "+420 777 000 111");
        ContactsFragment fragment = show();

        // query is set directly and filterContacts() called, bypassing the search view; settle()
        // then waits for the new list.
        fragment.query = "ann";
        fragment.filterContacts();
        settle();
        assertEquals(List.of("Ann Lee/A"), names(fragment));

        // 8900123 matches +7 900 123-45-67 because a leading 8 is read like 7: the digits 7900123
        // begin 79001234567. Boris's +420 number does not match.
        fragment.query = "8900123";
        fragment.filterContacts();
        settle();
        assertEquals(List.of("Ann Lee/A"), names(fragment));

        fragment.query = "zzz";
        fragment.filterContacts();
        settle();
        assertEquals(View.VISIBLE, fragment.binding.searchEmptyState.getVisibility());
    }

    @Test
    public void withoutPermissionTheEmptyStateAsksAndAfterPermanentDenialOpensSettings() throws Exception {
        // No READ_CONTACTS permission is granted in this test.
        ContactsFragment fragment = show();
        // Marking the permission as permanently denied and refreshing selects the empty state
        // whose action opens the app's settings page.
        fragment.permanentlyDenied = true;
        ContactsFragment.refreshList(fragment);
        assertEquals(View.VISIBLE, fragment.binding.emptyState.getVisibility());
        assertEquals(View.VISIBLE, fragment.binding.emptyStateAction.getVisibility());
        fragment.binding.emptyStateAction.performClick();
        Intent next = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.getAction());
    }

    @Test
    public void rowOpensDetailsFabOpensEditorAndDeleteRemovesTheContact() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS");
        long id = ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+79001234567");
        ContactsFragment fragment = show();
        Contact ann = fragment.contactsAdapter.getCurrentList().get(0);

        // Action 0 opens the details screen; the default -1 makes a missing contact_id fail the
        // comparison with the provider's id.
        new ContactActionHandler(fragment, 0).convert(ann);
        // getNextStartedActivity removes the intent it returns, so each later check sees the next
        // launch in order.
        Intent detail = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("contact_id", -1));

        fragment.binding.addContactFab.performClick();
        assertEquals(ContactEditorActivity.class.getName(),
                shadowOf(fragment.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        // Action 3 asks for confirmation in a dialog; WRITE_CONTACTS is already granted, so
        // confirming deletes at once.
        new ContactActionHandler(fragment, 3).convert(ann);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && !fragment.contactsAdapter.getCurrentList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(fragment.contactsAdapter.getCurrentList().isEmpty());
        // Reloading through ContactsRepository shows the row left the provider, not only the
        // adapter.
        assertTrue(ContactsRepository.loadContacts(app).isEmpty());
    }

    @Test
    public void touchingALetterOnTheIndexJumpsToItsSection() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        addSections();
        ContactsFragment fragment = show();
        AlphabetIndexView index = fragment.binding.alphabetIndex;
        // The vertical middle of the index is expected to land on B, the second of the letters A,
        // B and V, whose first row is position 12.
        float middle = index.getHeight() / 2f;

        // ACTION_DOWN jumps the list and shows the bubble; the ACTION_UP below hides it again.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, middle, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, firstVisible(fragment));
        assertEquals(View.VISIBLE, fragment.binding.indexBubble.getVisibility());
        assertEquals("B", fragment.binding.indexBubble.getText().toString());
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, middle, 0));
        assertFalse(fragment.binding.indexBubble.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aRowsMenuCallsAndMessagesTheContact() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+7 900 123-45-67");
        ContactsFragment fragment = show();

        // Entry 0 dials the number as stored, spaces and dashes kept; Uri.decode undoes the
        // escaping in the tel: URI.
        pickFromRowMenu(fragment, 0);
        Intent dial = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+7 900 123-45-67", Uri.decode(dial.getData().toString()));

        // Entry 1 opens the conversation with the number reduced to +79001234567 and the full
        // display name.
        pickFromRowMenu(fragment, 1);
        Intent chat = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("+79001234567", chat.getStringExtra("phone_number"));
        assertEquals("Ann Lee", chat.getStringExtra("contact_name"));
    }

    @Test
    public void reselectingTheContactsTabScrollsTheListToTheTop() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        addSections();
        // Unlike show(), this goes through MainActivity, so its bottom navigation's reselection
        // handling is involved.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_contacts);
        shadowOf(Looper.getMainLooper()).idle();
        ContactsFragment fragment = loaded((ContactsFragment) main.currentFragment);
        // Jumps to the last of the 36 rows so the first visible position is past 0.
        fragment.binding.contactsRecyclerView.scrollToPosition(35);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(firstVisible(fragment) > 0);

        // Selecting the tab that is already selected counts as a reselection, which is expected to
        // scroll back to position 0.
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_contacts);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, firstVisible(fragment));
    }

    @Test
    public void deleteFromTheMenuAsksForWritePermissionFirstThenDeletes() throws Exception {
        // Only READ_CONTACTS is granted, so confirming a delete has to request WRITE_CONTACTS
        // first.
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+79001234567");
        ContactsFragment fragment = show();
        pickFromRowMenu(fragment, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowActivity host = shadowOf(fragment.requireActivity());
        // Waits up to about two seconds for the fragment to ask for a permission.
        for (int i = 0; i < 200 && host.getLastRequestedPermission() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ShadowActivity.PermissionsRequest request = host.getLastRequestedPermission();
        assertEquals("android.permission.WRITE_CONTACTS", request.requestedPermissions[0]);
        // The contact is still stored while the request is pending.
        assertEquals(1, ContactsRepository.loadContacts(app).size());

        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS");
        // Delivers the result as granted (0 is PERMISSION_GRANTED) under the recorded request
        // code, after which the deletion is expected to go ahead.
        fragment.requireActivity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        for (int i = 0; i < 200 && !ContactsRepository.loadContacts(app).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ContactsRepository.loadContacts(app).isEmpty());
    }
}
