package app.rensatix

import app.callfilter.CallFilterUtilsKt
import app.callfilter.FilterEntryQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.number_card.RensaTixActivity

/**
 * Whether the card's number is in the call filter's current list (written from its caller,
 * RensaTixActivity.onResume; the first commit names it CallTaskLambdaKt.refreshCallFilterState).
 * The menu is rebuilt so its title shows add or remove.
 */
suspend fun RensaTixActivity.refreshCallFilterState() {
    val filterMode = CallFilterUtilsKt.getCallFilterMode()
    val number = phoneNumber
    callFiltered = withContext(Dispatchers.IO, FilterEntryQuery(number, filterMode, 0))
    invalidateOptionsMenu()
}
