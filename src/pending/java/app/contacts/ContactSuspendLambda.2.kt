// Left out of src/main/java/app/contacts/ContactSuspendLambda.kt: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 3
import androidx.datastore.preferences.core.MutablePreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScopeImpl
import androidx.room.coroutines.RawConnectionAccessor
import androidx.sqlite.SQLiteConnection

// first-commit line 9
import app.connect.ConnectDbQuery
import app.dispatch.ComposedStringResource
import app.dispatch.StringResources
import app.dispatch.ValueStringResource
import app.settings.SettingsKeys

// first-commit line 22
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// first-commit line 51
            0 -> {
                // Branches 0 and 1 differ only in how param2 is typed: 0 casts it to
                // ConnectDbQuery and 1 to a plain function of SQLiteConnection; both run it on the
                // accessor's raw connection and return its result.
                val mgr = receiver as RawConnectionAccessor
                val connection = mgr.rawConnection
                return (param2 as ConnectDbQuery).invoke(connection)
            }
            1 -> {
                val mgr = receiver as RawConnectionAccessor
                val connection = mgr.rawConnection
                return (param2 as (SQLiteConnection) -> Any?).invoke(connection)
            }
            2 -> {
                val scope = receiver as CoroutineScope
                val lifecycleScope = param2 as LifecycleCoroutineScopeImpl
                val lifecycle = lifecycleScope.lifecycle
                // A lifecycle that is still at least INITIALIZED gets the scope as an observer; a
                // destroyed one cancels the launching scope straight away.
                if (lifecycle.currentState >= Lifecycle.State.INITIALIZED) {
                    lifecycle.addObserver(lifecycleScope)
                } else {
                    // Cancelling with a null cause gives the scope's children a default
                    // CancellationException.
                    scope.coroutineContext.cancel(null)
                }
                return Unit
            }

// first-commit line 145
            5 -> {
                val preferences = receiver as MutablePreferences
                val value = param2 as String
                // Assigning replaces any earlier value stored under SettingsKeys.stringKey; an
                // empty string is stored as it is, not removed.
                preferences[SettingsKeys.stringKey] = value
                return Unit
            }

// first-commit line 214
            8 -> {
                // For example, one plain StringResources instance compared with itself gives true,
                // two distinct plain instances give false, and a ValueStringResource gives false
                // even against itself.
                val a = receiver as StringResources
                val b = param2 as StringResources
                // Value and composed resources never count as equal here, even to themselves; any
                // other pair is equal only when it is the same instance.
                return b !is ValueStringResource && b !is ComposedStringResource && a === b
            }
            /**
             * Branch 9 runs a suspending block to completion from a plain blocking call and
             * returns its value, rethrowing any failure.
             */
            9 -> {
                val scope = receiver as CoroutineScope
                // The !! means the scope's context must carry a ContinuationInterceptor; without
                // one this throws NullPointerException before anything is launched.
                val coroutineBlock = param2 as suspend CoroutineScope.() -> Any?
                val dispatcher = scope.coroutineContext[ContinuationInterceptor]!!
                // The deferred carries the block's result or failure from the launched coroutine
                // back to this blocking thread.
                val deferred = CompletableDeferred<Any?>()
                // UNDISPATCHED starts the block on the current thread up to its first suspension,
                // before this thread blocks below.
                GlobalScope.launch(dispatcher, CoroutineStart.UNDISPATCHED) {
                    try {
                        // Any failure, cancellation included, goes into the deferred, so the wait
                        // below always ends.
                        deferred.complete(coroutineBlock())
                    } catch (e: Throwable) {
                        deferred.completeExceptionally(e)
                    }
                }
                // Прерывание потока не отменяет ожидание: ждём снова до завершения
                while (!deferred.isCompleted) {
                    // Each retry starts a fresh runBlocking; if the block has already finished,
                    // the await returns at once.
                    try {
                        // runBlocking on the same dispatcher lets the block resume while this
                        // thread waits.
                        return runBlocking(dispatcher) { deferred.await() }
                    } catch (e: InterruptedException) {
                        continue
                    }
                }
                // This is reached only when the deferred completed without the loop returning; a
                // failed block rethrows here.
                return deferred.getCompleted()
            }
