/*
 * Waits until the shown QR code's expiry time, then resets the activity's QR display, but only if
 * the activity still holds this same state object.
 */
package net.quanotor.messages.connect.ui

import app.chat.model.AwaitingQr
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The job WaConnectActivity starts for each QR code it shows (the first commit's lambda
 * androidx.lifecycle.h0_2 variant 8): when the code expires and no newer state has come, the
 * picture is cleared and the spinner shown until the next code arrives.
 */
class QrExpiryJob(
    private val state: AwaitingQr,
    private val activity: WaConnectActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // An expiry time already in the past gives a zero or negative delay, which returns at
        // once.
        delay(state.expiresAt - System.currentTimeMillis())
        if (activity.state === state) {
            activity.resetQr()
        }
    }
}
