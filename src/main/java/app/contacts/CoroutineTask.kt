/*
 * Runs one of many UI-bound jobs chosen by a numeric task id. The jobs cover the call-filter list,
 * conversation paging and deletion, connection polling, logout and unlink, pairing-code requests,
 * and deleting, resolving and saving contacts. Each instance holds an id, a label and two untyped
 * slots, input and captured, and run casts these slots to whatever types the chosen branch
 * expects. Both invoke overloads first call create to build a fresh instance, which sometimes
 * swaps input for the passed value, and then run it. Most branches do their data work inside
 * withContext(Dispatchers.IO) and update views afterwards in the caller's own context.
 */
package app.contacts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import app.calls.ContactCreated
import app.calls.ContactLauncher
import app.calls.ContactLookup
import app.calls.ContactUpdated
import app.calls.Failure
import app.calls.Skipped
import app.connect.ui.ContactSaveCoroutine
import n8.PermissionRequester as ContactSaveState
import app.calls.PendingContact
import app.calls.Strings
import app.calllog.CallLogRow as ConnectWrapper
import app.connect.sync.MaxConnectManager
import app.connect.sync2.WaConnectManager
import app.connect.ui.ConnectFragment
import app.connect2.ConnectMessenger
import app.connection.ConnectionStatus
import app.connection.ConnectionStore
import app.contacts2.Contact
import app.contacts2.ContactAction
import app.contacts2.ContactsFragment
import app.contacts2.ContactsRepository
import kotlin.coroutines.Continuation
import app.sms.service.SmsRepository
import app.conversations.ConversationsPresenter as PagesPresenter
import app.conversations.PhoneAccountItem
import app.tasks.loadExtras
import app.connect.ConnectSync
import app.ui.Toasts



import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.quanotor.messages.MainActivity
import net.quanotor.messages.R
import net.quanotor.messages.callfilter.CallFilterActivity
import net.quanotor.messages.connect.ui.WaConnectActivity
import net.quanotor.messages.contacts.ContactDetailActivity
import net.quanotor.messages.contacts.ContactEditorActivity
import net.quanotor.messages.settings.MessageSettingsActivity
import android.os.Message
import android.os.RemoteException
import java.io.IOException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first

/**
 * taskId selects the branch in run. label is a small integer parameter: task 2 uses it as a
 * section selector and task 3 passes it to getConversation. input and captured are read only
 * through casts, so the constructor used must fill them with the types the branch expects.
 * Implementing suspend (CoroutineScope) -> Unit lets an instance be handed straight to launch.
 */
