/*
 * One suspend lambda class with four modes, picked by `id`, each returning the fragment's
 * `queryCallLog` result for a different count and start. Mode 0 loads up to 10000 rows from the
 * start. Mode 1 loads the first 30. Mode 2 loads 50 from the fragment's current offset. Mode 3
 * reloads from the start as many rows as the offset. Modes 0, 1 and 3 reset `ContactLookup` and
 * clear `CnapCache` before querying; mode 2 leaves both as they are.
 */
package app.calllog.history;

import android.content.Context;

import app.calls.CnapCache;
import app.calls.ContactLookup;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoadCallsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Mode selector, carried into every instance built by `create`.
     */
    public final int id;
    public final CallHistoryFragment fragment;
    public final Context context;

    public LoadCallsCoroutine(CallHistoryFragment callHistoryFragment, Context context, Continuation continuation, int i) {
        super(2, continuation);
        this.id = i;
        this.fragment = callHistoryFragment;
        this.context = context;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // `create` ignores the receiver and copies the fragment, context and mode, so the new
        // instance runs the same query.
        switch (this.id) {
            case 0:
                return new LoadCallsCoroutine(this.fragment, this.context, continuation, 0);
            case 1:
                return new LoadCallsCoroutine(this.fragment, this.context, continuation, 1);
            case 2:
                return new LoadCallsCoroutine(this.fragment, this.context, continuation, 2);
            default:
                return new LoadCallsCoroutine(this.fragment, this.context, continuation, 3);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // All branches are identical: each builds a fresh instance and runs it with Unit as the
        // resume value.
        switch (this.id) {
            case 0:
                return ((LoadCallsCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((LoadCallsCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((LoadCallsCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((LoadCallsCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.id) {
            case 0:
                // Throws the failure if the coroutine is resumed with one, before any cache is
                // touched.
                ResultKt.throwOnFailure(obj);
                ContactLookup.reset();
                CnapCache.clear();
                Context context = this.context;
                CallHistoryFragment callHistoryFragment = this.fragment;
                // The third argument is the row count and the fourth the starting row, as the
                // offset's place in modes 2 and 3 shows.
                return CallHistoryFragment.queryCallLog(callHistoryFragment, context, 10000, 0);
            case 1:
                ResultKt.throwOnFailure(obj);
                ContactLookup.reset();
                CnapCache.clear();
                Context context2 = this.context;
                CallHistoryFragment callHistoryFragment2 = this.fragment;
                return CallHistoryFragment.queryCallLog(callHistoryFragment2, context2, 30, 0);
            case 2:
                ResultKt.throwOnFailure(obj);
                // The offset is read when the coroutine runs, not when it was created.
                int offset = this.fragment.offset;
                Context context3 = this.context;
                CallHistoryFragment callHistoryFragment3 = this.fragment;
                return CallHistoryFragment.queryCallLog(callHistoryFragment3, context3, 50, offset);
            default:
                ResultKt.throwOnFailure(obj);
                ContactLookup.reset();
                CnapCache.clear();
                // The offset becomes the count here, so an offset of 80 reloads rows 0 to 79, the
                // same number of rows as were loaded before.
                int limit2 = this.fragment.offset;
                Context context4 = this.context;
                CallHistoryFragment callHistoryFragment4 = this.fragment;
                return CallHistoryFragment.queryCallLog(callHistoryFragment4, context4, limit2, 0);
        }
    }
}
