/*
 * Used as a (String) -> Boolean predicate: each candidate is passed first and the stored address
 * second to SmsReminder.sameAddress.
 */
package regex

import app.reminder.SmsReminder

/**
 * Accepts the SMS addresses that are the same as [address] (kind 2).
 */
class PhoneMatcher(private val address: String, private val kind: Int) : (String) -> Boolean {
    override fun invoke(other: String): Boolean = SmsReminder.sameAddress(other, address)
}
