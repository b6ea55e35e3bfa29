/*
 * Maps phone numbers to ContactInfo using a full in-memory ContactIndex built by load from every
 * phone row, plus a 500-entry LRU cache filled by per-number PhoneLookup queries. lookup tries the
 * index, then the cache, then the provider, caching misses as EMPTY; peek does the same without
 * querying. evict drops one cached number, and reset clears the cache and rebuilds the index.
 */
package app.calls;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.quanotor.messages.App;
import app.dispatch.ContactIndex;
import kotlin.text.StringsKt;

public abstract class ContactLookup {
   /**
    * Cached for numbers with no contact, so repeated misses skip the provider.
    */
   public static final ContactInfo EMPTY = new ContactInfo((String)null, (String)null);
   /**
    * Keyed by trimmed number; values are ContactInfo, EMPTY included.
    */
   public static final LruCache cache = new LruCache(500);
   /**
    * Set by the load that wins compareAndSet and cleared only on failure or by reset, so after a
    * successful load further load calls return at once.
    */
   public static final AtomicBoolean loading = new AtomicBoolean(false);
   /**
    * Published by load in one volatile write, so readers see null or a fully built index.
    */
   public static volatile ContactIndex index;

   /**
    * Tries keys from exact to loose: the raw string, its normalized form, all digits when there
    * are at least 7, then the last 10 digits. For "+1 (555) 123-4567" these are "+15551234567",
    * digits "15551234567" and last ten "5551234567". Returns null without an index or a match.
    */
   public static final ContactInfo findCached(String number) {
      ContactIndex idx = index;
      if (idx != null) {
         ContactInfo exact = (ContactInfo)((HashMap)idx.byNumber).get(number);
         if (exact != null) {
            return exact;
         }

         exact = (ContactInfo)((HashMap)idx.byNumber).get(normalize(number));
         if (exact != null) {
            return exact;
         }

         StringBuilder digits = new StringBuilder();
         int length = number.length();

         for(int i = 0; i < length; ++i) {
            char ch = number.charAt(i);
            if (Character.isDigit(ch)) {
               digits.append(ch);
            }
         }

         String stripped = digits.toString();
         if (stripped.length() >= 7) {
            ContactInfo det = (ContactInfo)((HashMap)idx.byDigits).get(stripped);
            if (det != null) {
               return det;
            }
         }

         // Lets numbers that differ only by a leading country code meet, e.g. "15551234567" and
         // "5551234567" both give "5551234567".
         if (stripped.length() >= 10) {
            ContactInfo last = (ContactInfo)((HashMap)idx.byLast10).get(StringsKt.takeLast(stripped, 10));
            if (last != null) {
               return last;
            }
         }
      }

      return null;
   }

   public static final ContactInfo lookup(String phoneNumber) {
      LruCache cache = ContactLookup.cache;
      ContactInfo result = EMPTY;
      String phone = StringsKt.trim(phoneNumber).toString();
      if (phone.length() == 0) {
         return result;
      } else {
         // The index is consulted before the LRU, so once it knows a number an earlier cached
         // EMPTY is ignored.
         ContactInfo cached = findCached(phone);
         if (cached != null) {
            return cached;
         } else {
            cached = (ContactInfo)cache.get(phone);
            if (cached != null) {
               return cached;
            } else {
               // Asks the provider's PhoneLookup filter for the number, encoded as one path
               // segment; only the first row is read.
               Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
               String[] projection = new String[]{"display_name", "photo_uri"};

               try {
                  ContactInfo found = result;
                  try (Cursor c = App.getContext().getContentResolver().query(uri, projection, (String)null, (String[])null, (String)null)) {
                     if (c != null && c.moveToFirst()) {
                        int nameIdx = c.getColumnIndex("display_name");
                        int photoIdx = c.getColumnIndex("photo_uri");
                        String name;
                        if (nameIdx != -1) {
                           name = c.getString(nameIdx);
                        } else {
                           name = null;
                        }

                        String photoUri = null;
                        if (photoIdx != -1) {
                           photoUri = c.getString(photoIdx);
                        }

                        found = new ContactInfo(name, photoUri);
                     }
                  }

                  result = found;
               } catch (Exception e) {
                  // a failed query is remembered as an unknown number
               }

               // Hits and misses are both cached, so an unknown number is not queried again until
               // evicted or reset.
               cache.put(phone, result);
               return result;
            }
         }
      }
   }

