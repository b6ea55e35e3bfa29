/*
 * A (String) -> Unit callback in which any kind other than 0 opens the conversation.
 */
package rensatix

import app.calls.SimCallHelper
import net.quanotor.messages.number_card.RensaTixActivity

/** Number-card row taps: kind 0 calls the number back, kind 1 opens its SMS conversation. */
class HistoryItemCallback(val activity: RensaTixActivity, val kind: Int) : (String) -> Unit {
    override fun invoke(number: String) {
        // Passing null leaves the SIM choice to placeCallOrPick.
        if (kind == 0) SimCallHelper.placeCallOrPick(activity, number, null)
        else activity.openConversation(number)
    }
}
