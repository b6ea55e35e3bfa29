package net.quanotor.messages.callfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.role.RoleManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.calls.ConfigStore;
import app.calls.ContactLookup;
import app.menu.ActionItem;

import com.google.android.material.textfield.TextInputLayout;

import callfilter.CallerIdLookup;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import net.quanotor.messages.R;
import net.quanotor.messages.db.AppDatabase;
import net.quanotor.messages.entity.CallFilterRule;

import phone.PhoneNumbers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowRoleManager;
import org.robolectric.shadows.ShadowToast;

import stubs.providers.BlockedNumbersStandInProvider;
import stubs.providers.CallLogStubProvider;
import stubs.providers.ContactsStandInProvider;

/** The jobs of the call-filter screen, as the user runs them. */
@RunWith(RobolectricTestRunner.class)
public class CallFilterActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clearing AppDatabase.instance and installing a new ConfigStore keep one test's rules and
        // settings from reaching the next; ContactLookup.reset drops its contact index.
        AppDatabase.instance = null;
        ConfigStore.instance = new ConfigStore();
        ContactLookup.reset();
        Robolectric.buildContentProvider(ContactsStandInProvider.class).create(ContactsStandInProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        // The database is closed before its singleton is dropped, and tearDown also skips the
        // close when no test opened one.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
        ConfigStore.instance = null; // the filter mode chosen here must not reach other tests
    }

    /**
     * Polls at most 500 times, idling the main looper and then sleeping 10 ms, about 5 s in all.
     * The condition is checked right after each idle so posted UI updates are seen, and an
     * AssertionError ends the test if it never holds.
     */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    private static <T> T onWorker(Callable<T> call) throws Exception {
        // Runs the call on a new single-thread executor and blocks until its result, keeping
        // database work off the test's main thread; an exception in the call comes back wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<CallFilterRule> rules(int list) throws Exception {
        return onWorker(() -> CallerIdLookup.getCallFilterDao().getRulesForKind(list));
    }

    private static void addRule(int list, String number, String label) throws Exception {
        // Inserts straight through the DAO, bypassing the screen, with the number stored both as
        // given and as PhoneNumbers.normalize returns it.
        onWorker(() -> CallerIdLookup.getCallFilterDao().insert(new CallFilterRule(0, list, number,
                PhoneNumbers.normalize(number), false, label, 0, System.currentTimeMillis())));
    }

    /** Taps the row with this label in the latest action sheet. */
    private static void tapSheetItem(String label) {
        // The sheet's adapter holds ActionItem rows. The row is matched by its label and clicked
        // through the ListView shadow, then the looper is idled so the chosen action runs before
        // the helper returns.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(((ActionItem) list.getAdapter().getItem(i)).label)) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no \"" + label + "\" in the sheet");
    }

    /** FAB > one of the options of the add sheet. */
    private static void addVia(CallFilterActivity activity, int option) {
        // The FAB opens the add sheet; idling lets it show before the option is looked up in the
        // latest dialog.
        activity.binding.addFab.performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        idle();
    }

    private static CallFilterActivity open() throws Exception {
        CallFilterActivity activity = Robolectric.buildActivity(CallFilterActivity.class).setup().get();
        // The first load is over once it has either shown the empty text or filled the adapter;
        // tests that insert rules first rely on this.
        waitFor(() -> activity.binding.emptyText.getVisibility() == View.VISIBLE || activity.adapter.getItemCount() > 0);
        return activity;
    }

    @Test
    public void blacklistModeAndATypedNumberAreStoredAndListed() throws Exception {
        // No rules exist yet, so this test only waits for the empty text.
        CallFilterActivity activity = Robolectric.buildActivity(CallFilterActivity.class).setup().get();
        waitFor(() -> activity.binding.emptyText.getVisibility() == View.VISIBLE);

        // Choose the blacklist mode.
        activity.binding.rowBlack.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Mode 1 is what the blacklist row stores; the 0 passed here is what an unset mode would
        // read as.
        assertEquals(1, ConfigStore.getInt("call_filter_mode", 0));
        assertTrue(activity.binding.radioBlack.isChecked());
        assertEquals(context.getString(R.string.call_filter_status_black), activity.binding.statusText.getText().toString());

        // FAB > "manual" > type number and label > Add.
        addVia(activity, R.id.optionManual);
        AlertDialog numberDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A text without digits is refused and the dialog stays open.
        ((EditText) numberDialog.findViewById(R.id.numberInput)).setText("call me");
        numberDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(numberDialog.isShowing());
        // The error is read from the TextInputLayout that wraps the number field, not from the
        // EditText.
        assertEquals(context.getString(R.string.call_filter_invalid),
                ((TextInputLayout) numberDialog.findViewById(R.id.numberLayout)).getError().toString());
        ((EditText) numberDialog.findViewById(R.id.numberInput)).setText("+7 912 345-67-89");
        ((EditText) numberDialog.findViewById(R.id.labelInput)).setText("Spam");
        numberDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The screen's list shows the new rule.
        String section = context.getString(R.string.call_filter_section_black);
        // The title is set at once, the list after the adapter's diff on its background thread.
        waitFor(() -> (section + " \u00b7 1").equals(activity.binding.listTitle.getText().toString())
                && !activity.adapter.getCurrentList().isEmpty());
        assertEquals(View.GONE, activity.binding.emptyText.getVisibility());
        assertEquals(context.getString(R.string.call_filter_added), ShadowToast.getTextOfLatestToast());
        CallFilterRule shown = (CallFilterRule) activity.adapter.getCurrentList().get(0);
        assertEquals("Spam", shown.label);

        // It is stored in the blacklist (list 1) as a manual rule, and it blocks that caller.
        List<CallFilterRule> stored = onWorker(() -> CallerIdLookup.getCallFilterDao().getRulesForKind(1));
        assertEquals(1, stored.size());
        // Source 0 with isPrefix false marks a typed rule that matches one exact number.
        assertEquals(0, stored.get(0).source);
        assertEquals(false, stored.get(0).isPrefix);
        // The caller is given in another national form, a leading 8 in place of the country code
        // and no separators, and still matches, so the two forms are treated as the same number.
        assertEquals(app.callfilter.CallFilterReason.BLACKLIST,
                onWorker(() -> CallerIdLookup.evaluateCallFilter("89123456789")));
    }

    @Test
    public void bannersAskForTheDialerAndScreeningRolesAndHideOnceHeld() throws Exception {
        // The screening role must be available for the screen to ask for it; neither role is held
        // at the start.
        ShadowRoleManager roles = shadowOf(context.getSystemService(RoleManager.class));
        roles.addAvailableRole(RoleManager.ROLE_CALL_SCREENING);
        CallFilterActivity activity = open();
        // The dialer banner stays hidden while the filter is off.
        assertEquals(View.GONE, activity.binding.bannerDialer.getVisibility());

        // Turning the filter on asks once for the call-screening role; the user declines.
        activity.binding.rowBlack.performClick();
        idle();
        // Role requests are started for a result; the shadow hands back that intent so the test
        // can answer it.
        Intent first = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ROLE_CALL_SCREENING, first.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // A cancelled result leaves both roles unheld, and both banners then show.
        shadowOf(activity).receiveResult(first, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.binding.bannerDialer.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.bannerRole.getVisibility());

        activity.binding.bannerDialerAction.performClick();
        Intent dialer = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ROLE_DIALER, dialer.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // The role is marked held before the OK result is delivered, so the screen finds it held
        // when handling the result; the screening banner stays because that role is still missing.
        roles.addHeldRole(RoleManager.ROLE_DIALER);
        shadowOf(activity).receiveResult(dialer, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.binding.bannerDialer.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.bannerRole.getVisibility());

        activity.binding.bannerRoleAction.performClick();
        Intent screening = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ROLE_CALL_SCREENING, screening.getStringExtra(Intent.EXTRA_ROLE_NAME));
        // Once both roles are held, neither banner remains.
        roles.addHeldRole(RoleManager.ROLE_CALL_SCREENING);
        shadowOf(activity).receiveResult(screening, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.binding.bannerRole.getVisibility());
    }

    @Test
    public void whitelistSourceSwitchesAndHiddenSwitchAreStored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CONTACTS");
        ContactsStandInProvider.addContact(context.getContentResolver(), "Ann", "Lee", "+79001112233");
        ContactLookup.reset(); // the index built in setUp had no contacts yet
        CallFilterActivity activity = open();
        activity.binding.rowWhite.performClick();
        // getQuantityString with quantity 1 gives the one-contact form, expected once the rebuilt
        // index has counted the added contact.
        String oneContact = context.getResources().getQuantityString(R.plurals.call_filter_contacts, 1, 1);
        // contentEquals compares the String with the TextView's CharSequence without converting
        // it.
        waitFor(() -> oneContact.contentEquals(activity.binding.contactsCount.getText()));
        assertEquals(View.VISIBLE, activity.binding.sourcesCard.getVisibility());
        // With both sources on by default and one contact readable, no warning shows.
        assertEquals(View.GONE, activity.binding.warnNoSources.getVisibility());

        activity.binding.switchManual.performClick();
        assertFalse(ConfigStore.getBoolean("call_filter_white_manual", true));
        assertEquals(View.GONE, activity.binding.warnNoSources.getVisibility());
        // Manual entries are already off, so turning contacts off too leaves no source, and the
        // no-sources warning appears.
        activity.binding.switchContacts.performClick();
        assertFalse(ConfigStore.getBoolean("call_filter_white_contacts", true));
        assertEquals(View.VISIBLE, activity.binding.warnNoSources.getVisibility());
        assertEquals(context.getString(R.string.call_filter_warn_no_sources), activity.binding.warnNoSources.getText().toString());
        // Contacts as a source without access to them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_CONTACTS");
        // The switch still stores true, but with READ_CONTACTS denied the warning changes to the
        // no-access text.
        activity.binding.switchContacts.performClick();
        assertTrue(ConfigStore.getBoolean("call_filter_white_contacts", false));
        assertEquals(context.getString(R.string.call_filter_warn_no_contacts_access), activity.binding.warnNoSources.getText().toString());

        activity.binding.switchHidden.performClick();
        // Read with default false, so only a stored true passes.
        assertTrue(ConfigStore.getBoolean("call_filter_block_hidden", false));
    }

    @Test
    public void aRulesSheetCallsItsNumberAndRemovesIt() throws Exception {
        // The rule is inserted before the screen opens so its first load shows it.
        addRule(1, "+79123456789", "Spam");
        CallFilterActivity activity = open();
        // Waits for the row view itself, not just the adapter, because the test clicks that child
        // view.
        waitFor(() -> activity.binding.rulesRecycler.getChildCount() == 1);

        activity.binding.rulesRecycler.getChildAt(0).performClick();
        // A tap opens the rule's action sheet, where the call action is found by its label.
        tapSheetItem(context.getString(R.string.action_call));
        // Without CALL_PHONE the call goes through the dialer.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the rule's number as given, separators included.
        assertEquals("+79123456789", dial.getData().getSchemeSpecificPart());

        // A long press opens a sheet that offers removal.
        activity.binding.rulesRecycler.getChildAt(0).performLongClick();
        tapSheetItem(context.getString(R.string.call_filter_remove));
        // Removal is confirmed twice: by the empty text on screen and by reading list 1 from the
        // DAO.
        waitFor(() -> activity.binding.emptyText.getVisibility() == View.VISIBLE);
        assertTrue(rules(1).isEmpty());
    }

    @Test
    public void callLogPickOffersEachCallerOnceAndAddsTheChosen() throws Exception {
        // The call-log stub is registered before the calls are added, so the inserts reach it.
        Robolectric.buildContentProvider(CallLogStubProvider.class).create(CallLogStubProvider.AUTHORITY);
        ContentResolver cr = context.getContentResolver();
        long now = System.currentTimeMillis();
        CallLogStubProvider.addCall(cr, "+79001110001", CallLog.Calls.INCOMING_TYPE, now - 3000, 10, null);
        // This number differs from the first only in spaces and dashes, so the pick screen must
        // show it once.
        CallLogStubProvider.addCall(cr, "+7 900 111-00-01", CallLog.Calls.MISSED_TYPE, now - 2000, 0, null);
        CallLogStubProvider.addCall(cr, "+79002220002", CallLog.Calls.REJECTED_TYPE, now - 1000, 0, null);
        // The outgoing call is the newest entry, so it is left out by type, not by age.
        CallLogStubProvider.addCall(cr, "+79003330003", CallLog.Calls.OUTGOING_TYPE, now, 10, null);
        CallFilterActivity activity = open();

        addVia(activity, R.id.optionCallLog);
        // Robolectric only records started activities, so the pick screen is built here from the
        // recorded intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallFilterPickActivity.class.getName(), next.getComponent().getClassName());
        CallFilterPickActivity pick = Robolectric.buildActivity(CallFilterPickActivity.class, next).setup().get();
        // Waits for the progress bar to hide and both rows to be laid out, since the rows are
        // clicked next.
        waitFor(() -> pick.binding.progressBar.getVisibility() == View.GONE && pick.binding.pickRecycler.getChildCount() == 2);
        // One row per number; the outgoing call is left out.
        assertEquals(2, pick.adapter.getItemCount());

        pick.binding.pickRecycler.getChildAt(0).performClick();
        pick.binding.pickRecycler.getChildAt(1).performClick();
        idle();
        String add = context.getString(R.string.call_filter_pick_add);
        // With two rows selected, the done item's title becomes the add text followed by the count
        // in parentheses.
        assertEquals(add + " (2)", pick.binding.toolbar.getMenu().findItem(R.id.action_pick_done).getTitle().toString());
        shadowOf(pick).clickMenuItem(R.id.action_pick_done);
        waitFor(pick::isFinishing);
        // The toast reports 2 imported: one per distinct caller, not one per call.
        assertEquals(context.getString(R.string.call_filter_import_done, 2), ShadowToast.getTextOfLatestToast());
        List<CallFilterRule> stored = rules(1);
        assertEquals(2, stored.size());
        // Source 1 marks rules taken from the call log.
        assertEquals(1, stored.get(0).source);
    }

    @Test
    public void aPickedContactIsAddedOnceThenReportedAsListed() throws Exception {
        ContentResolver cr = context.getContentResolver();
        ContactsStandInProvider.addContact(cr, "Ann", "Lee", "+79004445566");
        Uri phone;
        // The contact's phone row id is read back to build the phone URI that the picker returns.
        try (Cursor c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"_id"}, null, null, null)) {
            c.moveToFirst();
            phone = ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, c.getLong(0));
        }
        CallFilterActivity activity = open();
        // The same contact is picked twice: the first pick adds it, and the second only reports it
        // as already listed.
        String[] toasts = {context.getString(R.string.call_filter_added), context.getString(R.string.call_filter_already)};
        for (String toast : toasts) {
            addVia(activity, R.id.optionContacts);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The picker's result carries the phone row URI as its data.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(phone));
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        List<CallFilterRule> stored = rules(1);
        // Two picks leave one rule, with source 2 for a contact rule and a label made of the first
        // and last name joined by a space.
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).source);
        assertEquals("Ann Lee", stored.get(0).label);
    }

    @Test
    public void importReadsTheSystemBlockListOnlyWhereTheSystemAllows() throws Exception {
        Robolectric.buildContentProvider(BlockedNumbersStandInProvider.class).create(BlockedNumbersStandInProvider.AUTHORITY);
        CallFilterActivity activity = open();
        // Neither the default dialer nor the SMS app: the system refuses.
        shadowOf(activity).clickMenuItem(R.id.action_import_system);
        waitFor(() -> context.getString(R.string.call_filter_import_no_access).equals(ShadowToast.getTextOfLatestToast()));

        // Becoming the default dialer gives access; the block list is still empty, so the import
        // reports none.
        shadowOf(context.getSystemService(TelecomManager.class)).setDefaultDialerPackage(context.getPackageName());
        shadowOf(activity).clickMenuItem(R.id.action_import_system);
        waitFor(() -> context.getString(R.string.call_filter_import_none).equals(ShadowToast.getTextOfLatestToast()));

        // Two blocked numbers are added, so the next import must report 2, and the list must show
        // both.
        BlockedNumbersStandInProvider.addBlocked(context.getContentResolver(), "+79005550001");
        BlockedNumbersStandInProvider.addBlocked(context.getContentResolver(), "+79005550002");
        shadowOf(activity).clickMenuItem(R.id.action_import_system);
        waitFor(() -> context.getString(R.string.call_filter_import_done, 2).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> activity.adapter.getItemCount() == 2);
        // Source 4 marks rules imported from the system block list.
        assertEquals(4, rules(1).get(0).source);
    }

    @Test
    public void clearingEmptiesTheShownListAfterTheConfirm() throws Exception {
        // Two rules go into list 1, the one the screen shows, and one into list 2, which clearing
        // must leave alone.
        addRule(1, "+79005550001", null);
        addRule(1, "+79005550002", null);
        addRule(2, "+79005550003", null);
        CallFilterActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_clear_list);
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Nothing is deleted before the confirm dialog's positive button is pressed.
        assertEquals(2, rules(1).size());

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.binding.emptyText.getVisibility() == View.VISIBLE);
        assertTrue(rules(1).isEmpty());
        // Only the shown list is emptied; the rule in list 2 remains.
        assertEquals(1, rules(2).size());
    }
}
