package app.calls;

import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.LifecycleOwnerKt;

import app.contacts.CoroutineTask;
import kotlin.jvm.internal.Intrinsics;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Unit;
import n8.PermissionRequester;
import functions.Combiner;

/**
 * Receives a name and email for the phone number it was built with and turns them into a
 * PendingContact to be saved. When WRITE_CONTACTS is already granted it starts a CoroutineTask on
 * the host activity's lifecycle scope; otherwise it stores the contact on the PermissionRequester
 * and asks for the permission.
 */
public final class ContactSaver implements Combiner {
    public final PermissionRequester requester;
    public final String phone;

    public ContactSaver(String phone, PermissionRequester requester) {
        this.phone = phone;
        this.requester = requester;
    }

    @Override // functions.Combiner
    public Object combine(Object name, Object email) {
        String str = (String) name;
        String str2 = (String) email;
        Intrinsics.checkNotNullParameter(str, "name");
        Intrinsics.checkNotNullParameter(str2, "email");
        PendingContact pendingContact = new PendingContact(this.phone, str, str2);
        PermissionRequester permissionRequester = this.requester;
        // The requester's activity must be an AppCompatActivity; the cast supplies both the
        // context for the permission check and the lifecycle scope the coroutine is tied to.
        AppCompatActivity hostActivity = (AppCompatActivity) permissionRequester.activity;
        if (ContextCompat.checkSelfPermission(hostActivity, "android.permission.WRITE_CONTACTS") == 0) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(hostActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(pendingContact, permissionRequester, null, 28));
        } else {
            // The contact is stored on the requester first, since the permission request itself
            // carries only the permission name.
            permissionRequester.pendingContact = pendingContact;
            ((ActivityResultLauncher) permissionRequester.permissionLauncher).launch("android.permission.WRITE_CONTACTS");
        }
        return Unit.INSTANCE;
    }
}
