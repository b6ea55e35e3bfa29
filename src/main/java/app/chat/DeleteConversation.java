/*
 * Runs as a coroutine body that removes every row of the SMS content provider whose stored address
 * equals the given address once spaces, hyphens and opening parentheses are stripped from it. It
 * yields the deleted row count boxed as an Integer. create copies the mode and address into a
 * fresh instance bound to a new continuation, and invoke builds that instance and runs
 * invokeSuspend at once. Any exception from the delete is caught and the caller gets -1 instead:
 * mode 0 logs it, and every other mode prints the stack trace.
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
 * Deletes every SMS of one address in the background and returns the number of removed rows
 * (-1 on error). Mode 0 logs a failure, mode 1 prints its stack trace.
 */
public final class DeleteConversation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int mode;
    public final String address;

    public DeleteConversation(int mode, String address, Continuation continuation) {
        super(2, continuation);
        this.mode = mode;
        this.address = address;
    }

    @Override
    @NotNull
    public final Continuation create(Object obj, @NotNull Continuation continuation) {
        // Any mode other than 0 is normalised to 1, so the copy always lands in one of the two
        // branches of invokeSuspend.
        switch (mode) {
            case 0:
                return new DeleteConversation(0, address, continuation);
            default:
                return new DeleteConversation(1, address, continuation);
        }
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int mode = this.mode;
        CoroutineScope scope = (CoroutineScope) p1;
        Continuation completion = (Continuation) p2;
        switch (mode) {
            case 0:
                return ((DeleteConversation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((DeleteConversation) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int mode = this.mode;
        // Stays -1 unless the delete call returns, so a caught exception is reported to the caller
        // as -1.
        int i = -1;
        switch (mode) {
            case 0:
                // Rethrows if the coroutine was resumed with a failure result, before any deleting
                // starts.
                ResultKt.throwOnFailure(obj);
                try {
                    Uri uri = Uri.parse("content://sms/");
                    App app = App.instance;
                    Context ctx = App.getContext();
                    i = ctx.getContentResolver().delete(uri, "REPLACE(REPLACE(REPLACE(address, ' ', ''), '-', ''), '(', '') = ?", new String[]{address});
                } catch (Exception e) {
                    Log.e("SMSChatModel", "deleteConversation failed: " + e.getMessage(), (Throwable) e);
                }
                return new Integer(i);
            default:
                ResultKt.throwOnFailure(obj);
                Uri uri2 = Uri.parse("content://sms/");
                String[] arr = {address};
                try {
                    App app2 = App.instance;
                    Context ctx2 = App.getContext();
                    i = ctx2.getContentResolver().delete(uri2, "REPLACE(REPLACE(REPLACE(address, ' ', ''), '-', ''), '(', '') = ?", arr);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return new Integer(i);
        }
    }
}
