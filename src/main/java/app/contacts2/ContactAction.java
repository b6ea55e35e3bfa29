/*
 * Runs one of two contact jobs as a coroutine body, chosen by caseIndex: with a Context argument
 * it reads one contact and builds a ContactDetailState, and with a String argument it deletes that
 * contact. invoke builds a fresh instance through create and runs invokeSuspend, which dispatches
 * on caseIndex. Reading queries the contact row, then its phone numbers and emails, then its
 * structured name parts, and turns any exception into a logged null. Deleting needs the
 * write-contacts permission and reports Skipped, ContactUpdated or Failure.
 */
package app.contacts2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import androidx.core.content.ContextCompat;

import app.calls.ConfigStore;
import app.calls.ContactLookup;
import app.calls.ContactUpdated;
import app.calls.Failure;
import app.calls.Skipped;
import app.calls.Strings;
import app.log.ConnectDaoProvider;

import net.quanotor.messages.App;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import app.dispatch.CallLineUtils;

public final class ContactAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * 0 selects loadDetails and any other value selects deleteContact, in create, invoke and
     * invokeSuspend alike.
     */
    public final int caseIndex;
    /**
     * Holds a Context for case 0 and a lookup key String, possibly null, for the other case;
     * create casts it by caseIndex, so a mismatched type fails with ClassCastException.
     */
    public final Object argument;
    public final long contactId;

    public ContactAction(Object argument, long contactId, Continuation continuation, int caseIndex) {
        // Arity 2 matches the Function2 signature of (scope, continuation).
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.argument = argument;
        this.contactId = contactId;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The incoming value is ignored; the copy keeps the same argument, contact id and case.
        switch (caseIndex) {
            case 0:
                return new ContactAction((Context) argument, contactId, continuation, 0);
            default:
                return new ContactAction((String) argument, contactId, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation cont = (Continuation) continuation;
        // Both branches are identical: each run gets its own instance from create and starts it
        // with Unit.
        switch (caseIndex) {
            case 0:
                return ((ContactAction) create(coroutineScope, cont)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((ContactAction) create(coroutineScope, cont)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (caseIndex) {
            case 0:
                return loadDetails(result);
            default:
                return deleteContact(result);
        }
    }

    /**
     * Returns null when the query gives no cursor, when no contact row matches the id, or when any
     * exception is thrown; otherwise returns a ContactDetailState.
     */
    private Object loadDetails(Object result) {
        Context context = (Context) this.argument;
        long contactId = this.contactId;
        // Rethrows if the coroutine was resumed with a failure result.
        ResultKt.throwOnFailure(result);
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Projection order fixes the column indexes read below: display_name 0, lookup 1,
            // photo_uri 2.
            Cursor cursor = contentResolver.query(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), new String[]{"display_name", "lookup", "photo_uri"}, null, null, null);
            if (cursor == null) {
                return null;
            }
            boolean found;
            String displayName = null;
            String lookupKey = null;
            String photoUri = null;
            try {
                found = cursor.moveToFirst();
                if (found) {
                    String rawName = cursor.getString(0);
                    // Trimming means " Ann " becomes "Ann"; a null name becomes "" so the isBlank
                    // check later can pick a phone number instead.
                    displayName = rawName != null ? StringsKt.trim((CharSequence) rawName).toString() : null;
                    if (displayName == null) {
                        displayName = "";
                    }
                    lookupKey = cursor.getString(1);
                    photoUri = cursor.getString(2);
                }
            } catch (Throwable error) {
                // closeFinally closes the cursor while keeping the original error, which is then
                // rethrown to the outer catch; on success the cursor is closed after the loop.
                CloseableKt.closeFinally(cursor, error);
                throw error;
            }
            cursor.close();
            // The cursor is already closed here, so returning null for a missing contact leaks
            // nothing.
            if (!found) {
                return null;
            }

            ArrayList<PhoneEntry> phones = new ArrayList<>();
            // Keys are the normalized forms, so if normalize gives the same key for two numbers
            // only the first one seen is kept, in query order.
            Set<String> seenNumbers = new LinkedHashSet<>();
            // data1 is the number, data2 the type code and data3 the custom label, limited to rows
            // of this contact.
            Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"data1", "data2", "data3"}, "contact_id=?", new String[]{String.valueOf(contactId)}, null);
            if (phoneCursor != null) {
                try {
                    while (phoneCursor.moveToNext()) {
                        String rawNumber = phoneCursor.getString(0);
                        String number = rawNumber != null ? StringsKt.trim((CharSequence) rawNumber).toString() : null;
                        if (number == null) {
                            number = "";
                        }
                        // Skip empty numbers and numbers that only differ in formatting
                        if (number.length() == 0 || !seenNumbers.add(ContactLookup.normalize(number))) {
                            continue;
                        }
                        int type = phoneCursor.getInt(1);
                        String label = phoneCursor.getString(2);
                        Strings strings = Strings.getInstance();
                        // getTypeLabel turns the type code and label into display text using
                        // Strings' app context resources, falling back to App.getContext() when
                        // that context is null.
                        String typeLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel((strings.appContext != null
                                ? strings.appContext : App.getContext()).getResources(), type, label).toString();
                        phones.add(new PhoneEntry(number, typeLabel));
                    }
                } catch (Throwable error) {
                    CloseableKt.closeFinally(phoneCursor, error);
                    throw error;
                }
                phoneCursor.close();
            }

            ArrayList<String> emails = new ArrayList<>();
            Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, new String[]{"data1"}, "contact_id=?", new String[]{String.valueOf(contactId)}, null);
            if (emailCursor != null) {
                try {
                    // Emails are not deduplicated in this loop; distinct further down drops exact
                    // repeats while keeping first-seen order.
                    while (emailCursor.moveToNext()) {
                        String rawEmail = emailCursor.getString(0);
                        if (rawEmail != null) {
                            String email = StringsKt.trim((CharSequence) rawEmail).toString();
                            // Addresses that are empty after trimming are skipped.
                            if (email != null && email.length() > 0) {
                                emails.add(email);
                            }
                        }
                    }
                } catch (Throwable error) {
                    CloseableKt.closeFinally(emailCursor, error);
                    throw error;
                }
                emailCursor.close();
            }

            Long key = new Long(contactId);
            // loadStructuredNames gets a one-entry map of id to display name, and the result is
            // read back by the same id; a missing entry leaves nameParts null, which the code
            // below tolerates.
            NameParts nameParts = (NameParts) ContactsRepository.loadStructuredNames(context, MapsKt.mapOf(new Pair(key, displayName)), new Long(contactId)).get(new Long(contactId));
            String name;
            // Example: display name "" with phones [("555", Mobile)] gives the name "555"; with no
            // phones the name is "".
            if (StringsKt.isBlank(displayName)) {
                // Without a display name the first phone number is shown instead
                PhoneEntry firstPhone = (PhoneEntry) CollectionsKt.firstOrNull(phones);
                name = firstPhone != null ? firstPhone.number : null;
                if (name == null) {
                    name = "";
                }
            } else {
                ConfigStore.getInstance();
                // The "contacts_last_name_first" setting, false by default, is passed to
                // pickDisplayName to decide the name order.
                name = ContactsRepository.pickDisplayName(displayName, nameParts, ConfigStore.getBoolean("contacts_last_name_first", false));
            }
            Contact contact = new Contact(this.contactId, lookupKey, name, photoUri, phones, "");
            List list = CollectionsKt.distinct(emails);
            String givenName = nameParts != null ? nameParts.givenName : null;
            if (givenName == null) {
                givenName = "";
            }
            String familyName = nameParts != null ? nameParts.familyName : null;
            // Null given or family names become "", so the state never holds null name fields.
            return new ContactDetailState(contact, list, givenName, familyName != null ? familyName : "");
        } catch (Exception e) {
            // Logs under tag "ContactsRepository" with the contact id; the null return looks the
            // same to callers as a missing contact.
            Log.e("ContactsRepository", "\u041e\u0448\u0438\u0431\u043a\u0430 \u0447\u0442\u0435\u043d\u0438\u044f \u043a\u043e\u043d\u0442\u0430\u043a\u0442\u0430 " + contactId + ": " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * Deletes by lookup key when one is given, otherwise by row id, and never throws for provider
     * errors.
     */
    private Object deleteContact(Object result) {
        long contactId = this.contactId;
        String lookupKey = (String) this.argument;
        // Stays Skipped when the permission is not granted or when a SecurityException is caught.
        Object outcome = Skipped.INSTANCE;
        ResultKt.throwOnFailure(result);
        App app = App.instance;
        Context context = App.getContext();
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CONTACTS") == 0) {
            try {
                // Prefer the lookup URI so the contact is found even if its row id changed
                Uri uri = lookupKey != null && !StringsKt.isBlank(lookupKey) ? ContactsContract.Contacts.getLookupUri(contactId, lookupKey)
                        : ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
                // One or more deleted rows yields ContactUpdated(""); zero rows, such as a contact
                // already gone, yields Failure with no cause.
                outcome = context.getContentResolver().delete(uri, null, null) > 0 ? new ContactUpdated("")
                        : new Failure(null);
            } catch (SecurityException e) {
                // Only a warning is logged and the outcome remains Skipped.
                ConnectDaoProvider.warn("delete: \u043d\u0435\u0442 \u043f\u0440\u0430\u0432: ", e.getMessage(), "ContactWriter");
            } catch (Exception e) {
                Log.e("ContactWriter", "delete: \u043e\u0448\u0438\u0431\u043a\u0430: " + e.getMessage(), e);
                // Any other exception becomes a Failure carrying that exception.
                outcome = new Failure(e);
            }
        }
        return outcome;
    }
}
