/*
 * Wraps one of two actions on a single call-filter rule as a no-argument function that returns
 * Unit. Index 0 places a call to the rule's raw number through SimCallHelper. Any other index
 * launches a CoroutineTask for the rule in the activity's lifecycle scope, so that work is
 * cancelled when the activity is destroyed.
 */
package app.callfilter;

import kotlin.Unit;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;


import net.quanotor.messages.callfilter.CallFilterActivity;

import app.calls.SimCallHelper;
import app.callfilter2.CallFilterHelper;
import net.quanotor.messages.entity.CallFilterRule;
import app.tasks.CoroutineTask;

public final class CallFilterLaunchAction implements kotlin.jvm.functions.Function0<Object> {
    /**
     * 0 calls the rule's number; every other value runs the coroutine task.
     */
    public final int index;
    public final CallFilterActivity activity;
    public final CallFilterRule state;

    public CallFilterLaunchAction(CallFilterActivity callFilterActivity, CallFilterRule callFilterRule, int i) {
        this.index = i;
        this.activity = callFilterActivity;
        this.state = callFilterRule;
    }

    @Override
    public final Object invoke() {
        int index = this.index;
        Unit unit = Unit.INSTANCE;
        CallFilterRule state = this.state;
        CallFilterActivity activity = this.activity;
        switch (index) {
            case 0:
                CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
                SimCallHelper.placeCallOrPick(activity, state.rawNumber, null);
                return unit;
            default:
                CallFilterHelper callFilterHelper2 = CallFilterActivity.DEFAULT_FACTORY;
                // launch returns immediately and the task runs asynchronously, so invoke returns
                // Unit before that work finishes.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(state, null, 1));
                return unit;
        }
    }
}
