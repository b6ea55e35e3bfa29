/*
 * Coroutine body with two unrelated jobs, chosen by the constructor that built it and recorded in
 * mode. Mode 0 starts two ConnectJournalLoadJob children for a journal activity in the scope it
 * runs in, then returns at once. Mode 1 writes a contact through ContactsStore from three strings.
 * It updates the raw contact found by the trimmed first string or inserts a new one, and returns
 * that result, a Failure, or Skipped. Fields are reused across modes, so L$0 holds the scope in
 * mode 0 but the first string in mode 1.
 */
package app.connect.ui;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import java.util.Set;

import androidx.core.content.ContextCompat;
import app.calls.ContactsStore;
import app.calls.Failure;
import app.calls.Skipped;
import app.connect2.ConnectDao;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;
import net.quanotor.messages.App;
import net.quanotor.messages.connect.ui.ConnectJournalActivity;

public final class ContactSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int mode;
    /**
     * Second captured value: the ConnectDao in mode 0, the second string in mode 1.
     */
    public final Object p$1;
    /**
     * Third captured value: the journal activity in mode 0, the third string in mode 1.
     */
    public final Object p$2;
    /**
     * Not final because create assigns the CoroutineScope here after construction in mode 0; in
     * mode 1 the constructor stores the first string.
     */
    public Object L$0;

    public ContactSaveCoroutine(ConnectDao connectDao, ConnectJournalActivity connectJournalActivity, Continuation continuation) {
        super(2, continuation);
        this.mode = 0;
        this.p$1 = connectDao;
        this.p$2 = connectJournalActivity;
    }

    public ContactSaveCoroutine(String str, String str2, String str3, Continuation continuation) {
        super(2, continuation);
        this.mode = 1;
        this.L$0 = str;
        this.p$1 = str2;
        this.p$2 = str3;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.mode) {
            case 0:
                ContactSaveCoroutine coroutine = new ContactSaveCoroutine((ConnectDao) this.p$1, (ConnectJournalActivity) this.p$2, continuation);
                coroutine.L$0 = obj;
                return coroutine;
            default:
                return new ContactSaveCoroutine((String) this.L$0, (String) this.p$1, (String) this.p$2, continuation);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) obj2;
        // Mode 0 drops the invokeSuspend result and returns Unit, while mode 1 returns the save
        // outcome to the caller.
        switch (i) {
            case 0:
                ContactSaveCoroutine coroutine = (ContactSaveCoroutine) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                coroutine.invokeSuspend(unit);
                return unit;
            default:
                return ((ContactSaveCoroutine) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Failure failure;
        Object failure2;
        int i = this.mode;
        switch (i) {
            case 0:
                // Rethrows a failure passed in on resumption; neither mode suspends after this
                // point.
                ResultKt.throwOnFailure(obj);
                CoroutineScope coroutineScope = (CoroutineScope) this.L$0;
                ConnectDao connectDao = (ConnectDao) this.p$1;
                ConnectJournalActivity connectJournalActivity = (ConnectJournalActivity) this.p$2;
                // The two jobs differ only in their last argument and run concurrently as children
                // of the scope, so cancelling that scope cancels both.
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectJournalLoadJob(connectDao, connectJournalActivity, null, 0));
                BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectJournalLoadJob(connectDao, connectJournalActivity, null, 1));
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                Set<String> set = ContactsStore.supportedTypes;
                String str = (String) this.L$0;
                String str2 = (String) this.p$1;
                String str3 = (String) this.p$2;
                App app = App.instance;
                Context context = App.getContext();
                // A result of 0 is PackageManager.PERMISSION_GRANTED. Without write access the
                // save returns Skipped without touching the content resolver.
                if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CONTACTS") == 0) {
                    String trim = StringsKt.trim((CharSequence) str).toString();
                    // A blank first string fails, because that string is the lookup key. For
                    // example, "   " trims to "" and yields Failure(null), with no cause.
                    if (trim.length() == 0) {
                        failure = new Failure(null);
                    } else {
                        ContentResolver contentResolver = context.getContentResolver();
                        try {
                            Intrinsics.checkNotNull(contentResolver);
                            // A non-null raw contact id leads to an update and null leads to an
                            // insert; either way, the ContactsStore result is returned unchanged.
                            Long findRawContact = ContactsStore.findRawContact(contentResolver, trim);
                            if (findRawContact != null) {
                                long longValue = findRawContact.longValue();
                                failure2 = ContactsStore.updateContact(contentResolver, longValue, trim, str2, str3);
                            } else {
                                failure2 = ContactsStore.insertContact(contentResolver, trim, str2, str3);
                            }
                            return failure2;
                        } catch (SecurityException unused) {
                            return Skipped.INSTANCE;
                        } catch (RemoteException e) {
                            failure = new Failure(e);
                        } catch (OperationApplicationException e2) {
                            failure = new Failure(e2);
                        } catch (IllegalArgumentException e3) {
                            failure = new Failure(e3);
                        } catch (Exception e4) {
                            failure = new Failure(e4);
                        }
                    }
                    return failure;
                }
                return Skipped.INSTANCE;
        }
    }
}
