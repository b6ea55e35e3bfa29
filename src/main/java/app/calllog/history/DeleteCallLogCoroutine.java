/*
 * Suspend lambda that deletes the call-log row whose `_id` equals `callId` through the content
 * resolver. It returns the number of rows removed as an Integer, or a failure object when the
 * delete throws. `create` builds a fresh instance for each run and `invoke` runs it at once.
 */
package app.calllog.history;

import android.content.Context;
import android.provider.CallLog;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DeleteCallLogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final Context context;
    public final long callId;

    public DeleteCallLogCoroutine(Context context, long j, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.callId = j;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        DeleteCallLogCoroutine deleteCallLogCoroutine = new DeleteCallLogCoroutine(this.context, this.callId, continuation);
        deleteCallLogCoroutine.scope = obj;
        return deleteCallLogCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeleteCallLogCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object result;
        // If the coroutine is resumed with a failure, that failure is thrown here before any
        // delete is tried.
        ResultKt.throwOnFailure(obj);
        Context context = this.context;
        long j = this.callId;
        try {
            // The id is bound as a selection argument rather than placed in the selection text. A
            // value that matches no row deletes nothing and gives 0.
            int removed = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id = ?", new String[]{String.valueOf(j)});
            result = Integer.valueOf(removed);
        } catch (Throwable th2) {
            // Any throwable is caught, such as the SecurityException the provider throws without
            // WRITE_CALL_LOG, and becomes a failure value instead of propagating.
            result = ResultKt.createFailure(th2);
        }
        // kotlin.Result cannot be boxed from Java; the raw value (Integer or failure) is returned.
        return result;
    }
}
