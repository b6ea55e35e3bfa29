/*
 * Clears the status line, waits until the shown code's expiry time, and then removes the code only
 * if the screen still shows that same code, so a newer code shown in the meantime stays up.
 */
package app.connect.ui

import app.chat.model.AwaitingQr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import net.quanotor.messages.connect.ui.MaxConnectActivity

/**
 * The job of one shown Max QR code (androidx.lifecycle.h0_2 kind 7 in the first commit): when the
 * code expires it is taken off the screen, so only a fresh code (the next AwaitingQr) is scanned.
 * While it is shown the status line is empty.
 */
class QrExpiryJob(
    private val state: AwaitingQr,
    private val activity: MaxConnectActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The code is on the screen: the "connecting" text of the states before it goes.
        activity.binding.loginStatus.text = ""
        // An expiry time already in the past gives a wait of zero or less, so the delay is
        // skipped.
        val wait = state.expiresAt - System.currentTimeMillis()
        if (wait > 0) delay(wait)
        if (activity.qrData == state.qrData) activity.clearQr()
    }
}
