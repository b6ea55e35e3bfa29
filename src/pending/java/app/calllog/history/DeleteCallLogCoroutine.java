package app.calllog.history;

import android.content.Context;
import android.provider.CallLog;

import p7.t1_2;

import p9.d;

import functions.p_2;

/**
 * Deletes one CallLog row by _id off the main flow and returns a Result holding either the number
 * of rows removed or the failure.
 */
public final class DeleteCallLogCoroutine extends r9.h implements p_2 {
    public Object scope;
    public final Context context;
    public final long callId;

    public DeleteCallLogCoroutine(Context context, long j, d continuation) {
        super(2, continuation);
        this.context = context;
        this.callId = j;
    }

    @Override
    public final d a(Object obj, d continuation) {
        DeleteCallLogCoroutine deleteCallLogCoroutine = new DeleteCallLogCoroutine(this.context, this.callId, continuation);
        deleteCallLogCoroutine.scope = obj;
        return deleteCallLogCoroutine;
    }

    @Override
    public final Object i(Object obj, Object obj2) {
        return ((DeleteCallLogCoroutine) a(obj, (d) obj2)).o(l9.m_2.a);
    }

    @Override
    public final Object o(Object obj) {
        Object result;
        t1_2.D(obj);
        Context context = this.context;
        long j = this.callId;
        try {
            // A count of 0 means no row had that id; failures are captured instead of thrown, so
            // callers must inspect the Result.
            int removed = context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id = ?", new String[]{String.valueOf(j)});
            result = Integer.valueOf(removed);
        } catch (Throwable th2) {
            result = t1_2.i(th2);
        }
        return new l9.h(result);
    }
}
