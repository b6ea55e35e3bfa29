/*
 * Suspend helpers for call screens. A channel consumer drains a counted number of queued messages.
 * Other helpers pass values through a suspend transform. Activity and controller extensions do
 * blocking work first, then update state or UI. Examples are refreshing call-filter state on the
 * IO dispatcher, re-enabling a failed bridge after a delay, and loading caller names before
 * drawing them on the main dispatcher.
 */
package app.call

import app.bridge2.WabridgeController
import app.callfilter.CallFilterUtilsKt
import app.callfilter.FilterEntryQuery
import app.calls.CnapCache
import app.calls.ContactLookup
import app.chat.model.Failed
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import net.quanotor.messages.call.CallActivity
import net.quanotor.messages.call.IncomingCallActivity
import net.quanotor.messages.number_card.RensaTixActivity

// Consumes queued messages until the pending counter drops to zero.
suspend fun <T> consumeMessages(
    scope: CoroutineScope,
    consumeMessage: suspend (T) -> Unit,
    messageQueue: Channel<T>,
    pending: AtomicInteger
) {
    // Requires at least one pending message; two pending means exactly two receives before the
    // count reaches zero.
    check(pending.get() > 0)
    do {
        // Checks cancellation before each receive, so a cancelled scope stops between messages.
        scope.ensureActive()
        consumeMessage(messageQueue.receive())
    } while (pending.decrementAndGet() != 0)
}

suspend fun <T, R> transformData(transform: suspend (T) -> R, data: T): R {
    return transform(data)
}

suspend fun <T, R> transformCurrent(transform: suspend (T) -> R, current: T): R {
    return transform(current)
}

suspend fun RensaTixActivity.refreshCallFilterState() {
    val filterMode = CallFilterUtilsKt.getCallFilterMode()
    val number = phoneNumber
    // The filter query runs on IO; the menu is invalidated only after the result is stored.
    callFiltered = withContext(Dispatchers.IO) {
        FilterEntryQuery(number, filterMode, 0).invoke(this)
    }
    invalidateOptionsMenu()
}

suspend fun WabridgeController.enableAfterDelay(delayMillis: Long) {
    delay(delayMillis)
    // Re-enables only if the state is still Failed once the delay ends.
    if (stateHolder.value is Failed) {
        setEnabled(true)
    }
}

suspend fun CallActivity.loadCallActivityName(number: String) {
    CnapCache.loadFromProviders()
    withContext(Dispatchers.Main) {
        showCallerName(number)
    }
}

suspend fun IncomingCallActivity.loadIncomingCallName(number: String) {
    CnapCache.loadFromProviders()
    ContactLookup.load()
    // Caches load on the caller's dispatcher; only the UI fill switches to Main.
    withContext(Dispatchers.Main) {
        fillIncomingCallInfo(number)
    }
}
