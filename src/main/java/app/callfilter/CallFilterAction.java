/*
 * Acts as a single Kotlin function object whose kind, fixed at construction, picks one of two
 * behaviours for the receiver it holds. Kind 0 treats the receiver as the call filter screen and
 * the argument as a filter rule, and opens a dialog of actions for that rule. Kind 1 treats the
 * receiver as a connection manager and the argument as a bridge handle, and blocks until a
 * coroutine task for that handle yields a Boolean. Any other kind throws IllegalStateException.
 * The constructor keeps only the receiver and the kind; its other parameters are not stored.
 */
package app.callfilter;

import kotlin.text.StringsKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import net.quanotor.messages.entity.CallFilterRule;
import app.bridge2.BridgeHandle;
import app.connect.sync2.WaConnectManager;
import app.menu.ActionItem;
import app.menu.ActionMenuSheet;
import app.tasks.CoroutineTask;
import app.tasks.GenericDialogClickListener;
import app.calls.Strings;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import net.quanotor.messages.R;
import net.quanotor.messages.callfilter.CallFilterActivity;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class CallFilterAction implements Function1<Object, Object> {
    /**
     * Selects the branch in invoke; only 0 and 1 are handled.
     */
    public final int kind;
    /**
     * Cast to the activity for kind 0 and to the connection manager for kind 1, so a kind paired
     * with the wrong receiver fails with ClassCastException.
     */
    public final Object receiver;

    public CallFilterAction(int arity, Object receiver, Class owner, String name, String signature, int flags, int variant, int kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public final Object invoke(final Object r13) {
        switch (kind) {
            case 0:
                showRuleActions((CallFilterRule) r13);
                final Unit unit = Unit.INSTANCE;
                return unit;
            case 1:
                return handle((BridgeHandle) r13);
            default:
                // kind 2 was Room's InvalidationTracker observer notification (library internals), cut.
                throw new IllegalStateException("kind " + kind);
        }
    }

    /**
     * Builds the rule's actions in display order: a call entry only when isPrefix is false, then a
     * remove entry in every case. Both entries get the same activity and rule and are told apart
     * by their last argument, 0 or 1.
     */
    void showRuleActions(final CallFilterRule historyItem) {
        Intrinsics.checkNotNullParameter((Object) historyItem, "p0");
        final CallFilterActivity obj = (CallFilterActivity) this.receiver;
        obj.getClass();
        final ArrayList<ActionItem> list = new ArrayList<ActionItem>();
        if (!historyItem.isPrefix) {
            final String string = Strings.getString("action_call", R.string.action_call);
            Intrinsics.checkNotNullExpressionValue((Object) string, "getString(...)");
            list.add(new ActionItem(R.drawable.ic_phone_24, R.color.avatar_green, string, new CallFilterLaunchAction(obj, historyItem, 0)));
        }
        final String string2 = Strings.getString("call_filter_remove", R.string.call_filter_remove);
        Intrinsics.checkNotNullExpressionValue((Object) string2, "getString(...)");
        list.add(new ActionItem(R.drawable.ic_delete_24, R.color.swipe_action_destructive, string2, new CallFilterLaunchAction(obj, historyItem, 1)));
        // The rule's name is the title unless it is missing or blank; then its number is
        String s = historyItem.label;
        if (s == null || StringsKt.isBlank(s)) {
            s = historyItem.rawNumber;
        }
        // The sheet adapter and the click listener are given the same list instance, so their item
        // positions line up.
        final ActionMenuSheet adapter = new ActionMenuSheet(obj, list);
        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(obj);
        dialogBuilder.setTitle(s);
        dialogBuilder.setAdapter(adapter, new GenericDialogClickListener(4, list));
        dialogBuilder.show();
    }

    /**
     * Checks that handle is non-null, builds a task for it and returns the task's Boolean result;
     * an InterruptedException is rethrown wrapped in a RuntimeException.
     */
    Boolean handle(final BridgeHandle handle) {
        Intrinsics.checkNotNullParameter((Object) handle, "p0");
        ((WaConnectManager) this.receiver).getClass();
        final CoroutineTask task = new CoroutineTask(handle, null, 6);
        // Runs the task to completion on the calling thread
        final Boolean result;
        try {
            result = (Boolean) (Object) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, task);
        } catch (InterruptedException e) {
            // Kotlin's runBlocking declares InterruptedException; the Kotlin caller never saw it.
            throw new RuntimeException(e);
        }
        // Throws NullPointerException if the task finished with null, so the caller never receives
        // a null Boolean.
        result.getClass();
        return result;
    }
}
