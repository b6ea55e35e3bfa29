/*
 * Coroutine body that deletes a single SMS row, addressed by its id under the SMS content URI. It
 * yields Boolean true only when the provider reports at least one removed row; a failed delete is
 * logged and yields false.
 */
package app.chat;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import net.quanotor.messages.App;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import org.jetbrains.annotations.NotNull;

import kotlin.ResultKt;

/**
 * Deletes one SMS by id in the background; returns whether a row was removed.
 */
public final class DeleteMessage extends SuspendLambda implements Function2<Object, Object, Object> {
    public final long messageId;

    public DeleteMessage(long messageId, Continuation continuation) {
        super(2, continuation);
        this.messageId = messageId;
    }

    @Override
    @NotNull
    public final Continuation create(Object obj, @NotNull Continuation continuation) {
        return new DeleteMessage(messageId, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((DeleteMessage) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        long msgId = messageId;
        // Ids of zero or below never reach the provider and yield false straight away.
        if (msgId <= 0L) return Boolean.FALSE;
        boolean success = false;
        try {
            Uri uri = Uri.parse("content://sms/" + msgId);
            App app = App.instance;
            Context ctx = App.getContext();
            // Selection and arguments are null because the id appended to the URI already picks
            // the row.
            int rows = ctx.getContentResolver().delete(uri, null, null);
            if (rows > 0) {
                success = true;
            }
        } catch (Exception e) {
            Log.e("SMSChatModel", "deleteMessage failed: " + e.getMessage(), (Throwable) e);
        }
        // A false result means either that no row matched or that an exception was caught; the two
        // cases are not told apart.
        return success;
    }
}
