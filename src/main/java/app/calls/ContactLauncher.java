/*
 * Opens or creates device contacts for a phone number from an Activity, evicting the number from
 * ContactLookup's cache first so a later lookup queries the provider again after the user edits.
 * openContact hands the trimmed number to a CoroutineTask on a shared main-thread scope.
 * insertContact builds an insert intent, aims it at the first matching activity from another
 * package or else at the ContactsRepository editor intent, and shows a toast if starting it fails.
 */
package app.calls;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import app.contacts.CoroutineTask;
import app.contacts2.ContactsRepository;
import kotlin.text.StringsKt;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import net.quanotor.messages.R;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public abstract class ContactLauncher {
   /**
    * Main-dispatcher scope with a SupervisorJob, so one failed launched task does not cancel its
    * siblings.
    */
   public static final CoroutineScope scope;

   static {
      scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));
   }

   public static final void openContact(Activity activity, String phoneNumber) {
      String phone = StringsKt.trim((CharSequence) phoneNumber).toString();
      // A blank or whitespace-only number does nothing.
      if (phone.length() != 0) {
         ContactLookup.evict(phone);
         BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(activity, phone, (Continuation)null, 29));
      }
   }

   public static final void insertContact(AppCompatActivity activity, String phone, String name, String email) {
      ContactLookup.evict(phone);
      Intent intent = (new Intent("android.intent.action.INSERT")).setType("vnd.android.cursor.dir/contact").putExtra("phone", phone);
      if (!StringsKt.isBlank(name)) {
         intent.putExtra("name", name);
      }

      if (!StringsKt.isBlank(email)) {
         intent.putExtra("email", email);
      }

      // 65536 is PackageManager.MATCH_DEFAULT_ONLY, limiting results to activities that accept the
      // default category.
      List resolvers = activity.getPackageManager().queryIntentActivities(intent, 65536);
      Iterator iterator = ((Iterable)resolvers).iterator();

      // prefer another app's contact editor, otherwise fall back to our own
      Object match;
      while(true) {
         if (iterator.hasNext()) {
            Object element = iterator.next();
            ActivityInfo activityInfo = ((ResolveInfo)element).activityInfo;
            String packageName;
            if (activityInfo != null) {
               packageName = activityInfo.packageName;
            } else {
               packageName = null;
            }

            // Resolvers from this app's own package are passed over, so the first one from another
            // package wins.
            if (Objects.equals(packageName, activity.getPackageName())) {
               continue;
            }

            match = element;
            break;
         }

         match = null;
         break;
      }

      ResolveInfo thirdPartyResolver = (ResolveInfo)match;
      Intent target;
      if (thirdPartyResolver != null) {
         target = intent.setPackage(thirdPartyResolver.activityInfo.packageName);
      } else {
         target = null;
      }

      // Reached when no other package offers a matching activity.
      if (target == null) {
         target = ContactsRepository.createEditorIntent(activity, phone, name, email);
      }

      try {
         activity.startActivity(target);
      } catch (ActivityNotFoundException e) {
         Toast.makeText(activity, Strings.getString("contact_open_failed", R.string.contact_open_failed), 1).show();
      }
   }
}
