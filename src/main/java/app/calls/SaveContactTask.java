/*
 * Coroutine body that writes one contact to the contacts provider and returns a save result. It
 * cleans the phone list, updates the contact when contactId still resolves through
 * ContactsStore.resolveContactId, and otherwise inserts a new one. Missing write permission gives
 * Skipped and other errors give Failure.
 */
package app.calls;

import android.content.ContentResolver;
import android.content.Context;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import net.quanotor.messages.App;
import kotlin.text.StringsKt;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class SaveContactTask extends SuspendLambda implements Function2<Object, Object, Object> {
   public final ArrayList phones;
   public final Long contactId;
   public final PersonName name;
   public final String accountName;
   public final String accountType;

   public SaveContactTask(ArrayList phones, Long contactId, PersonName name, String accountName, String accountType, Continuation completion) {
      super(2, completion);
      this.phones = phones;
      this.contactId = contactId;
      this.name = name;
      this.accountName = accountName;
      this.accountType = accountType;
   }

   /**
    * Copies the captured fields into a fresh instance bound to the new completion; invoke then
    * runs it at once, and since invokeSuspend never suspends, the whole save happens in that one
    * call.
    */
   public final Continuation create(Object value, Continuation completion) {
      return new SaveContactTask(this.phones, this.contactId, this.name, this.accountName, this.accountType, completion);
   }

   public final Object invoke(Object scope, Object completion) {
      return ((SaveContactTask)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Context context = App.getContext();
      // 0 is PERMISSION_GRANTED; any other value returns without touching the provider.
      if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CONTACTS") != 0) {
         return Skipped.INSTANCE;
      } else {
         // Example: [" 555 ", "", "555", "777"] trims to ["555", "", "555", "777"], loses the
         // blank to ["555", "555", "777"], then dedupes to ["555", "777"].
         ArrayList trimmed = new ArrayList(this.phones.size());
         Iterator iterator = this.phones.iterator();

         while(iterator.hasNext()) {
            String phone = (String)iterator.next();
            trimmed.add(StringsKt.trim(phone).toString());
         }

         ArrayList nonEmpty = new ArrayList();
         iterator = trimmed.iterator();

         while(iterator.hasNext()) {
            Object element = iterator.next();
            if (((String)element).length() > 0) {
               nonEmpty.add(element);
            }
         }

         // drop repeated numbers, keeping their order
         List phones = new ArrayList(new LinkedHashSet(nonEmpty));
         // With no id, no non-blank name and no phone there is nothing to write, and a Failure
         // with a null cause is returned.
         if (this.contactId != null || this.name != null && !this.name.isEmpty() || !phones.isEmpty()) {
            ContentResolver resolver = context.getContentResolver();

            try {
               Long resolvedId = null;
               if (this.contactId != null) {
                  resolvedId = ContactsStore.resolveContactId(resolver, this.contactId.longValue());
               }

               // An id that no longer resolves falls back to inserting a new contact; the account
               // type is passed only on update.
               if (this.contactId != null && resolvedId != null) {
                  return ContactsStore.updateContact(resolver, this.contactId, resolvedId, this.name, phones, this.accountName, this.accountType);
               } else {
                  return ContactsStore.insertContact(resolver, this.name, phones, this.accountName);
               }
            } catch (SecurityException e) {
               // A permission lost between the check and the write also counts as Skipped.
               return Skipped.INSTANCE;
            } catch (Exception e) {
               return new Failure(e);
            }
         } else {
            return new Failure(null);
         }
      }
   }
}
