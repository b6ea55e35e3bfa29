/*
 * Reads phone rows from the Android contacts provider and merges them into one entry per contact
 * id, with duplicate numbers dropped. It then removes hidden-group contacts whose numbers visible
 * contacts already show. It picks each remaining contact's display and sort names from
 * structured-name data and two config flags. It returns the contacts sorted, each with an
 * alphabetic index label. loadContacts drives the whole pass using pickDisplayName, joinNonBlank
 * and loadStructuredNames, and it reuses an alphabetic index kept in IndexCache.cache across
 * calls. createEditorIntent separately builds the intent that opens the contact editor.
 */
package app.contacts2;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.icu.text.AlphabeticIndex;
import android.icu.text.Collator;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.calls.ConfigStore;
import app.calls.Strings;
import app.calls.ContactLookup;
import app.log.ConnectDaoProvider;
import app.sort.SortKeyComparator;
import net.quanotor.messages.App;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;
import net.quanotor.messages.contacts.ContactEditorActivity;
import app.dispatch.CallLineUtils;

public abstract class ContactsRepository {
    public static final String[] CONTACT_HANDLER_SUFFIXES = {".contacts.ContactViewHandler", ".contacts.ContactEditHandler"};
    /**
     * The column order here does not matter to loadContacts, which looks every column up by name.
     */
    public static final String[] PHONE_PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL,
            ContactsContract.Contacts.IN_VISIBLE_GROUP
    };

    /**
     * Any provider failure in the first query leaves the list empty, so the method then returns an
     * empty list rather than throwing.
     */
    public static List<Contact> loadContacts(Context context) {
        List<ContactEntry> list;
        Map<Long, ContactEntry> map;

        // Starts empty so that a null cursor or a caught exception still flows through the
        // filtering below.
        list = (List) CollectionsKt.emptyList();
        // A LinkedHashMap keeps entries in the order the provider first returned each contact id,
        // and that order is carried into the list before sorting.
        map = new LinkedHashMap<>();

        try {
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION, null, null, null);
            if (cursor != null) {
                try {
                    int contactIdIndex = cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                    int lookupKeyIndex = cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
                    int displayNameIndex = cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int photoUriIndex = cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
                    int phoneNumberIndex = cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int phoneTypeIndex = cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phoneLabelIndex = cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Phone.LABEL);
                    // Looked up without throwing; a missing column gives -1, and the entry
                    // constructor below then treats the contact as visible.
                    int inVisibleGroupIndex = cursor.getColumnIndex(
                            ContactsContract.Contacts.IN_VISIBLE_GROUP);

                    while (cursor.moveToNext()) {
                        String numberValue;
                        long contactId = cursor.getLong(contactIdIndex);
                        String number = cursor.getString(phoneNumberIndex);
                        if (number != null) {
                            numberValue = StringsKt.trim((CharSequence) number).toString();
                        } else {
                            numberValue = null;
                        }
                        // Null and whitespace-only numbers both end up empty and the row is
                        // skipped, so no entry is ever created for a contact without a usable
                        // number.
                        if (numberValue == null) {
                            numberValue = "";
                        }
                        if (numberValue.length() == 0) {
                            continue;
                        }
                        Long contactKey = Long.valueOf(contactId);

                        ContactEntry entry = map.get(contactKey);
                        // Only the first phone row seen for a contact supplies its lookup key,
                        // trimmed name, photo and visibility; later rows only add numbers.
                        if (entry == null) {
                            entry = new ContactEntry(
                                    contactId,
                                    cursor.getString(lookupKeyIndex),
                                    cursor.getString(displayNameIndex) == null
                                            ? "" : StringsKt.trim((CharSequence) cursor.getString(
                                            displayNameIndex)).toString(),
                                    cursor.getString(photoUriIndex),
                                    inVisibleGroupIndex < 0 || cursor.getInt(
                                            inVisibleGroupIndex) != 0);
                            map.put(contactKey, entry);
                        }

                        // Set.add returns false when a number normalizing to the same value is
                        // already stored, so such a row adds no second PhoneEntry and the first
                        // row's text and label are kept.
                        if (entry.normalizedNumbers.add(ContactLookup.normalize(numberValue))) {
                            int type = cursor.getInt(phoneTypeIndex);
                            String customLabel = cursor.getString(phoneLabelIndex);
                            ArrayList<PhoneEntry> arrayList = entry.phones;

                            // The shared app context is preferred; App.getContext() is the
                            // fallback when it is not set, so the label lookup always has
                            // resources.
                            Context ctx = Strings.getInstance().appContext;
                            if (ctx == null) {
                                ctx = App.getContext();
                            }
                            String label = ContactsContract.CommonDataKinds.Phone
                                    .getTypeLabel(ctx.getResources(), type, customLabel)
                                    .toString();
                            arrayList.add(new PhoneEntry(numberValue, label));
                        }
                    }
                } catch (Throwable th) {
                    // Closes the cursor with the failure attached and rethrows, so the catches
                    // below still see the exception and the map is never turned into the list.
                    CloseableKt.closeFinally(cursor, th);
                    throw th;
                }
                cursor.close();
                // Reached only after a full pass, so the list either holds every merged entry or
                // stays empty.
                Collection<ContactEntry> values = map.values();
                list = CollectionsKt.toList((Iterable) values);
            }
        } catch (SecurityException e) {
            ConnectDaoProvider.warn("Нет доступа к контактам: ", e.getMessage(), "ContactsRepository");
        } catch (Exception e2) {
            Log.e("ContactsRepository", "Ошибка чтения контактов: " + e2.getMessage(), e2);
        }

        // IDs of contacts that have a phone number; hidden-group contacts outside this set
        // are dropped below. Stays null when the query fails or returns nothing.
        Set<Long> contactIdsWithPhone = null;
        try {
            Cursor idCursor = context.getContentResolver().query(
                    ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID},
                    ContactsContract.Contacts.HAS_PHONE_NUMBER + "=1",
                    null, null);
            if (idCursor != null) {
                Set<Long> ids;
                try {
                    // Sized from the row count so the set need not grow while filling.
                    ids = new HashSet<>(idCursor.getCount());
                    while (idCursor.moveToNext()) {
                        ids.add(idCursor.getLong(0));
                    }
                } finally {
                    idCursor.close();
                }
                // An empty result is treated like a failed query, so the id filter below is
                // skipped instead of dropping every hidden contact.
                if (!ids.isEmpty()) {
                    contactIdsWithPhone = ids;
                }
            }
        } catch (Exception e) {
            ConnectDaoProvider.warn("Каталог по умолчанию не прочитан: ", e.getMessage(), "ContactsRepository");
        }

        // Build set of normalized phone numbers that Phone.CONTENT_URI returned for
        // in_visible_group contacts. Used for cross-reference below.
        Set<String> phoneNumbersWithVisibleName = new HashSet<>();
        for (ContactEntry c : list) {
            if (c.inVisibleGroup) {
                CollectionsKt.addAll(phoneNumbersWithVisibleName, c.normalizedNumbers);
            }
        }

        // Hidden-group contacts are kept only if some of their numbers is not already
        // shown by a visible contact.
        List<ContactEntry> filtered = new ArrayList<>();
        // Visible contacts always pass; a hidden one must have an id in the phone set, when that
        // set exists, and at least one number missing from the visible-number set.
        for (ContactEntry e : list) {
            if (e.inVisibleGroup) {
                filtered.add(e);
                continue;
            }
            // When the id set is null, hidden contacts are not filtered by id at all.
            if (contactIdsWithPhone != null && !contactIdsWithPhone.contains(e.id)) continue;
            LinkedHashSet<String> numbers = e.normalizedNumbers;
            if (numbers == null || !numbers.isEmpty()) {
                // Example: a hidden contact with numbers A and B, where only A belongs to a
                // visible contact, is kept because B is not covered.
                boolean covered = true;
                for (String n : numbers) {
                    if (!phoneNumbersWithVisibleName.contains(n)) { covered = false; break; }
                }
                if (!covered) filtered.add(e);
            }
        }
        // Returning here also skips the structured-name query when nothing survives.
        if (filtered.isEmpty()) {
            return (List) CollectionsKt.emptyList();
        }
        list = filtered;

        Map<Long, String> idToName = new LinkedHashMap<>();
        for (ContactEntry entry : list) {
            idToName.put(entry.id, entry.displayName);
        }
        // Passing null for the contact id loads structured names for every contact in the map in
        // one query.
        Map<Long, NameParts> structuredById = loadStructuredNames(context, idToName, null);

        ConfigStore.getInstance();
        // The two flags act independently: one changes only the sort string, the other only the
        // shown name.
        boolean sortByLastName = ConfigStore.getBoolean("contacts_sort_by_last_name", false);
        ConfigStore.getInstance();
        boolean lastNameFirst = ConfigStore.getBoolean("contacts_last_name_first", false);

        List<ContactRow> rows = new ArrayList<>();
        for (ContactEntry entry : list) {
            NameParts parts = structuredById.get(entry.id);
            // A contact with a blank name is shown and sorted by its first stored number, or by an
            // empty string if it has none.
            if (StringsKt.isBlank(entry.displayName)) {
                String phone = null;
                PhoneEntry firstOrNull = (PhoneEntry) CollectionsKt.firstOrNull(entry.phones);
                if (firstOrNull != null) {
                    phone = firstOrNull.number;
                }
                if (phone == null) {
                    phone = "";
                }
                rows.add(new ContactRow(entry, phone, phone));
            } else {
                String cachedName = entry.displayName;
                String display = pickDisplayName(cachedName, parts, lastNameFirst);
                // Example: family "Smith", given "Ann", blank middle, with sorting by last name
                // on, gives the sort key "Smith Ann". Without a family name the cached display
                // name is used.
                String sortName = (sortByLastName && parts != null && !StringsKt.isBlank(parts.familyName))
                        ? joinNonBlank(parts.familyName, parts.givenName, parts.middleName)
                        : cachedName;
                rows.add(new ContactRow(entry, display, sortName));
            }
        }

        // Falls back to English when no locale is set, so the index and collator always have a
        // locale.
        Locale locs = Strings.getInstance().locale;
        if (locs == null) locs = Locale.ENGLISH;
        Pair cache = IndexCache.cache;
        AlphabeticIndex.ImmutableIndex index;
        // The built index is reused only when the cached locale equals the current one; otherwise
        // a new one is built and replaces the cache.
        if (cache != null && locs.equals(cache.getFirst())) {
            index = (AlphabeticIndex.ImmutableIndex) cache.getSecond();
        } else {
            index = new AlphabeticIndex(locs)
                    .addLabels(Arrays.copyOf(IndexCache.locales, IndexCache.locales.length))
                    .buildImmutableIndex();
            IndexCache.cache = new Pair(locs, index);
        }
        Collator defaultCollator = Collator.getInstance(locs);

        List<IndexedItem> indexedItems = new ArrayList<>();
        for (ContactRow row : rows) {
            String sortKey = row.sortKey;
            AlphabeticIndex.Bucket bucket = index.getBucket(index.getBucketIndex(sortKey));
            // Any bucket that is not a normal letter bucket, such as underflow or overflow, gets
            // the label "#".
            String indexLabel = bucket.getLabelType() == AlphabeticIndex.Bucket.LabelType.NORMAL
                    ? bucket.getLabel() : "#";
            indexedItems.add(new IndexedItem(row, sortKey, indexLabel));
        }
        // Items are ordered by SortKeyComparator first, with ties broken by LocaleComparator using
        // the collator for the same locale.
        List sorted = CollectionsKt.sortedWith(indexedItems,
                new SortKeyComparator(9).thenComparing(new LocaleComparator(0, defaultCollator)));
        List<Pair> mappedPairs = new ArrayList<>();
        Iterator iterator3 = sorted.iterator();
        while (iterator3.hasNext()) {
            IndexedItem item = (IndexedItem) iterator3.next();
            mappedPairs.add(new Pair(item.row, item.label));
        }
        List<Contact> contacts = new ArrayList<>();
        for (Pair pair : mappedPairs) {
            ContactRow row = (ContactRow) pair.getFirst();
            String indexLabel = (String) pair.getSecond();
            ContactEntry contact = row.contact;
            // The row's chosen display name replaces the entry's cached name, and the index label
            // travels with each contact in sorted order.
            contacts.add(new Contact(
                    contact.id,
                    contact.lookupKey,
                    row.displayName,
                    contact.photoUri,
                    CollectionsKt.toList(contact.phones),
                    indexLabel));
        }
        return contacts;
    }

    /**
     * Example: cached name "Ann Smith", family "Smith", given "Ann", with lastNameFirst on,
     * returns "Smith Ann". Otherwise, or with a blank family name, it returns the cached name
     * unchanged.
     */
    public static String pickDisplayName(String cachedName, NameParts parts, boolean lastNameFirst) {
        if (lastNameFirst && parts != null && !StringsKt.isBlank(parts.familyName)) {
            return joinNonBlank(parts.familyName, parts.givenName, parts.middleName);
        }
        return cachedName;
    }

    /**
     * The phone extra is always set, while name and email are added only when they are not blank.
     */
    public static Intent createEditorIntent(Context context, String phone, String name, String email) {
        Intent intent = new Intent(context, ContactEditorActivity.class);
        intent.putExtra("phone", phone);
        if (!StringsKt.isBlank(name)) {
            intent.putExtra("name", name);
        }
        if (!StringsKt.isBlank(email)) {
            intent.putExtra("email", email);
        }
        return intent;
    }

    /**
     * Each part is trimmed and empty results dropped before joining with single spaces. Example: "
     * Smith ", "Ann", "" gives "Smith Ann", and all-blank parts give "".
     */
    public static String joinNonBlank(String... parts) {
        List<String> nonBlank = new ArrayList<>();
        for (String part : parts) {
            String trimmed = StringsKt.trim((CharSequence) part).toString();
            if (!trimmed.isEmpty()) nonBlank.add(trimmed);
        }
        return String.join(" ", nonBlank);
    }

    /**
     * Only contact ids present in the map are considered. For each contact, a structured-name row
     * whose display name equals the cached name wins and locks the result. Until such a row
     * appears, the first usable row is kept as a fallback.
     */
    public static HashMap<Long, NameParts> loadStructuredNames(Context context, Map<Long, String> cachedNameByContactId, Long forContactId) {
        String[] projection = {
                ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID,
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME
        };
        HashMap<Long, NameParts> result = new HashMap<>();
        HashSet<Long> foundInStructured = new HashSet<>();
        StringBuilder selection = new StringBuilder();
        selection.append("mimetype=?");
        // The contact-id clause is added only for a single-contact lookup, matching the extra
        // argument built below.
        if (forContactId != null) selection.append(" AND contact_id=?");
        // filterNotNull drops the absent contact id, so there is one argument for one placeholder,
        // or two for two.
        List selectionArgs = ArraysKt.filterNotNull(new String[]{
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                forContactId != null ? forContactId.toString() : null});

        try {
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.Data.CONTENT_URI,
                    projection,
                    selection.toString(),
                    (String[]) selectionArgs.toArray(new String[0]),
                    null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // The numeric column indexes below depend on the order of the projection
                        // array above.
                        long contactId = cursor.getLong(0);
                        String cachedName = cachedNameByContactId.get(contactId);
                        // Contacts not asked for, or already matched exactly, are skipped, so a
                        // later row cannot overwrite an exact match.
                        if (cachedName == null || foundInStructured.contains(contactId)) continue;
                        String cachedNameTrimmed = cachedName; // keep for comparison
                        NameParts parts = new NameParts(
                                (cursor.getString(2) == null ? "" : StringsKt.trim((CharSequence) cursor.getString(2)).toString()),
                                (cursor.getString(3) == null ? "" : StringsKt.trim((CharSequence) cursor.getString(3)).toString()),
                                (cursor.getString(4) == null ? "" : StringsKt.trim((CharSequence) cursor.getString(4)).toString()));
                        // Rows with no given, middle or family name are ignored and never become
                        // the fallback.
                        if (StringsKt.isBlank(parts.givenName)
                                && StringsKt.isBlank(parts.middleName)
                                && StringsKt.isBlank(parts.familyName)) continue;
                        String primary = cursor.getString(1) == null ? "" : StringsKt.trim((CharSequence) cursor.getString(1)).toString();
                        // Compared against the cached name as passed in; loadContacts passes names
                        // it already trimmed.
                        if (primary.equals(cachedNameTrimmed)) {
                            result.put(contactId, parts);
                            foundInStructured.add(contactId);
                        } else if (!result.containsKey(contactId)) {
                            result.put(contactId, parts);
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            // On failure, whatever was collected before the error is still returned, and callers
            // fall back to cached names for contacts missing from it.
            ConnectDaoProvider.warn("Части имени не прочитаны: ", e.getMessage(), "ContactsRepository");
        }
        return result;
    }
}
