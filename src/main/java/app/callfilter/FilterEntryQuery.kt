/*
 * Builds the lookup key by normalizing the trimmed number, or simplifying it when normalizing
 * gives null, then checks or deletes it through the call-filter DAO.
 */
package app.callfilter

import callfilter.CallerIdLookup
import kotlinx.coroutines.CoroutineScope
import phone.PhoneNumbers

/**
 * Looks a number up in a rule list under the key AddFilterEntryTask stores it with.
 * op 0: is it in the list; op 1: remove it (true when a rule was removed).
 */
class FilterEntryQuery(
    val number: String,
    val list: Int,
    val op: Int
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val raw = number.trim()
        val key = PhoneNumbers.normalize(raw) ?: PhoneNumbers.simplify(raw)
        // An empty key gives false for both ops, so nothing is deleted.
        if (key.isEmpty()) return false
        val dao = CallerIdLookup.getCallFilterDao()
        // Any op other than 0 deletes.
        return if (op == 0) dao.exists(list, key) else dao.deleteNumber(list, key) > 0
    }
}
