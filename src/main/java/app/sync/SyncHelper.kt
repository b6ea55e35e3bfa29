package app.sync

import android.net.Uri
import net.quanotor.messages.App

/**
 * Tells the observers of the SMS provider (the conversation list and the open chat) that rows
 * were written.
 */
object SyncHelper {
    @JvmStatic
    fun notifyChange() {
        val resolver = App.getContext().contentResolver
        resolver.notifyChange(Uri.parse("content://sms"), null)
        resolver.notifyChange(Uri.parse("content://mms-sms/"), null)
    }

    @JvmStatic
    fun requestSync() = notifyChange()
}
