/*
 * Runs one of two message actions as a suspend function of a CoroutineScope, picked by kind.
 * Deletion goes through DeleteConversation on the IO dispatcher, then shows a toast and, on
 * success, finishes the presenter's activity. Clearing hands requestId to the presenter's
 * repository as a thread id and gives no feedback.
 */
package app.chat

import android.widget.Toast
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import app.calls.Strings

class MessageDeleteCoroutine(
    private val kind: Int,
    private val presenter: ChatPresenter,
    private val requestId: String,
) : suspend (CoroutineScope) -> Unit {
    constructor(kind: Int, presenter: ChatPresenter, requestId: String, completion: Continuation<*>?) : this(kind, presenter, requestId)

    /**
     * Only kind 0 deletes; every other value, such as 1, clears.
     */
    override suspend fun invoke(scope: CoroutineScope) = if (kind == 0) deleteMessage() else clearMessages()

    suspend fun deleteMessage() {

        val rowsDeleted = withContext(Dispatchers.IO) {
            DeleteConversation(0, requestId, null).invokeSuspend(Unit) as Int
        }
        val activity = presenter.activity
        // With no activity attached, the delete result is dropped without any toast.
        activity?.let {
            if (rowsDeleted > 0) {
                Toast.makeText(it, Strings.getString("message_deleted", R.string.message_deleted), Toast.LENGTH_SHORT).show()
                it.finish()
            } else {
                Toast.makeText(it, Strings.getString("message_delete_failed", R.string.message_delete_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    suspend fun clearMessages() {

        val repo = presenter.repository
        val threadId = requestId


        withContext(Dispatchers.IO) {
            repo.clearMessages(threadId)
        }

    }
}
