package app.connect

import android.content.Context
import app.connect2.ConnectTask
import app.api.ApiClient
import app.api.ExchangeRequest
import app.api.TaskStatus
import net.quanotor.messages.App
import kotlin.jvm.internal.Ref

internal object ConnectExchange {
    suspend fun run(
        includeTasks: Boolean,
        tasks: List<BatchTask>,
        slotMap: Int?,
        waSlotMap: Int?,
        localConfirmed: List<Long>,
        active: List<ConnectTask>,
        hasMore: Ref.IntRef
    ) {
        val api = ApiClient.exchangeApiLazy.value
        val prefs = App.getContext().getSharedPreferences("connect", Context.MODE_PRIVATE)

        // A stored interval outside POLL_MINUTES_OPTIONS falls back to the first option, e.g. a
        // stale 7 becomes that option.
        val pollMin = prefs.getInt("poll_minutes", ConnectSettings.POLL_MINUTES_OPTIONS[0])
            .takeIf { it in ConnectSettings.POLL_MINUTES_OPTIONS }
            ?: ConnectSettings.POLL_MINUTES_OPTIONS[0]
        val response = api.exchange(
            ExchangeRequest(
                includeTasks = includeTasks,
                tasks = tasks,
                slotMap = slotMap,
                waSlotMap = waSlotMap,
                pollIntervalSec = pollMin * 60,
                confirmedTaskIds = localConfirmed,
                reportedTaskStates = active.map {
                    TaskStatus(
                        localTaskId = it.id,
                        state = it.state,
                        confirmationSentAt = it.sentAt,
                        confirmationDeliveredAt = it.deliveredAt,
                        errorAt = it.errorAt,
                        parts = it.parts
                    )
                }
            )
        )
        // Record successful exchange time
        prefs.edit().putLong("last_exchange_at", System.currentTimeMillis()).apply()
        // Confirmations and reported states are marked only after exchange returns, so a throwing
        // call leaves them to be sent again.
        if (localConfirmed.isNotEmpty()) {
            ConnectSync.instance.dao.markConfirmed(localConfirmed)
        }
        active.forEach {
            ConnectSync.instance.dao.markReported(it.state, it.id)
        }
        // hasMore is an out-parameter the caller reads after this returns.
        hasMore.element = ConnectSync.instance.countPendingTasks(response)
        ConnectSync.instance.setAiReply(response.aiReplyEnabled)
        ConnectSync.instance.setAiWa(response.aiWhatsappEnabled)
    }
}
