/*
 * Suspend lambdas over auth states and config-fetch errors. invoke always builds a fresh copy
 * through create, which stores the argument in value, then runs invokeSuspend on that copy, where
 * the argument is read back. Kinds 0 to 3 return a Boolean for the state, and kind 4 writes the
 * error text to the Android log. None of the bodies suspends, so each invocation completes in one
 * step.
 */
package app.connect.sync;

import android.util.Log;

import app.chat.model.AuthState;
import app.chat.model.Connected;
import app.chat.model.Failed;
import app.chat.model.NeedLogin;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Kinds 0 to 3 test whether an auth state is final, kind 4 logs a remote config failure.
public final class SessionConfigFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Argument of the current invocation, set by create: an AuthState for kinds 0 to 3, or a
     * String for kind 4.
     */
    public Object value;
    public final int kind;

    /**
     * The first parameter is the arity handed to SuspendLambda, and create always passes 2. The
     * last parameter selects the behaviour.
     */
    public SessionConfigFetcher(int i, Continuation continuation, int i2) {
        super(i, continuation);
        kind = i2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Copies keep their kind for 0 to 3; any other value becomes 4.
        switch (kind) {
            case 0:
                SessionConfigFetcher x = new SessionConfigFetcher(2, continuation, 0);
                x.value = obj;
                return x;
            case 1:
                SessionConfigFetcher y = new SessionConfigFetcher(2, continuation, 1);
                y.value = obj;
                return y;
            case 2:
                SessionConfigFetcher y2 = new SessionConfigFetcher(2, continuation, 2);
                y2.value = obj;
                return y2;
            case 3:
                SessionConfigFetcher fetcher = new SessionConfigFetcher(2, continuation, 3);
                fetcher.value = obj;
                return fetcher;
            default:
                SessionConfigFetcher x2 = new SessionConfigFetcher(2, continuation, 4);
                x2.value = obj;
                return x2;
        }
    }

    @Override 
    public final Object invoke(Object state, Object continuation) {
        switch (kind) {
            case 0:
                // Kinds 0 to 3 cast the argument to AuthState, so a non-AuthState argument fails
                // with ClassCastException before the body runs.
                return ((SessionConfigFetcher) this.create((AuthState) state, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((SessionConfigFetcher) this.create((AuthState) state, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((SessionConfigFetcher) this.create((AuthState) state, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((SessionConfigFetcher) this.create((AuthState) state, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                // Kind 4 discards invokeSuspend's result and returns Unit itself. Its body only
                // logs, so the outcome is the same.
                SessionConfigFetcher fetcher = (SessionConfigFetcher) this.create((String) state, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                fetcher.invokeSuspend(unit);
                return unit;
        }
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3:
                ResultKt.throwOnFailure(obj);
                AuthState authState = (AuthState) value;
                // Connected, NeedLogin and the chat Failed type give true. Any other AuthState, or
                // null, gives false, since instanceof is false for null.
                return Boolean.valueOf((authState instanceof Connected) || (authState instanceof NeedLogin) || (authState instanceof Failed));
            default:
                ResultKt.throwOnFailure(obj);
                // String concatenation prints "null" if the value is null, so the log call does
                // not throw on a missing message.
                Log.e("SessionConfigFetcher", "Error failing to fetch the remote configs: " + ((String) value));
                return Unit.INSTANCE;
        }
    }
}
