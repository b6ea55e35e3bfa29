/*
 * Runs one of nine coroutine bodies for the connect settings screen, picked by the integer
 * variant. Variants 1 and 3 watch the "max_enabled" and "wa_enabled" preferences, and variants 2
 * and 4 restart those watchers through repeatOnLifecycle. Variants 5 and 6 either open a linking
 * screen or open the connect tab. Variants 7 and the else branch write status text into the
 * binding rows. The only state touched outside the activity is the ConnectFragment static flags
 * set before MainActivity.openConnect.
 */
package app.connect.ui

import android.content.Intent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.calls.Strings
import app.connect.sync.MaxConnectManager
import app.connect.sync2.WaConnectManager
import app.connect.Callback
import app.connect.ConnectSync
import app.connect2.ConnectMessenger
import app.prefs.PreferenceFlowProducer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.callbackFlow
import net.quanotor.messages.MainActivity
import net.quanotor.messages.R
import net.quanotor.messages.connect.ui.ConnectSettingsActivity
import net.quanotor.messages.connect.ui.MaxConnectActivity
import net.quanotor.messages.connect.ui.WaConnectActivity

// Coroutine bodies of the connect settings screen, selected by variant.
class ConnectSettingsCoroutine(
    val activity: ConnectSettingsActivity,
    completion: Continuation<*>?,
    val variant: Int
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, so an instance can be passed wherever a suspend
     * (CoroutineScope) -> Unit block is expected.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // Any variant outside 0 to 7, including negatives, falls into the else branch and updates
        // the WhatsApp row.
        when (variant) {
            0 -> {
                ConnectSync.refresh(activity.applicationContext)
            }
            1 -> {
                // collect suspends until the callback flow completes or the coroutine is
                // cancelled, so under repeatOnLifecycle it ends when the activity drops below
                // STARTED.
                val pair = callbackFlow(PreferenceFlowProducer(Callback(1), "max_enabled", null))
                pair.collect(ConnectSettingsCollector(activity, 0))
            }
            2 -> {
                // Collects the "max_enabled" flow (variant 1) tied to the activity lifecycle
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) { ConnectSettingsCoroutine(activity, null, 1).run() }
            }
            3 -> {
                // The WhatsApp watcher pairs Callback(0) with collector index 1, while the Max
                // watcher pairs Callback(1) with index 0.
                val pair = callbackFlow(PreferenceFlowProducer(Callback(0), "wa_enabled", null))
                pair.collect(ConnectSettingsCollector(activity, 1))
            }
            4 -> {
                // Collects the "wa_enabled" flow (variant 3) tied to the activity lifecycle
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) { ConnectSettingsCoroutine(activity, null, 3).run() }
            }
            5 -> {
                val acct = MaxConnectManager.findMaxAccount()
                // A null result means no Max account exists yet, so the linking activity opens
                // instead of the connect tab.
                if (acct == null) {
                    activity.startActivity(Intent(activity, MaxConnectActivity::class.java))
                } else {
                    // The flag is set before openConnect runs, so it is already true when the
                    // connect screen is opened.
                    ConnectFragment.sPendingRefresh = true
                    MainActivity.openConnect(activity)
                }
            }
            6 -> {
                val acct = WaConnectManager.findWhatsAppAccount()
                if (acct == null) {
                    activity.startActivity(Intent(activity, WaConnectActivity::class.java))
                } else {
                    ConnectFragment.sAutoRefreshing = true
                    MainActivity.openConnect(activity)
                }
            }
            7 -> {
                val acct = MaxConnectManager.findMaxAccount()
                val maxQr = activity.binding.maxValue
                // A not-linked account that has an idDevice shows "label · waiting". A linked
                // account, or one with a null idDevice, shows only the label.
                maxQr.setText(
                    if (acct == null) Strings.getString("connect_max_row_off", R.string.connect_max_row_off)
                    else if (!acct.linked && acct.idDevice != null)
                        "${MaxConnectManager.accountLabel(acct)} · ${Strings.getString("connect_max_waiting", R.string.connect_max_waiting)}"
                    else MaxConnectManager.accountLabel(acct)
                )
            }
            else -> {
                // This mirrors variant 7 with the WhatsApp manager, strings and row.
                val acct = WaConnectManager.findWhatsAppAccount()
                val waQr = activity.binding.waValue
                waQr.setText(
                    if (acct == null) Strings.getString("connect_wa_row_off", R.string.connect_wa_row_off)
                    else if (!acct.linked && acct.idDevice != null)
                        "${WaConnectManager.accountLabel(acct)} · ${Strings.getString("connect_wa_waiting", R.string.connect_wa_waiting)}"
                    else WaConnectManager.accountLabel(acct)
                )
            }
        }
    }
}
