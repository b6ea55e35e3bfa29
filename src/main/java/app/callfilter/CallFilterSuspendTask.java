/*
 * Runs one of several short contact-cache jobs as a coroutine body, the job fixed by kind. create
 * builds a fresh instance with the same kind and invoke runs it at once. Kind 0 loads contacts and
 * counts their distinct usable numbers. Kinds 1 and 2 load contacts and then CNAP data from
 * providers, and kinds 6 and 7 load contacts only. Kinds 3, 4 and 5, and any other kind, reset
 * ContactLookup. Each body first rethrows any failure it was resumed with.
 */
package app.callfilter;

import java.util.ArrayList;
import java.util.Iterator;

import app.calls.CnapCache;
import app.calls.ContactEntry;
import app.calls.ContactLookup;
import app.dispatch.ContactIndex;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class CallFilterSuspendTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;

    /**
     * create always passes an arity of 2, matching the scope and continuation that invoke
     * receives.
     */
    public CallFilterSuspendTask(int i, Continuation continuation, int kind) {
        super(i, continuation);
        this.kind = kind;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (kind) {
            case 0:
                return new CallFilterSuspendTask(2, continuation, 0);
            case 1:
                return new CallFilterSuspendTask(2, continuation, 1);
            case 2:
                return new CallFilterSuspendTask(2, continuation, 2);
            case 3:
                return new CallFilterSuspendTask(2, continuation, 3);
            case 4:
                return new CallFilterSuspendTask(2, continuation, 4);
            case 5:
                return new CallFilterSuspendTask(2, continuation, 5);
            case 6:
                return new CallFilterSuspendTask(2, continuation, 6);
            case 7:
                return new CallFilterSuspendTask(2, continuation, 7);
            default:
                return new CallFilterSuspendTask(2, continuation, 8);
        }
    }

    @Override
    public final Object invoke(Object coroutineScope, Object completion) {
        int i = kind;
        CoroutineScope scope = (CoroutineScope) coroutineScope;
        Continuation continuation = (Continuation) completion;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                // No branch has a suspension point, so invokeSuspend finishes in one pass and
                // returns its result directly.
                return ((CallFilterSuspendTask) create(scope, continuation)).invokeSuspend(unit);
            case 1:
                return ((CallFilterSuspendTask) create(scope, continuation)).invokeSuspend(unit);
            case 2:
                return ((CallFilterSuspendTask) create(scope, continuation)).invokeSuspend(unit);
            case 3:
                return ((CallFilterSuspendTask) create(scope, continuation)).invokeSuspend(unit);
            case 4:
                return ((CallFilterSuspendTask) create(scope, continuation)).invokeSuspend(unit);
            case 5:
                return ((CallFilterSuspendTask) create(scope, continuation)).invokeSuspend(unit);
            case 6:
                return ((CallFilterSuspendTask) create(scope, continuation)).invokeSuspend(unit);
            case 7:
                return ((CallFilterSuspendTask) create(scope, continuation)).invokeSuspend(unit);
            default:
                return ((CallFilterSuspendTask) create(scope, continuation)).invokeSuspend(unit);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (kind) {
            case 0:
                // Counts distinct contact numbers, compared by their last 10 digits
                ResultKt.throwOnFailure(obj);
                // If the index is still null after loading, an empty list is used and the count
                // comes out as 0.
                ContactLookup.load();
                ContactIndex contactIndex = ContactLookup.index;
                Iterable list = (Iterable) (contactIndex != null ? (ArrayList) contactIndex.entries : CollectionsKt.emptyList());
                // Pre-sized to the source size, or to 10 when the iterable does not report a size.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    String phone = ((ContactEntry) it.next()).phone;
                    StringBuilder sb = new StringBuilder();
                    int length = phone.length();
                    // Keeps only digit characters, e.g. "+1 (555) 010-2000" becomes "15550102000".
                    for (int index = 0; index < length; index++) {
                        char charAt = phone.charAt(index);
                        if (Character.isDigit(charAt)) {
                            sb.append(charAt);
                        }
                    }
                    String digits = sb.toString();
                    // Keeping the last 10 digits makes "15550102000" and "5550102000" the same
                    // key. Numbers shorter than 10 digits stay whole.
                    if (digits.length() >= 10) {
                        digits = StringsKt.takeLast(digits, 10);
                    }
                    arrayList.add(digits);
                }
                ArrayList arrayList2 = new ArrayList();
                Iterator it2 = arrayList.iterator();
                while (it2.hasNext()) {
                    Object next = it2.next();
                    // A phone with no digits becomes an empty string; those are dropped so they
                    // are not counted.
                    if (((String) next).length() > 0) {
                        arrayList2.add(next);
                    }
                }
                // toSet removes duplicate keys, e.g. two spellings of one number count once; the
                // size is returned boxed.
                return new Integer(CollectionsKt.toSet(arrayList2).size());
            case 1:
                ResultKt.throwOnFailure(obj);
                ContactLookup.load();
                // In both kinds 1 and 2, CNAP data is loaded after contacts.
                CnapCache.loadFromProviders();
                return Unit.INSTANCE;
            case 2:
                ResultKt.throwOnFailure(obj);
                ContactLookup.load();
                CnapCache.loadFromProviders();
                return Unit.INSTANCE;
            case 3:
                ResultKt.throwOnFailure(obj);
                // Kinds 3, 4, 5 and the default all do the same reset.
                ContactLookup.reset();
                return Unit.INSTANCE;
            case 4:
                ResultKt.throwOnFailure(obj);
                ContactLookup.reset();
                return Unit.INSTANCE;
            case 5:
                ResultKt.throwOnFailure(obj);
                ContactLookup.reset();
                return Unit.INSTANCE;
            case 6:
                ResultKt.throwOnFailure(obj);
                ContactLookup.load();
                return Unit.INSTANCE;
            case 7:
                ResultKt.throwOnFailure(obj);
                ContactLookup.load();
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(obj);
                ContactLookup.reset();
                return Unit.INSTANCE;
        }
    }
}
