/*
 * One class serves all card buttons: kind picks the action, and the number is read from the
 * activity at click time.
 */
package rensatix

import android.view.View
import app.calls.Clipboard
import app.calls.ContactLauncher
import app.calls.SimCallHelper
import net.quanotor.messages.number_card.RensaTixActivity

/**
 * Number-card buttons: 0 copies the number, 1 closes the card, 2 calls, 3 opens the SMS
 * conversation, 4 opens the contact (or offers to add one).
 */
class ActionClickListener(val activity: RensaTixActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val number = activity.phoneNumber
        // Kind 4 and any other value fall to the contact branch.
        when (kind) {
            0 -> Clipboard.copyPhoneNumber(activity, number)
            1 -> activity.finish()
            // Passing null leaves the SIM choice to placeCallOrPick.
            2 -> SimCallHelper.placeCallOrPick(activity, number, null)
            3 -> activity.openConversation(number)
            else -> ContactLauncher.openContact(activity, number)
        }
    }
}
