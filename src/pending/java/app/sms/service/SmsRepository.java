package app.sms.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.p0_2;

import com.google.android.gms.internal.measurement.a8_2;
import com.google.android.gms.internal.measurement.b7_2;
import com.google.android.gms.internal.measurement.d8_2;
import com.google.android.gms.internal.measurement.f7_2;
import com.google.android.gms.internal.measurement.f8_2;
import com.google.android.gms.internal.measurement.h7_2;
import com.google.android.gms.internal.measurement.j8_2;
import com.google.android.gms.internal.measurement.l8_2;
import com.google.android.gms.internal.measurement.y7;
import com.google.android.gms.internal.measurement.z6_2;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cache.FileCache;
import collections.BlankList;
import collections.BlankMap;
import app.calls.ContactInfo;
import app.calls.ContactLookup;
import conversations.ConversationItem;
import format.DateFormatter;
import keys.CacheKey;
import loading.Loader;
import loading.LoaderFactory;
import loading.LoaderRegistry;
import loading.RemoteUrl;
import loading.StreamLoader;
import logging.LogUtil;
import model.SmsMessage;
import net.quanotor.messages.App;
import result.ConversationState;
import result.QueryResult;
import app.permission.SimUtils;
import supply.ValueSupplier;
import support.AppContext;
import text.StringChecks;
import text.StringOps;
import tuple.ValuePair;
import app.dispatch.CacheWriter;

/**
 * One class serving several roles; kind chooses which value get() returns, and the constructor
 * taking a lifecycle always sets kind 6.
 */
public final class SmsRepository implements com.bumptech.glide.manager.n_2, FileCache, LoaderFactory, ValueSupplier {

    public static SmsRepository primaryInstance;
    public static SmsRepository secondaryInstance;
    public static volatile ConversationState sState;
    public static volatile SmsRepository sInstance;
    public final int kind;

    public SmsRepository(int kind) {
        this.kind = kind;
    }

