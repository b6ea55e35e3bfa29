/*
 * Reads SMS data from the Android telephony content providers through the app-wide context and
 * returns it as the app's own message and conversation types. getConversation pages through one
 * address's messages, hasUnread checks whether a query matches any row, and getCanonicalAddresses
 * maps canonical-address ids to addresses. queryConversations builds the conversation list: when a
 * row has no address it calls getThreadAddress, it keeps one item per normalized address, and it
 * applies skip-and-limit paging. clearMessages marks one address's unread messages read.
 */
package app.sms.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.calls.ContactInfo;
import app.calls.ContactLookup;
import app.conversations.ConversationKind;
import app.conversations.ConversationLoadAttempt;
import app.conversations.PhoneAccountItem;
import app.data.SmsMessage2;
import app.dates.DateFormatter;
import app.permission.SimUtils;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import net.quanotor.messages.App;
import java.io.File;
import java.io.InputStream;
import java.util.Collections;

public final class SmsRepository {

    public static SmsRepository primaryInstance;
    public static SmsRepository secondaryInstance;
    /** The conversation-list query that last returned rows; tried first next time. */
    public static ConversationKind cache;
    public static volatile SmsRepository sInstance;
    public final int kind;

    public SmsRepository(int kind) {
        this.kind = kind;
    }

