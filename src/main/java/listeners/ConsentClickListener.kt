/*
 * Dispatches clicks of the consent screen by the variant fixed at construction. Accept shows the
 * loading state and starts Connect in the activity's lifecycle scope. On success it hands off to
 * the next screen; any other result clears loading and shows a message built by errorText.
 */
package listeners

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.calls.Strings
import app.connect.ConnectStartup
import app.connect.ConnectStatusLinked
import app.connect.NoNetwork
import app.connect.ServerError
import app.connect.Unauthorized
import kotlinx.coroutines.launch
import net.quanotor.messages.R
import net.quanotor.messages.connect.ui.ConnectConsentActivity

/**
 * Clicks of the Connect consent screen: 0 back, 1 cancel, 2 privacy policy, 3 accept (turn
 * Connect on, then open the Connect tab: androidx.activity.e_2 kind 9).
 */
class ConsentClickListener(private val activity: ConnectConsentActivity, private val variant: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (variant) {
            0, 1 -> activity.finish()
            2 -> IntroClickListener.openPrivacy(activity)
            else -> {
                activity.setLoading(true)
                // The coroutine is tied to the activity's lifecycle scope, so it is cancelled if
                // the screen is destroyed before start returns.
                activity.lifecycleScope.launch {
                    val result = ConnectStartup.start(activity.applicationContext)
                    if (result is ConnectStatusLinked) {
                        // The Connect tab opens and the consent screen closes.
                        androidx.activity.e_2(9, activity).invoke()
                    } else {
                        activity.setLoading(false)
                        ConnectConsentActivity.showError(activity, errorText(result))
                    }
                }
            }
        }
    }

    /**
     * Maps a failed start result to user text. For example, a ServerError whose http is 503 yields
     * the server-error string formatted with 503, and an unrecognised result falls back to its
     * toString.
     */
    private fun errorText(result: Any): String = when (result) {
        is NoNetwork -> Strings.getFormatted("connect_ui_error_network", R.string.connect_ui_error_network, result.reason)
        is ServerError -> Strings.getFormatted("connect_ui_error_server", R.string.connect_ui_error_server, result.http)
        is Unauthorized -> Strings.getString("connect_ui_error_unauthorized", R.string.connect_ui_error_unauthorized)
        else -> result.toString()
    }
}
