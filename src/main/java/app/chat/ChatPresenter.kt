/*
 * Holds one chat screen's loading state. Every load or refresh is a coroutine launched in scope,
 * and job points at the latest one, which is cancelled before a new one starts. items holds the
 * current list, and its size is passed to the incremental refresh. A null activity makes
 * loadConversation treat showCall as false.
 */
package app.chat

import app.callfilter.ChatRefreshJob
import app.data.SmsItem
import app.simdata.SimInfo
import app.sms.service.SmsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.quanotor.messages.sms_chat.ConversationDetailActivity

/**
 * Presenter of one chat screen: loads the conversation's messages (and calls, with show_call)
 * into the activity, a page at a time, and keeps the SIM chosen for sending.
 */
class ChatPresenter(@JvmField var activity: ConversationDetailActivity?) {
    @JvmField val repository = SmsRepository(3)
    @JvmField var items: List<SmsItem> = emptyList()
    @JvmField val pageSize = 50
    /**
     * SupervisorJob keeps one failed load from cancelling the scope, so later launches still run
     * on the main dispatcher.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    @JvmField var job: Job? = null
    @JvmField var loadOlderJob: Job? = null
    @JvmField var selectedSim: SimInfo? = null

    fun loadMessages(address: String, showCall: Boolean) {
        job?.cancel()
        job = scope.launch { InitialLoad(showCall, this@ChatPresenter, address).run() }
    }

    fun refreshMessages(address: String, showCall: Boolean) {
        // With calls shown, a refresh becomes a full reload through loadMessages.
        if (showCall) {
            loadMessages(address, true)
            return
        }
        job?.cancel()
        job = scope.launch { ChatRefreshJob(items.size, this@ChatPresenter, address).invoke(this) }
    }

    fun loadConversation(address: String, contactName: String?) {
        refreshMessages(address, activity?.showCall ?: false)
    }
}
