/*
 * Flow collector that reacts to auth state changes. A NeedLogin state calls
 * MaxConnectManager.notifyLoginLost, and every other state is ignored. If that call suspends, emit
 * passes the suspension marker back, so the flow waits for it to finish before emitting again;
 * otherwise emit returns Unit.
 */
package app.connect.sync;

import app.chat.model.AuthState;
import app.chat.model.NeedLogin;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.flow.FlowCollector;

public final class SessionConfigCheck implements FlowCollector {

    public static final SessionConfigCheck INSTANCE = new SessionConfigCheck();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        // The cast needs an AuthState; a value of another type throws ClassCastException.
        AuthState state = (AuthState) obj;
        if (state instanceof NeedLogin) {
            Object result = MaxConnectManager.notifyLoginLost(continuation);
            if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
                return result;
            }
        }
        return Unit.INSTANCE;
    }
}
