/*
 * Runs conversation-list loading, SIM unlinking and call-log deletion as one suspend action. The
 * constructor sets its kind and the untyped fields a, b and c, and invoke casts them back per
 * kind. Loads first refresh the contact and CNAP caches, then the extras map, then the
 * conversations, all on IO. Afterwards they update ConversationsPresenter state and its view.
 * Other actions do their I/O on IO and report with a toast. showConnectToast is not reached from
 * invoke and is called directly.
 */
package app.chat

import android.content.Context
import android.widget.Toast
import app.tasks.loadExtras
import app.callfilter.ConversationLoader
import app.callfilter.unlinkSim
import app.calls.CnapCache
import app.calls.ContactLookup
import app.conversations.PhoneAccountItem
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import app.connect.ConnectStatusLinked
import app.conversations.ConversationsPresenter
import app.connect2.ConnectSim
import app.connect.ui.ConnectFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.quanotor.messages.R
import app.sms.service.SmsRepository
import app.calls.Strings
import com.google.gson.JsonObject
import app.calllog.history.CallHistoryFragment
import app.calllog.history.deleteCallLogEntry

class SmsLoadCoroutine private constructor(
    private val kind: Int,
    private val a: Any?,
    private val b: Any?,
    private val c: Any?,
) : suspend (CoroutineScope) -> Unit {

    constructor() : this(-1, null, null, null)
    /**
     * The caller's kind picks the load: 1 for the first page, 2 for the full search list. Other
     * values run nothing.
     */
    constructor(presenter: ConversationsPresenter, completion: Continuation<*>?, kind: Int) : this(kind, presenter, null, null)
    /**
     * Stores simId in a, sim in b and fragment in c; invoke runs the unlink only for kind 4.
     */
    constructor(simId: Long, sim: ConnectSim, fragment: ConnectFragment, completion: Continuation<*>?, kind: Int) : this(kind, simId, sim, fragment)
    constructor(context: Context, callId: Long, host: CallHistoryFragment, completion: Continuation<*>?) : this(5, context, callId, host)

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            1 -> loadFirstPage(a as ConversationsPresenter)
            2 -> loadAllForSearch(a as ConversationsPresenter)
            4 -> showSimUnlinkedToast(c as ConnectFragment, b as ConnectSim, a as Long)
            5 -> deleteCall(a as Context, b as Long, c as CallHistoryFragment)
        }
    }

    /**
     * Loads maxItems rows from offset 0 and appends them to items without clearing first. offset
     * is set to maxItems even when fewer rows came back, e.g. 12 rows with maxItems 30 still leave
     * offset 30.
     */
    suspend fun loadFirstPage( presenter: ConversationsPresenter) {

        val t0 = android.os.SystemClock.elapsedRealtime()

        withContext(Dispatchers.IO) {
            ContactLookup.load()
            CnapCache.loadFromProviders()
        }

        // Extras are stored on the presenter before the query because the query reads them back as
        // its unread map.
        presenter.extras = withContext(Dispatchers.IO) {
            loadExtras(presenter.pageLoader)
        }
        val result = withContext(Dispatchers.IO) {
            ConversationLoader.loadConversations(
                limit = presenter.maxItems,
                offset = 0,
                unread = presenter.extras as Map<Long, Int>,
                blockedKeys = presenter.seenIds as Set<String>
            )
        }
        val page = result.items

        presenter.items.addAll(page)

        page.forEach {
            presenter.seenIds.add((it as PhoneAccountItem).id)
        }

        presenter.offset = presenter.maxItems
        presenter.hasMore = page.isNotEmpty()
        presenter.started = true

        presenter.view?.showItems(presenter.items.toList())
        // showError is called on every first load with whatever problem and details the result
        // carries.
        presenter.view?.showError(result.problem, result.details)
        presenter.loading = false

        // A reload was requested while this page was loading; start it now.
        if (presenter.reloadPending) {
            presenter.reloadPending = false
            presenter.loading = true

            presenter.loadJob = presenter.scope.launch {
                presenter.reload()
            }
        }

        android.util.Log.d("SMSLoad", "first page=${page.size} (${result.details}) total=${android.os.SystemClock.elapsedRealtime() - t0}ms")
    }

    /**
     * Builds the full list for searching: up to 10000 rows from offset 0. It uses a fresh, empty
     * blocked set, so no id already in seenIds is skipped. It then replaces items, seenIds and
     * extras rather than appending.
     */
    suspend fun loadAllForSearch( presenter: ConversationsPresenter) {

        val t0 = android.os.SystemClock.elapsedRealtime()

        withContext(Dispatchers.IO) {
                ContactLookup.load()
                CnapCache.loadFromProviders()
            }


        val extras = withContext(Dispatchers.IO) {
            loadExtras(presenter.pageLoader)
        }

        val tempSeenIds = HashSet<String>()
        val result = withContext(Dispatchers.IO) {
            ConversationLoader.loadConversations(
                 limit = 10000,
                 offset = 0,
                 unread = extras,
                 blockedKeys = tempSeenIds
            )
        }


        val page   = result.items

        presenter.view?.showError(result.problem, result.details)

        presenter.items.clear()
        presenter.items.addAll(page)
        presenter.seenIds.clear()
        presenter.seenIds.addAll(page.map { (it as PhoneAccountItem).id })
        presenter.extras = extras
        // offset follows the actual row count and hasMore is false, so no later page is loaded on
        // top of the full list.
        presenter.offset = page.size

        presenter.hasMore = false
        presenter.started = true

        presenter.view?.showItems(presenter.items.toList())

        presenter.loading = false

        // A reload was requested while the search list was loading; start it now.
        if (presenter.reloadPending) {
            presenter.reloadPending = false
            presenter.loading = true

            presenter.loadJob = presenter.scope.launch {
                presenter.reload()
            }
        }


        android.util.Log.d("SMSLoad", "loadAllForSearch=${page.size} t=${android.os.SystemClock.elapsedRealtime() - t0}ms")
    }

    /**
     * Sends id_device through a throwaway NextPageCoroutine, since markIdDevice needs no kind.
     * Only ConnectStatusLinked counts as saved; any other status shows the network error.
     */
    suspend fun showConnectToast(fragment: ConnectFragment, deviceId: Long, configure: (JsonObject) -> Unit) {
        val status = withContext(Dispatchers.IO) {
            NextPageCoroutine().markIdDevice(deviceId, configure)
        }
        val toast = if (status is ConnectStatusLinked) {
            Strings.getString("connect_saved", R.string.connect_saved)
        } else {
            Strings.getString("connect_error_network", R.string.connect_error_network)
        }

        // fragment.context is null when the fragment is not attached, and then no toast is shown.
        val context = fragment.context
        if (context != null) {
            Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Unlinks simId on IO, and success is again a ConnectStatusLinked status. The toast numbers
     * the slot from one, so slot 0 shows as 1.
     */
    suspend fun showSimUnlinkedToast(fragment: ConnectFragment, sim: ConnectSim, simId: Long) {
        val status = withContext(Dispatchers.IO) {
            unlinkSim(simId)
        }
        val toast = if (status is ConnectStatusLinked) {
            Strings.getFormatted(
                "connect_sim_unlinked_toast",
                R.string.connect_sim_unlinked_toast,
                sim.slot + 1
            )
        } else {
            Strings.getString("connect_error_network", R.string.connect_error_network)
        }

        val context = fragment.context
        if (context != null) {
            Toast.makeText(context, toast, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * deleteCallLogEntry returns a Result that fold splits: success carries the deleted row count,
     * failure the exception whose message goes into the toast.
     */
    suspend fun deleteCall( context: Context,
        callId: Long,
        host: CallHistoryFragment) {

        withContext(Dispatchers.IO) {
            deleteCallLogEntry(context, callId)
        }.fold(
            onSuccess = { deleted ->
                if (deleted > 0) {
                    // The local list is updated only when the entry was actually in host.calls;
                    // the success toast is shown either way.
                    val removed = host.calls.removeAll { it.id == callId }

                    if (removed) {
                        // offset is reset to the remaining count, e.g. 20 loaded calls become 19.
                        host.offset = host.calls.size
                        host.submitFilteredList(context)
                        host.updateEmptyState()
                    }
                    Toast.makeText(context, Strings.getString("call_deleted", R.string.call_deleted), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, Strings.getString("record_delete_failed", R.string.record_delete_failed), Toast.LENGTH_SHORT).show()
                }
            },
            onFailure = { e ->
                Toast.makeText(
                    context,
                    Strings.getFormatted("delete_failed_reason", R.string.delete_failed_reason, e.message),
                    Toast.LENGTH_SHORT
                ).show()
            }
        )

    }
}