@Suppress("UNCHECKED_CAST")
class CoroutineTask(
    private val taskId: Int,
    private var label: Int,
    private var input: Any? = null,
    private var captured: Any? = null
) : suspend (CoroutineScope) -> Unit {

    /**
     * The continuation argument is ignored and label always starts at 0, so only the label-taking
     * constructors can set it.
     */
    constructor(input: Any?, captured: Any?, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?, taskId: Int) :
        this(taskId, 0, input, captured)

    /** PollScheduler's shape: a block to run and what to run after it, whatever happens (task 13). */
    constructor(input: Any?, captured: Any?, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
        this(13, 0, input, captured)

    /** A presenter's or screen's job: (captured, continuation, task), as ConversationsPresenter builds task 5. */
    constructor(captured: Any?, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?, taskId: Int) :
        this(taskId, 0, null, captured)

    /** InitialLoad's shape: repository, query and page limit (task 3). */
    constructor(input: Any?, captured: Any?, label: Int) : this(3, label, input, captured)

    /**
     * The launching scope becomes the value for create. Task 7 keeps that scope as input and
     * checks isActive on it, while tasks 1 and 5 drop it.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        create(scope).run()
    }

    suspend fun run(): Any? {
        return when (taskId) {
            1 -> {
                // Task 1 refreshes the settings screen's call-filter summary text from the
                // factory's current subtitle.
                val summary = (captured as MessageSettingsActivity).binding.callFilterSummary
                summary.text = CallFilterActivity.DEFAULT_FACTORY.getCallFilterSubtitle()
                Unit
            }
            2 -> {
                // Task 2 submits the numbers to the adapter and shows the empty text only when the
                // list has no entries.
                val numbers = input as List<Nothing>
                val activity = captured as CallFilterActivity
                activity.adapter.submitList(numbers)
                activity.binding.emptyText.visibility = if (!numbers.isEmpty()) View.GONE else View.VISIBLE
                // A label of 2 picks the white section title and any other value picks the black
                // one.
                val section = if (label == 2) {
                    Strings.getString("call_filter_section_white", R.string.call_filter_section_white)
                } else {
                    Strings.getString("call_filter_section_black", R.string.call_filter_section_black)
                }
                // For example, three numbers give the section title followed by a middle dot and
                // 3, while an empty list shows the bare section title.
                activity.binding.listTitle.text = if (!numbers.isEmpty()) "$section \u00b7 ${numbers.size}" else section
                if (label == 2) {
                    // The manual count line is updated only for label 2 and is left untouched
                    // otherwise.
                    activity.binding.manualCount.text = Strings.formatPlural(R.plurals.call_filter_numbers, numbers.size)
                }
                Unit
            }
            // Because create keeps the stored input for task 3, the repository and query given at
            // construction are always the ones used, whatever value is passed in.
            3 -> SmsRepository.getConversation((input as SmsRepository), (captured as String), label, null)
            4 -> {
                val presenter = input as PagesPresenter
                val address = captured as String
                // The deletion finishes on the IO dispatcher before refresh runs, so the refreshed
                // list is built after the conversation is gone.
                withContext(Dispatchers.IO) { app.chat.DeleteConversation(0, address, null).invokeSuspend(Unit) }
                presenter.refresh()
                Unit
            }
            5 -> {
                val presenter = captured as PagesPresenter
                val keys = presenter.seenIds
                val repository = presenter.pageLoader
                val items = presenter.items as ArrayList<Any?>
                val contacts = withContext(Dispatchers.IO) { loadExtras(repository) }
                // The limit is the larger of offset and pageSize. With pageSize 50, offset 20
                // gives 50 and offset 120 gives 120, so a reload covers at least as many rows as
                // were already shown.
                val limit = if (presenter.offset < presenter.pageSize) presenter.pageSize else presenter.offset
                // A fresh set is passed on every load, so no entries carry over from an earlier
                // reload.
                val seen = HashSet<String>()
                val page = withContext(Dispatchers.IO) { app.callfilter.ConversationLoader.loadConversations(limit, 0, contacts, seen) }
                // The view receives the page's problem and details before the items, on every
                // load.
                presenter.view?.showError(page.problem, page.details)
                // items and seenIds are cleared and refilled in place, so other holders of these
                // same collections see the new page; seenIds keeps the id of each loaded item.
                items.clear()
                items.addAll(page.items)
                keys.clear()
                keys.addAll(page.items.map { (it as app.conversations.PhoneAccountItem).id })
                presenter.extras = contacts
                presenter.view?.showItems(items.toList())
                // loading is cleared before the pending check, so a reload request arriving from
                // here on starts its own job.
                presenter.loading = false
                // A reload requested while this one was running starts right away
                if (presenter.reloadPending) {
                    presenter.reloadPending = false
                    presenter.loading = true
                    // A pending reload reruns task 5 on the presenter's scope with the same
                    // presenter, and loadJob is replaced by the new job.
                    presenter.loadJob = presenter.scope.launch { CoroutineTask(5, 0, null, presenter).run() }
                }
                Unit
            }
            6 -> {
                // Task 6 refreshes the connection sync with the given context and then redraws the
                // fragment.
                val context = input as Context?
                ConnectSync.refresh(context!!)
                (captured as ConnectFragment).refreshUi()
                Unit
            }
            7 -> {
                val scope = input as CoroutineScope
                val fragment = captured as ConnectFragment
                // Task 7 polls the connection status until the scope is cancelled or the status
                // becomes LoggedOut. A cancelled scope returns at once and skips the tab update
                // below, while LoggedOut is handled first and then breaks out to that update.
                var status = ConnectionStore.checkStatus(fragment.requireContext().applicationContext)
                while (true) {
                    if (!scope.isActive) {
                        return Unit
                    }
                    if (status is ConnectionStatus.LoggedOut) {
                        ConnectionStore.handleLoggedOut(fragment.requireContext().applicationContext)
                        break
                    }
                    fragment.refreshUi()
                    // Poll more often while a channel is still syncing or services are pending
                    val interval = if (!ConnectSync.hasPendingItems()) {
                        // With nothing pending the loop waits 60000 ms (one minute) between
                        // checks; with pending items it waits 10000 ms (ten seconds).
                        60000L
                    } else {
                        10000L
                    }
                    delay(interval)
                    status = ConnectionStore.refreshStatus()
                }
                (fragment.activity as? MainActivity)?.updateConnectTabVisibility()
                Unit
            }
            8 -> {
                val context = input as Context?
                MaxConnectManager.logout()
                // Task 8 logs out of the manager, then clears the session and the cache. The toast
                // appears only if the fragment still has a context.
                ConnectionStore.clearSession(context!!)
                ConnectionStore.clearCache(context!!)
                (captured as ConnectWrapper).fragment.context?.let {
                    Toasts.show("connect_max_logged_out_toast", R.string.connect_max_logged_out_toast, it, 0)
                }
                Unit
            }
            9 -> {
                val fragment = (input as ConnectWrapper).fragment
                val applicationContext = fragment.requireContext().applicationContext
                val messenger = captured as ConnectMessenger
                // Any status other than Unlinked, not only a network failure, leads to the network
                // error message.
                val status = ConnectionStore.unlink(messenger, applicationContext)
                val message = if (status is ConnectionStatus.Unlinked) {
                    Strings.getString("connect_max_unlinked_toast", R.string.connect_max_unlinked_toast)
                } else {
                    Strings.getString("connect_error_network", R.string.connect_error_network)
                }
                // The toast is skipped once the fragment has lost its context, for example after
                // it is detached.
                fragment.context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
                Unit
            }
            10 -> {
                val context = input as Context?
                WaConnectManager.logout()
                // Task 10 repeats task 8's logout sequence for the WA manager.
                ConnectionStore.clearSession(context!!)
                ConnectionStore.clearCache(context!!)
                (captured as ConnectWrapper).fragment.context?.let {
                    Toasts.show("connect_wa_logged_out_toast", R.string.connect_wa_logged_out_toast, it, 0)
                }
                Unit
            }
            11 -> {
                val fragment = (input as ConnectWrapper).fragment
                val applicationContext = fragment.requireContext().applicationContext
                val messenger = captured as ConnectMessenger
                // Task 11 repeats task 9's unlink flow, using the WA messages.
                val status = ConnectionStore.unlink(messenger, applicationContext)
                val message = if (status is ConnectionStatus.Unlinked) {
                    Strings.getString("connect_wa_unlinked_toast", R.string.connect_wa_unlinked_toast)
                } else {
                    Strings.getString("connect_error_network", R.string.connect_error_network)
                }
                fragment.context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
                Unit
            }
            12 -> {
                val act = input as WaConnectActivity
                // The button stays disabled while the request runs, and the finally block
                // re-enables it on success, failure or cancellation.
                act.binding.codeGet.isEnabled = false
                act.binding.loginStatus.text = Strings.getString("connect_wa_code_wait", R.string.connect_wa_code_wait)
                try {
                    // The captured string is sent to the pairing client, and the returned code is
                    // shown in the code group.
                    val code = WaConnectManager.pairingClient().requestPairingCode(captured as String)
                    act.progressShown = true
                    act.binding.codeShown.visibility = View.VISIBLE
                    act.binding.codeText.text = code
                    act.binding.codeGroup.visibility = View.VISIBLE
                    act.binding.loginStatus.text = ""
                } catch (e: Exception) {
                    // On failure the status line shows the formatted error, using an empty string
                    // when the exception has no message.
                    act.binding.loginStatus.text = Strings.getFormatted(
                        "connect_wa_code_failed",
                        R.string.connect_wa_code_failed,
                        e.message ?: ""
                    )
                } finally {
                    act.binding.codeGet.isEnabled = true
                }
                Unit
            }
            13 -> {
                // Task 13 runs onFinally even when the block throws or is cancelled, and the
                // exception still propagates to the caller afterwards.
                val onFinally = captured as () -> Unit
                try {
                    (input as suspend () -> Any?).invoke()
                } finally {
                    onFinally()
                }
                Unit
            }
            14 -> {
                val activity = captured as ContactDetailActivity
                val contact = input as Contact
                // ContactAction runs as the IO block. ContactUpdated means success,
                // Skipped.INSTANCE leads to a request for WRITE_CONTACTS, and any other result
                // shows the failure toast.
                val result = withContext(Dispatchers.IO, ContactAction(contact.lookupKey, contact.id, null, 1) as suspend CoroutineScope.() -> Any?)
                if (result !is ContactUpdated) {
                    if (result == Skipped.INSTANCE) {
                        activity.resultLauncher.launch("android.permission.WRITE_CONTACTS")
                        return Unit
                    }
                    val message = Strings.getString("contacts_delete_failed", R.string.contacts_delete_failed)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                    return Unit
                }
                // After a successful delete, the lookup cache is reset on IO before the toast
                // appears and the screen closes.
                withContext(Dispatchers.IO) { ContactLookup.reset() }
                val message = Strings.getString("contacts_deleted", R.string.contacts_deleted)
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                activity.finish()
                Unit
            }
            15 -> {
                val activity = input as ContactDetailActivity
                val uri = captured as Uri
                // The lookup resolves the URI to a contact id on IO; a null id makes the activity
                // show its not-found state and finish.
                val contactId = withContext(Dispatchers.IO) { ContactSuspendLambda(4, activity, uri).invoke(null) as Long? }
                if (contactId == null) {
                    activity.showNotFoundAndFinish()
                } else {
                    activity.contactId = contactId
                    activity.loadContact()
                }
                Unit
            }
            16 -> {
                val activity = input as ContactEditorActivity
                val uri = captured as Uri
                val contactId = withContext(Dispatchers.IO) { ContactSuspendLambda(4, activity, uri).invoke(null) as Long? }
                if (contactId != null) {
                    activity.contactId = contactId
                    activity.showContact()
                    // loadExtras is launched in the activity's lifecycleScope rather than awaited,
                    // so this task ends before the extras load and the load is bound to the
                    // activity's lifecycle.
                    activity.lifecycleScope.launch { activity.loadExtras() }
                } else {
                    activity.onContactMissing()
                }
                Unit
            }
            17 -> {
                val contact = input as Contact
                val fragment = captured as ContactsFragment
                val result = withContext(Dispatchers.IO, ContactAction(contact.lookupKey, contact.id, null, 1) as suspend CoroutineScope.() -> Any?)
                if (result !is ContactUpdated) {
                    if (result == Skipped.INSTANCE) {
                        // The contact is stored on the fragment before the permission request is
                        // launched.
                        fragment.pendingContact = contact
                        fragment.writePermissionLauncher.launch("android.permission.WRITE_CONTACTS")
                        return Unit
                    }
                    fragment.showToast(Strings.getString("contacts_delete_failed", R.string.contacts_delete_failed))
                    return Unit
                }
                withContext(Dispatchers.IO) { ContactLookup.reset() }
                fragment.showToast(Strings.getString("contacts_deleted", R.string.contacts_deleted))
                // A successful delete reloads the fragment's contact list.
                fragment.loadContacts()
                Unit
            }
            // Task 28 hands off to handleContactSave, which reads input as the pending contact.
            28 -> handleContactSave()
            else -> {
                // Every id without its own branch is treated as a phone lookup: a found contact
                // opens its detail screen with contact_id, and otherwise the editor opens
                // prefilled with the phone number and empty strings.
                val phone = captured as String
                val activity = input as Activity
                val contactId = withContext(Dispatchers.IO) { ContactSuspendLambda(7, activity, phone).invoke(null) as Long? }
                val intent = if (contactId != null) {
                    Intent(activity, ContactDetailActivity::class.java).putExtra("contact_id", contactId)
                } else {
                    ContactsRepository.createEditorIntent(activity, phone, "", "")
                }
                activity.startActivity(intent)
                Unit
            }
        }
    }

    /**
     * The copy keeps taskId and captured. Task 2 keeps its label and takes value as input, task 3
     * is copied unchanged, task 7 takes value as input, tasks 1 and 5 drop input, and all other
     * ids keep input. Apart from tasks 2 and 3, label is reset to 0.
     */
    fun create(value: Any?): CoroutineTask = when (taskId) {
        2 -> CoroutineTask(taskId, label, value, captured)
        3 -> CoroutineTask(taskId, label, input, captured)
        7 -> CoroutineTask(taskId, 0, value, captured)
        1, 5 -> CoroutineTask(taskId, 0, null, captured)
        else -> CoroutineTask(taskId, 0, input, captured)
    }

    /**
     * Like invoke(scope), this builds a fresh copy through create and returns whatever its branch
     * produces.
     */
    suspend fun invoke(value: Any?): Any? = create(value).run()

    /**
     * The save runs on IO, and a blank email is passed as null.
     */
    private suspend fun handleContactSave(): Any? {
        val h = input as PendingContact
        val a = captured as ContactSaveState
        val activity = a.context
        val result = withContext(Dispatchers.IO, ContactSaveCoroutine(
            h.name,
            h.phone,
            if (h.email.isBlank()) null else h.email, null,
        ) as suspend CoroutineScope.() -> Any?)
        // Created and updated results both report the display name to the requester, and results
        // that match no case do nothing.
        when (result) {
            is ContactCreated ->
                a.saveResult(result.displayName)
            is ContactUpdated ->
                a.saveResult(result.displayName)
            // Skipped.INSTANCE falls back to ContactLauncher.insertContact with the same phone,
            // name and email.
            Skipped.INSTANCE -> {
                ContactLauncher.insertContact(activity, h.phone, h.name, h.email)
            }
            is Failure -> {
                // A failure is logged with its error, a toast is shown, and the flow then falls
                // back to the same insert path as Skipped.INSTANCE.
                Log.w("AddContactFlow", "\u041f\u0440\u044f\u043c\u0430\u044f \u0437\u0430\u043f\u0438\u0441\u044c \u043a\u043e\u043d\u0442\u0430\u043a\u0442\u0430 \u043d\u0435 \u0443\u0434\u0430\u043b\u0430\u0441\u044c", result.error)
                Toast.makeText(activity, Strings.getString("save_contact_failed", R.string.save_contact_failed), Toast.LENGTH_LONG).show()
                ContactLauncher.insertContact(activity, h.phone, h.name, h.email)
            }
        }
        return Unit
    }
}
