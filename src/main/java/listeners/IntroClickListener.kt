/*
 * Dispatches clicks of the intro screen by variant, and provides openPrivacy as a static entry
 * shared with the consent screen.
 */
package listeners

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import app.calls.Strings
import net.quanotor.messages.R
import net.quanotor.messages.connect.ui.ConnectConsentActivity
import net.quanotor.messages.connect.ui.ConnectIntroActivity

/** Clicks of the Connect intro: 0 back, 1 Enable (to the consent screen), 2 privacy policy. */
class IntroClickListener(private val activity: ConnectIntroActivity, private val variant: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (variant) {
            0 -> activity.finish()
            1 -> {
                activity.startActivity(Intent(activity, ConnectConsentActivity::class.java))
                // The intro closes after starting the consent screen, so back from consent does
                // not return here.
                activity.finish()
            }
            else -> openPrivacy(activity)
        }
    }

    companion object {
        /** The privacy page (the address is not in the app; the site of the profile page). */
        const val PRIVACY_URL = "https://sms-gateway.example/privacy/"

        @JvmStatic
        fun openPrivacy(activity: Activity) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_URL)))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, Strings.getString("connect_no_browser", R.string.connect_no_browser), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