   /**
    * Cache-only form of lookup: null for a blank number or when neither index nor LRU knows it.
    */
   public static final ContactInfo peek(String phoneNumber) {
      String phone = StringsKt.trim(phoneNumber).toString();
      if (phone.length() == 0) {
         return null;
      } else {
         ContactInfo found = findCached(phone);
         return found != null ? found : (ContactInfo)cache.get(phone);
      }
   }

   /**
    * Only the LRU entry goes; the index still answers for this number until reset rebuilds it.
    */
   public static final void evict(String phoneNumber) {
      String phone = StringsKt.trim(phoneNumber).toString();
      cache.remove(phone);
   }

   /**
    * Drops spaces, hyphens and parentheses only, keeping '+' and everything else: "(030) 12-34"
    * becomes "03012-34" without the hyphen, i.e. "0301234".
    */
   public static final String normalize(String phone) {
      StringBuilder builder = new StringBuilder(phone.length());
      int length = phone.length();

      for(int i = 0; i < length; ++i) {
         char ch = phone.charAt(i);
         if (ch != ' ' && ch != '-' && ch != '(' && ch != ')') {
            builder.append(ch);
         }
      }

      return builder.toString();
   }

   /**
    * Clearing the flag first lets the following load run after an earlier success; the old index
    * remains until the new one is published.
    */
   public static final void reset() {
      loading.set(false);
      cache.evictAll();
      load();
   }

   /**
    * Reads all phone rows once and publishes a new index. On a SecurityException or any other
    * error the previous index stays and the flag is cleared so a later call can retry.
    */
   public static final void load() {
      if (loading.compareAndSet(false, true)) {
         try {
            ContentResolver contentResolver = App.getContext().getContentResolver();
            String[] projection = new String[]{"data1", "display_name", "photo_uri"};
            HashMap byNumber = new HashMap(512);
            HashMap byDigits = new HashMap(512);
            HashMap last10Map = new HashMap(512);
            ArrayList entries = new ArrayList(256);

            try (Cursor c = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, (String)null, (String[])null, (String)null)) {
               if (c != null) {
                  int numIdx = c.getColumnIndex("data1");
                  int nameIdx = c.getColumnIndex("display_name");
                  int photoIdx = c.getColumnIndex("photo_uri");
                  if (numIdx != -1) {
                     while(c.moveToNext()) {
                        String number = c.getString(numIdx);
                        if (number != null) {
                           String photoUri = null;
                           String name;
                           if (nameIdx != -1) {
                              name = c.getString(nameIdx);
                           } else {
                              name = null;
                           }

                           if (photoIdx != -1) {
                              photoUri = c.getString(photoIdx);
                           }

                           ContactInfo info = new ContactInfo(name, photoUri);
                           // index each number as stored and normalized, by all its digits and by its last 10 digits
                           String normalized = normalize(number);
                           // A number made only of stripped characters gets no normalized key; the
                           // raw key below is always added.
                           if (normalized.length() > 0) {
                              byNumber.put(normalized, info);
                           }

                           // A later row with the same number overwrites byNumber, while
                           // putIfAbsent keeps the first row for the digit keys.
                           byNumber.put(number, info);
                           StringBuilder digitBuilder = new StringBuilder();
                           int length = number.length();

                           for(int i = 0; i < length; ++i) {
                              char ch = number.charAt(i);
                              if (Character.isDigit(ch)) {
                                 digitBuilder.append(ch);
                              }
                           }

                           String digits = digitBuilder.toString();
                           if (digits.length() >= 7) {
                              byDigits.putIfAbsent(digits, info);
                           }

                           if (digits.length() >= 10) {
                              last10Map.putIfAbsent(StringsKt.takeLast(digits, 10), info);
                           }

                           // Rows without a name stay findable through the maps but are left out
                           // of the entry list.
                           if (name != null && !StringsKt.isBlank(name)) {
                              entries.add(new ContactEntry(name, number, photoUri));
                           }
                        }
                     }
                  }
               }
            }

            index = new ContactIndex(byNumber, byDigits, last10Map, entries);
         } catch (SecurityException e) {
            loading.set(false);
         } catch (Exception e) {
            e.printStackTrace();
            loading.set(false);
         }
      }
   }
}
