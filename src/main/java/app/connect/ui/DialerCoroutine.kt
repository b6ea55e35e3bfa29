package app.connect.ui

import app.connect.ConnectSync
import app.connect2.ConnectSim
import app.connect2.copy
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The on/off switch of one SIM card on the Connect tab (ToggleTaskListener): the SIM row is saved
 * with the new state, the server is told (refresh), and the tab redrawn.
 */
class DialerCoroutine(
    private val fragment: ConnectFragment,
    private val sim: ConnectSim,
    private val enabled: Boolean,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = fragment.requireContext().applicationContext
        val dao = ConnectSync.dao
        val current = dao.getSims().firstOrNull { it.slot == sim.slot } ?: return
        if (current.enabled != enabled) dao.updateSims(listOf(current.copy(enabled = enabled)))
        ConnectSync.refresh(context)
        fragment.reload()
    }
}