    /**
     * The address column is compared only after spaces, hyphens and opening parentheses are
     * stripped from it, so raw must already be in that stripped form because it is bound
     * unchanged. A null before loads the newest page; otherwise only messages with a date strictly
     * below before are returned.
     */
    public static final ArrayList<SmsMessage2> getConversation(SmsRepository repository, String raw, int limit,
            Long before) {
        Uri uri = Uri.parse("content://sms/");
        String[] proj = { "_id", "address", "body", "date", "read", "type", "sub_id" };

        // Example: a stored address of "555-123 4567" becomes "5551234567" and matches a raw of
        // "5551234567".
        Pair<String, String[]> selection = before == null
                ? new Pair<>("REPLACE(REPLACE(REPLACE(address, ' ', ''), '-', ''), '(', '') = ?",
                        new String[] { raw })
                : new Pair<>(
                        "REPLACE(REPLACE(REPLACE(address, ' ', ''), '-', ''), '(', '') = ? AND date < ?",
                        new String[] { raw, before.toString() });

        // Fetch the newest `limit` messages in descending order.
        String order = "date DESC LIMIT " + limit;
        // limit is also the initial capacity here, and this line is outside the try, so a negative
        // limit throws IllegalArgumentException instead of returning an empty list.
        ArrayList<SmsMessage2> fetched = new ArrayList<>(limit);
        try {
            App app = App.instance;
            Context ctx = App.getContext();
            ContentResolver cr = ctx.getContentResolver();
            Cursor cursor = cr.query(uri, proj, selection.getFirst(), selection.getSecond(), order);
            if (cursor == null)
                return fetched;
            try {
                int idIdx = cursor.getColumnIndex("_id");
                int addrIdx = cursor.getColumnIndex("address");
                int bodyIdx = cursor.getColumnIndex("body");
                int dateIdx = cursor.getColumnIndex("date");
                int readIdx = cursor.getColumnIndex("read");
                int typeIdx = cursor.getColumnIndex("type");
                int subIdx = cursor.getColumnIndex("sub_id");
                while (cursor.moveToNext()) {
                    // A missing column falls back to a default: 0 for the id and date, "" for the
                    // address and body, 1 (read) for read, and -1 for type and subId. The SIM slot
                    // is derived from the subscription id.
                    long id = idIdx != -1 ? cursor.getLong(idIdx) : 0L;
                    String addr = addrIdx != -1 ? cursor.getString(addrIdx) : "";
                    String body = bodyIdx != -1 ? cursor.getString(bodyIdx) : "";
                    long date = dateIdx != -1 ? cursor.getLong(dateIdx) : 0L;
                    int read = readIdx != -1 ? cursor.getInt(readIdx) : 1;
                    int type = typeIdx != -1 ? cursor.getInt(typeIdx) : -1;
                    int subId = subIdx != -1 ? cursor.getInt(subIdx) : -1;
                    int slot = SimUtils.getSimSlotIndex(subId);
                    fetched.add(new SmsMessage2(addr, body, date, read, type, subId, slot, id));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reverse so oldest is first
        java.util.Collections.reverse(fetched);
        // Example: with limit 3 and stored dates 30, 20 and 10, the query yields 30, 20, 10, and
        // the caller receives 10, 20, 30.
        return fetched;
    }

    // Reports true when the query fails, so callers treat an error as "has unread".
    public static final boolean hasUnread(ContentResolver resolver, Uri uri, String selection,
            String[] selectionArgs) {
        try {
            // Only _id is projected because the result depends only on whether a first row exists.
            // A null cursor yields false, unlike a thrown exception.
            Cursor cursor = resolver.query(uri, new String[] { "_id" }, selection, selectionArgs, null);
            if (cursor == null)
                return false;
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            Log.w("SmsManager", "hasUnread failed: " + ex.getMessage());
            return true;
        }
    }

    /**
     * Returns a HashMap from canonical-address _id to address and skips null or blank addresses.
     * If an id repeats, the later row replaces the earlier one. An empty immutable map is returned
     * for a null cursor, a missing _id or address column, or any exception.
     */
    public static Map getCanonicalAddresses() {
        Map empty = MapsKt.emptyMap();
        try {
            App app = App.instance;
            Cursor cursor = App.getContext().getContentResolver()
                    .query(Uri.parse("content://mms-sms/canonical-addresses"), null, null, null, null);
            if (cursor == null)
                return empty;
            try {
                int idIdx = cursor.getColumnIndex("_id");
                int addrIdx = cursor.getColumnIndex("address");
                if (idIdx == -1 || addrIdx == -1)
                    return empty;
                HashMap<Long, String> addresses = new HashMap<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    String address = cursor.getString(addrIdx);
                    if (address == null || StringsKt.isBlank(address))
                        continue;
                    addresses.put(cursor.getLong(idIdx), address);
                }
                return addresses;
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            return empty;
        }
    }

    /**
     * sortOrder goes to the provider unchanged. skip counts distinct new addresses, not rows. A
     * limit of Integer.MAX_VALUE means no cap. unreadCounts is keyed by Long thread id. Addresses
     * in knownAddresses are never emitted. On a null cursor or any exception the attempt carries
     * an error text and an empty list; on success the error is null.
     */
    public static ConversationLoadAttempt queryConversations(String sortOrder, int skip, int limit, Map unreadCounts,
            Set knownAddresses) {
        App app = App.instance;
        java.util.List empty = CollectionsKt.emptyList();
        ContentResolver resolver = App.getContext().getContentResolver();
        Uri uri = Uri.parse("content://mms-sms/conversations");
        String[] projection = { "_id", "thread_id", "address", "body", "date" };
        ArrayList<PhoneAccountItem> items = new ArrayList<>();
        // Copies knownAddresses so that marking addresses as seen does not change the caller's
        // set.
        HashSet<String> seen = new HashSet<String>(knownAddresses);
        // Caches one address lookup per thread for this call, including "" for threads whose
        // newest message has no address, so no thread is queried twice.
        HashMap<Long, String> threadAddresses = new HashMap<>();
        try {
            Cursor cursor = resolver.query(uri, projection, null, null, sortOrder);
            if (cursor == null)
                return new ConversationLoadAttempt("provider returned null (query rejected)", empty);
            try {
                int threadIdx = cursor.getColumnIndex("thread_id");
                int addrIdx = cursor.getColumnIndex("address");
                int bodyIdx = cursor.getColumnIndex("body");
                int dateIdx = cursor.getColumnIndex("date");
                int skipped = 0;
                // The limit is checked after moveToNext, and the loop stops once items holds limit
                // entries.
                while (cursor.moveToNext() && (limit == Integer.MAX_VALUE || items.size() < limit)) {
                    long threadId = threadIdx != -1 ? cursor.getLong(threadIdx) : 0L;
                    String body = bodyIdx != -1 ? cursor.getString(bodyIdx) : null;
                    if (body == null)
                        body = "";
                    long date = dateIdx != -1 ? cursor.getLong(dateIdx) : 0L;
                    String address = addrIdx != -1 ? cursor.getString(addrIdx) : null;
                    if (address == null)
                        address = "";
                    // Without an address on the conversation row, use the thread's latest message
                    if (StringsKt.isBlank(address) && threadId > 0L) {
                        String cached = threadAddresses.get(threadId);
                        if (cached == null) {
                            Pair<String, String> latest = getThreadAddress(threadId);
                            cached = latest != null && latest.getFirst() != null ? latest.getFirst() : "";
                            threadAddresses.put(threadId, cached);
                        }
                        address = cached;
                    }
                    if (!StringsKt.isBlank(address)) {
                        // This normalization removes only hyphens and spaces. For example, "+1
                        // 555-0100" becomes "+15550100".
                        String normalized = StringsKt.replace(StringsKt.replace(address, "-", "", false), " ", "", false);
                        // seen.add rejects duplicates, so each normalized address produces at most
                        // one item, taken from its first row in sortOrder.
                        if (normalized.length() != 0 && seen.add(normalized)) {
                            // The first `skip` new addresses are skipped for paging
                            if (skipped < skip) {
                                // Skipped addresses stay in seen, so their later rows are not
                                // emitted either. Example: with skip 2 and rows A, A, B, C,
                                // addresses A and B are skipped and C becomes the first item.
                                skipped++;
                                continue;
                            }
                            // The contact name is used when present; otherwise the number is
                            // shown. The unread count is looked up by thread id and defaults to 0.
                            // The raw date is kept beside its formatted text.
                            ContactInfo contact = ContactLookup.lookup(normalized);
                            Integer unread;
                            items.add(new PhoneAccountItem(contact.name == null ? normalized : contact.name,
                                    normalized, body, DateFormatter.INSTANCE.format(date), date,
                                    (unread = (Integer) unreadCounts.get(Long.valueOf(threadId))) != null
                                            ? unread.intValue() : 0,
                                    contact.photoUri));
                        }
                    }
                }
            } finally {
                cursor.close();
            }
            return new ConversationLoadAttempt(null, items);
        } catch (Exception ex) {
            // The error text has the form "SimpleClassName: message".
            return new ConversationLoadAttempt(ex.getClass().getSimpleName() + ": " + ex.getMessage(), empty);
        }
    }

    /**
     * Returns the address and body of the thread's newest SMS, with nulls replaced by "". Returns
     * null when threadId is 0 or less, when the cursor is null, when the thread is empty, or on
     * any exception.
     */
    public static Pair<String, String> getThreadAddress(long threadId) {
        if (threadId <= 0)
            return null;
        try {
            App app = App.instance;
            Context ctx = App.getContext();
            ContentResolver cr = ctx.getContentResolver();
            Uri uri = Uri.parse("content://sms");
            String[] projection = { "address", "body" };
            String selection = "thread_id = ?";
            String[] selectionArgs = { String.valueOf(threadId) };
            Cursor cursor = cr.query(uri, projection, selection, selectionArgs, "date DESC");
            if (cursor == null)
                return null;
            try {
                if (cursor.moveToFirst()) {
                    // Indexes 0 and 1 follow the order of the projection: address, then body.
                    String address = cursor.getString(0);
                    if (address == null)
                        address = "";
                    String body = cursor.getString(1);
                    if (body == null)
                        body = "";
                    return new Pair<>(address, body);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /** Marks the messages of an address (stripped as in getConversation) read and seen. */
    public final int clearMessages(String address) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("read", 1);
        values.put("seen", 1);
        try {
            // Only rows with read = 0 are updated, so seen is set only on messages that were
            // unread. Returns the number of rows changed, or 0 on failure.
            return App.getContext().getContentResolver().update(Uri.parse("content://sms"), values,
                    "REPLACE(REPLACE(REPLACE(address, ' ', ''), '-', ''), '(', '') = ? AND read = 0",
                    new String[] { address });
        } catch (Exception ex) {
            Log.w("SmsManager", "clearMessages failed: " + ex.getMessage());
            return 0;
        }
    }
}
