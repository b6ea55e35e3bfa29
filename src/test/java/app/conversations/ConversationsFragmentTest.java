package app.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.role.RoleManager;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowRoleManager;

import app.sms.service.SmsRepository;
import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;
import net.quanotor.messages.contacts.ContactDetailActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import stubs.providers.ContactsStandInProvider;
import stubs.providers.SmsProvider;

/**
 * The SMS tab (ConversationsFragment) over the SMS provider stand-in.
 * The same tab opened in MainActivity: paging, refresh, problem panel, row actions, new conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationsFragmentTest {
    /**
     * Set in setUp; host and fragment are filled by show or showInMain, and each test must call
     * one of them before touching the view.
     */
    private Application app;
    private AppCompatActivity host;
    private ConversationsFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SmsProvider.registerAll();
        // Three messages in two threads, at 300, 200 and 100 seconds ago, so Bob's thread is
        // newest and sorts first. Ann's newer message is the only one passed 0 as the sixth
        // argument, which the tests expect to count as one unread.
        long now = System.currentTimeMillis();
        SmsProvider.addSms(app, "5551111", "old from Ann", now - 300_000, 1, 1, -1);
        SmsProvider.addSms(app, "5551111", "latest from Ann", now - 200_000, 1, 0, -1);
        SmsProvider.addSms(app, "555-2222", "hi Bob", now - 100_000, 2, 1, -1);
    }

    /**
     * Polls up to 300 times, idling the main looper each time so results posted back from other
     * threads are delivered, with a 10 ms sleep in between; it throws AssertionError if the
     * condition never holds.
     */
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    /**
     * Hosts the fragment on its own in a plain activity; commitNow makes its view exist as soon as
     * this returns.
     */
    private void show() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new ConversationsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** The SMS tab as the app opens it: MainActivity, then a tap on the SMS tab. */
    private void showInMain() {
        // Selecting the SMS item runs the tab's fragment transaction, and the idle lets it finish
        // before the fragment is looked up by its tag. Activities started during startup are
        // cleared so that later getNextStartedActivity calls see only what a test triggers.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigationView.setSelectedItemId(R.id.navigation_sms);
        shadowOf(Looper.getMainLooper()).idle();
        host = main;
        fragment = (ConversationsFragment) main.getSupportFragmentManager().findFragmentByTag("smsChat");
        shadowOf(main).clearNextStartedActivities();
    }

    /**
     * Marks the SMS role as held in Robolectric's role manager, which makes the fragment act as
     * the default SMS app.
     */
    private void holdSmsRole() {
        ((ShadowRoleManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(RoleManager.class))).addHeldRole(RoleManager.ROLE_SMS);
    }

    /**
     * Measuring and laying out into fixed 1000 by 2000 bounds makes the RecyclerView bind child
     * views; without this getChildAt would return null.
     */
    private RecyclerView laidOutList() {
        RecyclerView rv = list();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Long-presses a row and waits for its action sheet. */
    private AlertDialog rowSheet(int position) throws Exception {
        // Records the current dialog first, so the wait ends only when a new sheet has opened, not
        // when an older dialog is still showing.
        Dialog before = ShadowDialog.getLatestDialog();
        laidOutList().getChildAt(position).performLongClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        return latestDialog();
    }

    /**
     * Clicks a list item through the dialog's ListView using a view built by its own adapter, then
     * idles so any work the click posts can run.
     */
    private static void choose(AlertDialog list, int which) {
        ListView lv = list.getListView();
        lv.performItemClick(lv.getAdapter().getView(which, null, lv), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Text of the first item of the primary clip; it throws if nothing has been copied.
     */
    private String clip() {
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private RecyclerView list() {
        return fragment.requireView().findViewById(R.id.recyclerView);
    }

    /**
     * Size of the list the adapter currently shows; the tests poll on this.
     */
    private int shown() {
        return fragment.conversationAdapter.getCurrentList().size();
    }

    @Test
    public void listsOneRowPerThreadNewestFirstWithUnreadCount() throws Exception {
        // Three messages collapse to two rows, and Bob's stored "555-2222" appears as "5552222".
        show();
        waitFor(() -> shown() == 2);
        PhoneAccountItem first = (PhoneAccountItem) fragment.conversationAdapter.getCurrentList().get(0);
        PhoneAccountItem second = (PhoneAccountItem) fragment.conversationAdapter.getCurrentList().get(1);
        assertEquals("5552222", first.number);
        assertEquals("hi Bob", first.preview);
        assertEquals("latest from Ann", second.preview);
        assertEquals(1, second.unreadCount);
        RecyclerView rv = list();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Row 1 is Ann's thread; its unread badge must be visible and show the count of 1.
        TextView badge = rv.getChildAt(1).findViewById(R.id.unreadCountTextView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void searchFiltersTheLoadedThreads() throws Exception {
        show();
        waitFor(() -> shown() == 2);
        // Expanding search starts a load, and the query is typed only after presenter.loading
        // clears.
        new SearchExpandListener(0, fragment).onMenuItemActionExpand(new org.robolectric.fakes.RoboMenuItem(R.id.action_search_sms));
        waitFor(() -> !fragment.presenter.loading);
        // "2222" matches only Bob's number; "nobody" then matches nothing and the empty text
        // appears.
        new SearchQueryListener(fragment).onQueryTextChange("2222");
        waitFor(() -> shown() == 1);
        assertEquals("5552222", ((PhoneAccountItem) fragment.conversationAdapter.getCurrentList().get(0)).number);
        new SearchQueryListener(fragment).onQueryTextChange("nobody");
        waitFor(() -> shown() == 0);
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void tappingARowOpensItsChat() throws Exception {
        show();
        waitFor(() -> shown() == 2);
        RecyclerView rv = list();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Row 0 is Bob's, the newest thread, so the chat opens with his normalized number.
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5552222", next.getStringExtra("phone_number"));
    }

    @Test
    public void notDefaultAppShowsTheCardAndItsButtonAsksForTheSmsRole() throws Exception {
        // By default no role is held, so the warning card shows and its retry button asks for the
        // SMS role with a result callback.
        show();
        View card = fragment.requireView().findViewById(R.id.warningCard);
        assertEquals(View.VISIBLE, card.getVisibility());
        fragment.requireView().findViewById(R.id.retryButton).performClick();
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
    }

    @Test
    public void asDefaultAppTheButtonOffersANewConversation() throws Exception {
        ((ShadowRoleManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(RoleManager.class))).addHeldRole(RoleManager.ROLE_SMS);
        // With the role held the card is hidden, and the fab offers two ways to start a chat:
        // entry 0 picks a contact and entry 1 asks for a typed number, as the later tests use
        // them.
        show();
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.warningCard).getVisibility());
        fragment.requireView().findViewById(R.id.fab).performClick();
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(chooser);
        assertEquals(2, chooser.getListView().getAdapter().getCount());
    }

    @Test
    public void listShowsFiftyThreadsThenMoreOnScroll() throws Exception {
        long now = System.currentTimeMillis();
        // 58 extra threads, all older than the setUp ones, give 60 in total. The first page shows
        // 50, and scrolling far past the end loads the remaining 10, taking it to 60.
        for (int i = 0; i < 58; i++) SmsProvider.addSms(app, String.valueOf(5560000 + i), "m" + i, now - 400_000 - i * 1000L, 1, 1, -1);
        showInMain();
        waitFor(() -> shown() == 50);
        laidOutList().scrollBy(0, 100_000);
        waitFor(() -> shown() == 60);
    }

    @Test
    public void anSmsChangeWhileTheTabIsShownRefreshesTheList() throws Exception {
        showInMain();
        waitFor(() -> shown() == 2);
        SmsProvider.addSms(app, "5553333", "new thread", System.currentTimeMillis(), 1, 0, -1);
        // Advances the main looper clock by 400 ms so any refresh the change schedules with a
        // delay can run; the new thread is newest and therefore becomes row 0.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        waitFor(() -> shown() == 3);
        assertEquals("5553333", ((PhoneAccountItem) fragment.conversationAdapter.getCurrentList().get(0)).number);
    }

    @Test
    public void withoutReadSmsThePanelOpensTheAppSettings() throws Exception {
        ShadowContentResolver.reset();
        showInMain();
        View panel = fragment.requireView().findViewById(R.id.noPermissionLayout);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.detailsText).getVisibility());
        fragment.requireView().findViewById(R.id.actionButton).performClick();
        Intent settings = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
    }

    @Test
    public void aProviderErrorShowsItsDetailsAndCopiesThem() throws Exception {
        ShadowContentResolver.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        showInMain();
        TextView details = fragment.requireView().findViewById(R.id.detailsText);
        View panel = fragment.requireView().findViewById(R.id.noPermissionLayout);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertTrue(details.getText().toString().contains("provider returned null"));
        fragment.requireView().findViewById(R.id.actionButton).performClick();
        assertEquals(details.getText().toString(), clip());
    }

    @Test
    public void rowSheetCallsOpensTheContactAndCopiesTheNumber() throws Exception {
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        long bob = ContactsStandInProvider.addContact(app.getContentResolver(), "Bob", null, "5552222");
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        showInMain();
        waitFor(() -> shown() == 2);

        // The sheet of a phone number: call, contact, copy, call-filter entry, delete.
        choose(rowSheet(0), 0);
        TelecomManager telecom = app.getSystemService(TelecomManager.class);
        assertEquals("tel:5552222", shadowOf(telecom).getLastOutgoingCall().address.toString());
        // Entry 1 opens Bob's contact; its lookup finishes off the main thread, so the test waits
        // for the activity to start.
        choose(rowSheet(0), 1);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent contact = shadowOf(host).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(bob, contact.getLongExtra("contact_id", -1));
        // Entry 2 copies the number in its normalized form.
        choose(rowSheet(0), 2);
        assertEquals("5552222", clip());
    }

    @Test
    public void rowSheetDeleteAsksThenRemovesTheThread() throws Exception {
        showInMain();
        waitFor(() -> shown() == 2);
        // The last sheet entry deletes the thread. The positive button of the confirmation removes
        // Bob's messages from the provider, and the list drops to Ann's thread only.
        AlertDialog sheet = rowSheet(0);
        choose(sheet, sheet.getListView().getAdapter().getCount() - 1);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown() == 1);
        assertTrue(SmsRepository.getConversation(new SmsRepository(3), "555-2222", 50, null).isEmpty());
        assertEquals("5551111", ((PhoneAccountItem) fragment.conversationAdapter.getCurrentList().get(0)).number);
    }

    @Test
    public void aTypedNumberStartsANewConversation() throws Exception {
        // Entry 1 of the new-conversation chooser shows an input dialog whose EditText is the
        // first child of the custom panel. " 555-33 33 " opens a chat with "5553333", without
        // spaces or dashes.
        holdSmsRole();
        showInMain();
        fragment.requireView().findViewById(R.id.fab).performClick();
        choose(latestDialog(), 1);
        AlertDialog ask = latestDialog();
        EditText field = (EditText) ((ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        field.setText(" 555-33 33 ");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("5553333", chat.getStringExtra("phone_number"));
    }

    @Test
    public void theSmsPermissionsAreNotAskedAgainOnEachResume() throws Exception {
        holdSmsRole();
        // A controller is kept so the activity can be paused and resumed. Opening the SMS tab
        // requests permissions with request code 101.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().bottomNavigationView.setSelectedItemId(R.id.navigation_sms);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        // The dialog pauses and resumes the screen; after a denial it does not come straight back.
        controller.pause().resume();
        // After pause and resume the last request must still be that same object, meaning no
        // second request was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(asked, shadowOf(controller.get()).getLastRequestedPermission());
    }

    @Test
    public void aPickedContactStartsAConversationWithItsNumber() throws Exception {
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
        ContactsStandInProvider.addContact(app.getContentResolver(), "Ann", "Lee", "555-44 44");
        long phoneRow;
        // Reads the _id of the contact's phone data row, so the pick result can point at that
        // exact row.
        try (Cursor c = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { "_id" }, null, null, null)) {
            c.moveToFirst();
            phoneRow = c.getLong(0);
        }
        holdSmsRole();
        showInMain();
        fragment.requireView().findViewById(R.id.fab).performClick();
        choose(latestDialog(), 0);
        // Entry 0 starts a pick for a result; returning the phone row's URI opens a chat with
        // "555-44 44" normalized to "5554444".
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phoneRow)));
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("5554444", chat.getStringExtra("phone_number"));
    }
}