    /**
     * Reads up to limit SMS rows for one address, optionally only those dated before a timestamp,
     * and returns them oldest first. A failed query returns whatever rows were collected before
     * the error.
     */
    public static final ArrayList<SmsMessage> getConversation(SmsRepository repository, String raw, int limit,
            Long before) {
        Uri uri = Uri.parse("content://sms/");
        String[] proj = { "_id", "address", "body", "date", "read", "type", "sub_id" };

        // The stored address has spaces, dashes and '(' removed before comparing, so raw must be
        // in the same stripped form. ')' and '+' are kept, so "(555) 123" matches only "555)123".
        ValuePair selection = before == null
                ? new ValuePair("REPLACE(REPLACE(REPLACE(address, ' ', ''), '-', ''), '(', '') = ?",
                        new String[] { raw })
                : new ValuePair(
                        "REPLACE(REPLACE(REPLACE(address, ' ', ''), '-', ''), '(', '') = ? AND date < ?",
                        new String[] { raw, before.toString() });

        // Fetch the newest `limit` messages in descending order.
        String order = "date DESC LIMIT " + limit;
        // The limit is concatenated into the ORDER BY clause and also used as capacity, so a
        // negative value throws here, before any query runs.
        ArrayList<SmsMessage> fetched = new ArrayList<>(limit);
        try {
            App app = App.instance;
            Context ctx = AppContext.getContext();
            ContentResolver cr = ctx.getContentResolver();
            Cursor cursor = cr.query(uri, proj, (String) selection.first, (String[]) selection.second, order);
            // A null cursor means the provider gave no result; the caller gets an empty list.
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
                    // Missing columns fall back to defaults: id 0, empty address and body, date 0,
                    // read 1, type and sub_id -1.
                    long id = idIdx != -1 ? cursor.getLong(idIdx) : 0L;
                    String addr = addrIdx != -1 ? cursor.getString(addrIdx) : "";
                    String body = bodyIdx != -1 ? cursor.getString(bodyIdx) : "";
                    long date = dateIdx != -1 ? cursor.getLong(dateIdx) : 0L;
                    int read = readIdx != -1 ? cursor.getInt(readIdx) : 1;
                    int type = typeIdx != -1 ? cursor.getInt(typeIdx) : -1;
                    int subId = subIdx != -1 ? cursor.getInt(subIdx) : -1;
                    // The SIM slot is derived from the subscription id, which may be the fallback
                    // -1.
                    int slot = SimUtils.getSimSlotIndex(subId);
                    fetched.add(new SmsMessage(addr, body, date, read, type, subId, slot, id));
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reverse so oldest is first
        java.util.Collections.reverse(fetched);
        return fetched;
    }

    // Reports true when the query fails, so callers treat an error as "has unread".
    public static final boolean hasUnread(ContentResolver resolver, Uri uri, String selection,
            String[] selectionArgs) {
        try {
            Cursor cursor = resolver.query(uri, new String[] { "_id" }, selection, selectionArgs, null);
            if (cursor == null)
                return false;
            try {
                // True when at least one row matches; an empty result gives false.
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        } catch (Exception ex) {
            LogUtil.logWarning("hasUnread failed: ", ex.getMessage(), "SmsManager");
            return true;
        }
    }

    /**
     * Maps canonical address ids to address strings. On a null cursor, missing columns or any
     * exception it returns the shared empty map, so callers must not modify the result.
     */
    public static Map getCanonicalAddresses() {
        BlankMap empty = BlankMap.INSTANCE;
        try {
            App app = App.instance;
            Cursor cursor = AppContext.getContext().getContentResolver()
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
                    // Blank addresses are dropped, so an id with no usable address does not appear
                    // in the map.
                    if (address == null || StringChecks.isBlank(address))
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
     * Builds one page of conversations with a distinct address per item. Addresses already in
     * knownAddresses, or seen earlier in this scan, are skipped. Errors come back as a message
     * together with an empty list instead of being thrown.
     */
    public static QueryResult queryConversations(String sortOrder, int skip, int limit, Map unreadCounts,
            Set knownAddresses) {
        BlankList empty = BlankList.INSTANCE;
        App app = App.instance;
        ContentResolver resolver = AppContext.getContext().getContentResolver();
        Uri uri = Uri.parse("content://mms-sms/conversations");
        String[] projection = { "_id", "thread_id", "address", "body", "date" };
        ArrayList<ConversationItem> items = new ArrayList<>();
        // The copy leaves the caller's set untouched while addresses are added during the scan.
        HashSet<String> seen = new HashSet<String>(knownAddresses);
        HashMap<Long, String> threadAddresses = new HashMap<>();
        try {
            Cursor cursor = resolver.query(uri, projection, null, null, sortOrder);
            if (cursor == null)
                return new QueryResult("provider returned null (query rejected)", empty);
            try {
                int threadIdx = cursor.getColumnIndex("thread_id");
                int addrIdx = cursor.getColumnIndex("address");
                int bodyIdx = cursor.getColumnIndex("body");
                int dateIdx = cursor.getColumnIndex("date");
                int skipped = 0;
                // Integer.MAX_VALUE means no limit; otherwise the loop stops once limit items have
                // been collected.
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
                    if (StringChecks.isBlank(address) && threadId > 0L) {
                        // Each thread is looked up once per call; a failed lookup caches "" so it
                        // is not repeated.
                        String cached = threadAddresses.get(threadId);
                        if (cached == null) {
                            ValuePair latest = getThreadAddress(threadId);
                            cached = latest != null && latest.first != null ? (String) latest.first : "";
                            threadAddresses.put(threadId, cached);
                        }
                        address = cached;
                    }
                    if (!StringChecks.isBlank(address)) {
                        // Only dashes and spaces are stripped here, unlike getConversation, which
                        // also strips '('.
                        String normalized = StringOps.replace(StringOps.replace(address, "-", ""), " ", "");
                        // seen.add returns false for an address already seen, so each normalized
                        // address appears at most once. Skipped addresses still count as seen.
                        if (normalized.length() != 0 && seen.add(normalized)) {
                            // The first `skip` new addresses are skipped for paging
                            if (skipped < skip) {
                                skipped++;
                                continue;
                            }
                            ContactInfo contact = ContactLookup.lookup(normalized);
                            Integer unread;
                            // Falls back to the number when the contact has no name; the unread
                            // count is 0 when the thread has no entry in unreadCounts.
                            items.add(new ConversationItem(contact.name == null ? normalized : contact.name,
                                    normalized, body, DateFormatter.INSTANCE.format(date), date,
                                    (unread = (Integer) unreadCounts.get(Long.valueOf(threadId))) != null
                                            ? unread.intValue() : 0,
                                    contact.photo));
                        }
                    }
                }
            } finally {
                cursor.close();
            }
            return new QueryResult(null, items);
        } catch (Exception ex) {
            return new QueryResult(ex.getClass().getSimpleName() + ": " + ex.getMessage(), empty);
        }
    }

    /**
     * Returns the address and body of the newest message in a thread, with nulls replaced by "".
     * Returns null for a non-positive id, an empty thread or any failure.
     */
    public static ValuePair getThreadAddress(long threadId) {
        if (threadId <= 0)
            return null;
        try {
            App app = App.instance;
            Context ctx = AppContext.getContext();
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
                    // Columns 0 and 1 follow the order of the projection: address, then body.
                    String address = cursor.getString(0);
                    if (address == null)
                        address = "";
                    String body = cursor.getString(1);
                    if (body == null)
                        body = "";
                    return new ValuePair(address, body);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public Object get() {
        // Each case first calls get() on a holder, then reads one flag value. Long values are
        // narrowed to int for some kinds, so values beyond the int range wrap around.
        switch (kind) {
            case 12:
                z6_2.q.get();
                return (Long) b7_2.a.a();
            case 13:
                d8_2.q.get();
                return (Boolean) f8_2.b.a();
            case 14:
                d8_2.q.get();
                return (Boolean) f8_2.g.a();
            case 15:
                j8_2.q.get();
                return (Boolean) l8_2.a.a();
            case 16:
                z6_2.q.get();
                return (int) ((Long) b7_2.g0.a()).longValue();
            case 17:
                z6_2.q.get();
                return (String) b7_2.m0.a();
            case 18:
                z6_2.q.get();
                return (Long) b7_2.L.a();
            case 19:
                z6_2.q.get();
                return (int) ((Long) b7_2.G.a()).longValue();
            case 20:
                z6_2.q.get();
                return (Long) b7_2.X.a();
            case 21:
                z6_2.q.get();
                return (Long) b7_2.C.a();
            case 22:
                z6_2.q.get();
                return (Long) b7_2.w.a();
            case 23:
                f7_2.q.get();
                return (Boolean) h7_2.a.a();
            case 24:
                z6_2.q.get();
                return (Long) b7_2.k.a();
            case 25:
                z6_2.q.get();
                return (Long) b7_2.E.a();
            case 26:
                y7.q.get();
                return (Long) a8_2.e.a();
            case 27:
                z6_2.q.get();
                return (int) ((Long) b7_2.q.a()).longValue();
            case 28:
                z6_2.q.get();
                return (int) ((Long) b7_2.d.a()).longValue();
            // Every kind not listed above, including 6, falls through to this value.
            default:
                z6_2.q.get();
                return (int) ((Long) b7_2.v.a()).longValue();
        }
    }

    /**
     * Writes are ignored and read always returns null, so this cache never stores anything.
     */
    @Override
    public void write(CacheKey key, CacheWriter writer) {
    }

    @Override
    public File read(CacheKey key) {
        return null;
    }

    @Override
    public Loader build(LoaderRegistry registry) {
        // The loader reads InputStreams produced for RemoteUrl models.
        return new StreamLoader(registry.create(RemoteUrl.class, InputStream.class), 1);
    }

    public SmsRepository(com.bumptech.glide.manager.j_2 lifecycle, p0_2 fragmentManager) {
        this.kind = 6;
    }
}
