/*
 * Runs one of two contact jobs as a coroutine body, chosen by caseIndex: case 0 returns the result
 * of ContactsRepository.loadContacts, and any other case syncs the enabled state of this app's own
 * contact-insert components. The sync checks whether any other installed app answers an
 * insert-contact intent, disables the app's own handlers if so and enables them otherwise. It
 * writes a component's setting only when it differs from the wanted state. Each invoke builds a
 * fresh instance through create, and the sync always returns Unit, logging any failure as a
 * warning.
 */
package app.contacts2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;

import app.log.ConnectDaoProvider;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class ContactsIntentHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int caseIndex;
    public final Context context;

    public ContactsIntentHandler(Context context, Continuation continuation, int caseIndex) {
        super(2, continuation);
        this.caseIndex = caseIndex;
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (caseIndex) {
            case 0:
                return new ContactsIntentHandler(context, continuation, 0);
            default:
                return new ContactsIntentHandler(context, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation cont = (Continuation) continuation;
        switch (caseIndex) {
            // Case 0 returns whatever invokeSuspend gives, the loaded contacts; the other case
            // discards the result and returns Unit.
            case 0:
                return ((ContactsIntentHandler) create(coroutineScope, cont)).invokeSuspend(Unit.INSTANCE);
            default:
                {
                    ContactsIntentHandler handler = (ContactsIntentHandler) create(coroutineScope, cont);
                    Unit unit = Unit.INSTANCE;
                    handler.invokeSuspend(unit);
                    return unit;
                }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (caseIndex) {
            case 0:
                ResultKt.throwOnFailure(result);
                return ContactsRepository.loadContacts(this.context);
            default:
                {
                    ResultKt.throwOnFailure(result);
                    Context context = this.context;
                    // Throws if context is null; case 0 passes the context to loadContacts without
                    // this check.
                    Intrinsics.checkNotNull(context);
                    try {
                        PackageManager packageManager = context.getPackageManager();
                        // Matches activities that insert a new contact into the contacts directory
                        // type.
                        Intent intent = new Intent("android.intent.action.INSERT")
                                .setType("vnd.android.cursor.dir/contact");
                        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 65536);
                        // Another app can create contacts, so our own components are not needed
                        boolean hasExternalEditor = false;
                        for (ResolveInfo resolveInfo : list) {
                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                            // An entry with null activityInfo compares null with the own package
                            // name, so it counts as an external editor.
                            if (!Intrinsics.areEqual(activityInfo != null ? activityInfo.packageName : null,
                                    context.getPackageName())) {
                                hasExternalEditor = true;
                                break;
                            }
                        }
                        // State is 2 when another app handles the intent and 1 otherwise, and the
                        // same value is applied to every component.
                        int state;
                        if (hasExternalEditor) {
                            state = 2;
                        } else {
                            state = 1;
                        }
                        String[] components = ContactsRepository.CONTACT_HANDLER_SUFFIXES;
                        // Only the first two suffixes are read; a shorter array throws
                        // ArrayIndexOutOfBoundsException, which the catch below turns into a
                        // warning.
                        for (int i = 0; i < 2; i++) {
                            String component = components[i];
                            // Each component lives in this app's package, with a class name made
                            // of a fixed prefix plus the suffix.
                            ComponentName name = new ComponentName(context.getPackageName(), "net.quanotor.messages" + component);
                            // Comparing first avoids rewriting a component that is already in the
                            // wanted state, and skips its log line.
                            if (packageManager.getComponentEnabledSetting(name) != state) {
                                packageManager.setComponentEnabledSetting(name, state, 1);
                                Log.d("ContactsIntentHandler",
                                        component + " -> " + (hasExternalEditor ? "\u0432\u044b\u043a\u043b\u044e\u0447\u0435\u043d"
                                        : "\u0432\u043a\u043b\u044e\u0447\u0451\u043d"));
                            }
                        }
                    } catch (Exception e) {
                        // Any exception from the package manager or the loop stops the sync and is
                        // logged as a warning only, without rethrowing.
                        ConnectDaoProvider.warn("sync failed: ", e.getMessage(), "ContactsIntentHandler");
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
