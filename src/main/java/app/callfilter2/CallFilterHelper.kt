/*
 * Builds the subtitle for the call filter settings from the stored filter mode. The mode index is
 * read from ConfigStore. When a filter is active, the number of stored entries is counted through
 * the caller-id DAO. That count becomes a plural phrase, which is placed into either the whitelist
 * template or the blacklist template.
 */
package app.callfilter2

import app.callfilter.CallFilterMode

import net.quanotor.messages.R

import app.calls.ConfigStore
import app.calls.Strings
import callfilter.CallerIdLookup
import android.graphics.Bitmap
import android.graphics.Path
import app.connect.ConnectDbQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CallFilterHelper(val kind: Int) {

    /**
     * Only an active mode suspends, for the count query; OFF returns before any database access.
     */
    suspend fun getCallFilterSubtitle(): String {

        ConfigStore.getInstance()

        val index = ConfigStore.getInt("call_filter_mode", 0)

        // A stored index outside the enum range, such as -1 or one equal to entries.size, falls
        // back to OFF instead of throwing.
        val mode = if (index in 0 until CallFilterMode.entries.size) {
            CallFilterMode.entries[index]
        } else {
            CallFilterMode.OFF
        }

        when (mode) {
            CallFilterMode.OFF -> {

                val key = "call_filter_settings_subtitle_off"

                return Strings.getString(
                    key,
                    R.string.call_filter_settings_subtitle_off,
                )
            }

            else -> {

                // Whitelist counts entries of type 2, every other active mode type 1; the result
                // is cast to Number, so it must be numeric.
                // Read in the IO context: the caller runs on the main thread, where Room refuses queries.
                val pairs = withContext(Dispatchers.IO) {
                    CallerIdLookup.getCallFilterDao().count(if (mode == CallFilterMode.WHITELIST) 2 else 1)
                }

                // The count selects the plural form, and the resulting text becomes the argument
                // of the subtitle template chosen below.
                val name = Strings.formatPlural(
                    R.plurals.call_filter_numbers,
                    (pairs as Number).toInt()
                )

                // Every active mode except WHITELIST gets the blacklist wording.
                when (mode) {
                    CallFilterMode.WHITELIST -> {

                        val key = "call_filter_settings_subtitle_white"

                        return Strings.getFormatted(
                            key,
                            R.string.call_filter_settings_subtitle_white,
                            name
                        )
                    }
                    else -> {

                        val key = "call_filter_settings_subtitle_black"

                        return Strings.getFormatted(
                            key,
                            R.string.call_filter_settings_subtitle_black,
                            name
                        )
                    }
                }
            }
        }
    }
}
