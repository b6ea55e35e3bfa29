/*
 * Small suspend blocks that pick one Connect action by an integer variant fixed at construction,
 * so Java code and PollScheduler can launch them as coroutine bodies. ConnectToggle hands back the
 * chosen action's result. ContextTaskCoroutine and StartupTaskCoroutine return nothing. Every
 * variant not listed falls to a default poll or server request, so an unknown number still runs
 * something.
 */
package app.connect

import android.content.Context
import app.connect.poll.PollScheduler
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The blocks that Java and PollScheduler launch as `ConnectToggle(context, null, variant)` (written
 * from its callers), over the functions of ConnectToggle.kt in their order: 0 connectOnEnable,
 * 1 connectOff, 2 pollOn, 3 pollLoop, 4 pollLoopAgain (its SaveResult is the poll's), else a
 * background poll without the manual flag.
 */
class ConnectToggle(private val context: Context, completion: Continuation<*>?, private val variant: Int) :
    suspend (CoroutineScope) -> Any? {
    /**
     * The result comes back as Any?, so the launcher must know the variant to read it. Only the
     * default branch switches to Dispatchers.IO here; the others run in the invoking coroutine's
     * context as far as this code goes.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = when (variant) {
        0 -> connectOnEnable(context)
        1 -> connectOff(context)
        2 -> pollOn(context)
        3 -> pollLoop(context)
        4 -> pollLoopAgain(context)
        else -> withContext(Dispatchers.IO) { ConnectPollLoop.run(context, false) }
    }
}

/**
 * The context blocks of PollScheduler.launchTask (written from its callers): 3 switch Connect off
 * (settings), 7 report changed task states now, 8 the poll alarm, 9 the default-SMS role changed
 * (the server is told).
 */
class ContextTaskCoroutine(private val context: Context, completion: Continuation<*>?, private val variant: Int) :
    suspend () -> Unit {
    /**
     * With only a context, the block takes variant 7, the immediate report of changed task states.
     */
    constructor(context: Context) : this(context, null, 7)

    override suspend fun invoke() {
        when (variant) {
            3 -> connectOff(context)
            7 -> PollScheduler.pollServer(context, true)
            9 -> ConnectSync.refresh(context)
            8 -> {
                // The alarm is one-shot: the next one is set before this poll runs.
                PollScheduler.refreshSchedule(context)
                PollScheduler.pollServer(context, false)
            }
            else -> PollScheduler.pollServer(context, false)
        }
    }
}

/**
 * The blocks that the Connect screens launch through PollScheduler.launchTask when a started login
 * ends with the screen (written from its callers, over ConnectMaintenance.kt): 2 the MAX login,
 * 3 the WhatsApp login, else the server is asked for the device state.
 */
class StartupTaskCoroutine(private val arity: Int, completion: Continuation<*>?, private val variant: Int) :
    suspend () -> Unit {
    override suspend fun invoke() {
        when (variant) {
            2 -> loginMaxAccountOnce()
            3 -> loginWaAccount()
            else -> requestConnectServer()
        }
    }
}
