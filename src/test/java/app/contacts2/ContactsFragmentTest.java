package app.contacts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import net.quanotor.messages.R;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.contacts.ContactEditorActivity;
import stubs.providers.ContactsStandInProvider;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
    }

    private ContactsFragment show() throws InterruptedException {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_Messages);
        AppCompatActivity host = controller.setup().get();
        ContactsFragment fragment = new ContactsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 200 && fragment.binding.progressBar.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** The adapter diffs a changed list on a background thread; wait for it to be committed. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(ContactsFragment fragment) {
        List<String> names = new ArrayList<>();
        for (Contact c : fragment.contactsAdapter.getCurrentList()) names.add(c.name + "/" + c.indexLabel);
        return names;
    }

    @Test
    public void listsPhoneContactsUnderTheirIndexLetters() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Boris", null, "+79001111111");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+79002222222", "+7 900 222-22-22");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Борис", null, "+79003333333");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Nophone", null);
        ContactsFragment fragment = show();

        assertEquals(List.of("Ann Lee/A", "Boris/B", "Борис/Б"), names(fragment));
        assertEquals(1, fragment.contactsAdapter.getCurrentList().get(0).phones.size());
        assertEquals(List.of("A", "B", "Б"), fragment.binding.alphabetIndex.sections);
    }

    @Test
    public void searchMatchesNameOrDigitsWithSevenEightPrefix() throws Exception {
        shadowOf(app).grantPermissions("android.permission.READ_CONTACTS");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "+7 900 123-45-67");
        ContactsStandInProvider.addContact(app.getContentResolver(), "Boris", null, "+420 777 000 111");
        ContactsFragment fragment = show();

        fragment.query = "ann";
        fragment.filterContacts();
        settle();
        assertEquals(List.of("Ann Lee/A"), names(fragment));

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
        ContactsFragment fragment = show();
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

        new ContactActionHandler(fragment, 0).convert(ann);
        Intent detail = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getLongExtra("contact_id", -1));

        fragment.binding.addContactFab.performClick();
        assertEquals(ContactEditorActivity.class.getName(),
                shadowOf(fragment.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        new ContactActionHandler(fragment, 3).convert(ann);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 200 && !fragment.contactsAdapter.getCurrentList().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(fragment.contactsAdapter.getCurrentList().isEmpty());
        assertTrue(ContactsRepository.loadContacts(app).isEmpty());
    }
}
