// Left out of src/main/java/app/contacts/CoroutineTask.kt: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 15
import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintListener
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.TAG as NETWORK_CONSTRAINT_TAG
import androidx.work.impl.constraints.controllers.BaseConstraintController

// first-commit line 48
import com.google.firebase.sessions.SessionDatastoreImpl
import com.google.firebase.sessions.SessionLifecycleClient
import com.google.firebase.sessions.api.FirebaseSessionsDependencies
import com.google.firebase.sessions.settings.SettingsCache

// first-commit line 60
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.flow.internal.ChannelFlowOperator

// first-commit line 91
            0 -> {
                val holder = input as SaveHolder
                val config = captured as ConnectConfig
                holder.commit(true) { config.save(holder) }
            }

// first-commit line 344
                withContext(Dispatchers.IO) { ContactCache.refresh() }
                fragment.showMessage(Strings.getString("contacts_deleted", R.string.contacts_deleted))
                fragment.reload()
                Unit
            }
            18 -> {
                (captured as ChannelFlow<Any?>).collectTo(input as ProducerScope<Any?>)
                Unit
            }
            19 -> {
                (captured as ChannelFlowOperator<Any?, Any?>).flowCollect(input as FlowCollector<Any?>)
                Unit
            }
            20 -> {
                (captured as FlowCollector<Any?>).emit(input)
                Unit
            }
            21 -> {
                val holder = input as PermissionHolder
                holder.client.register(captured as Uri)
                Unit
            }
            22 -> {
                // If neither network callback arrived within 1000 ms, the flow is told the
                // constraint is not met.
                delay(1000)
                Logger.get().debug(
                    NETWORK_CONSTRAINT_TAG,
                    "NetworkRequestConstraintController didn't receive neither onCapabilitiesChanged/onLost callback, sending `ConstraintsNotMet` after 1000 ms"
                )
                (captured as ProducerScope<ConstraintsState>).trySend(ConstraintsState.ConstraintsNotMet(7))
                Unit
            }
            23 -> {
                val datastore = input as SessionDatastoreImpl
                val sessionId = captured as String
                try {
                    // Only IOException from the datastore write is caught and logged; other
                    // exceptions propagate.
                    with(SessionDatastoreImpl) { datastore.context.dataStore }.edit { preferences ->
                        preferences[SessionDatastoreImpl.FirebaseSessionDataKeys.SESSION_ID] = sessionId
                    }
                } catch (e: IOException) {
                    Log.w("FirebaseSessionsRepo", "Failed to update session Id: $e")
                }
                Unit
            }
            24 -> sendLifecycleEvents()
            25 -> {
                val scope = input as ProducerScope<ConstraintsState>
                val controller = captured as BaseConstraintController<Any?>
                val listener = object : ConstraintListener<Any?> {
                    override fun onConstraintChanged(newValue: Any?) {
                        // Each tracker change is mapped to met or not met; trySend keeps the
                        // listener callback non-blocking.
                        val state = if (controller.isConstrained(newValue)) {
                            ConstraintsState.ConstraintsNotMet(controller.reason)
                        } else {
                            ConstraintsState.ConstraintsMet
                        }
                        scope.trySend(state)
                    }
                }
                controller.tracker.addListener(listener)
                // Suspends until the flow is closed, then removes the listener so the tracker
                // holds no reference to a closed scope.
                scope.awaitClose { controller.tracker.removeListener(listener) }
                Unit
            }
            26 -> refreshPreferences()
            27 -> {
                val observer = input as TableObserver
                val onFinally = captured as () -> Unit
                try {
                    observer.refresh()
                } finally {
                    onFinally()
                }

// first-commit line 458
    private suspend fun sendLifecycleEvents(): Any? {
        val messages = captured as ArrayList<Message>
        val client = input as SessionLifecycleClient
        val subscribers = FirebaseSessionsDependencies.getRegisteredSubscribers()

        // With no registered subscribers nothing is sent or queued, and the messages are dropped.
        if (subscribers.isEmpty()) {
            Log.d("SessionLifecycleClient", "Sessions SDK did not have any dependent SDKs register as dependencies. Events will not be sent.")
        } else {
            when (subscribers.values.any { subscriber -> subscriber.isDataCollectionEnabled }) {
                true -> {
                    // Only the latest message for each of codes 2 and 1 is sent, in the order they
                    // were created, so a burst of lifecycle changes sends at most two events.
                    val eventsToSend =
                        mutableListOf(
                            client.getLatestByCode(messages, 2),
                            client.getLatestByCode(messages, 1),
                        )
                            .filterNotNull()
                            .sortedBy { it.getWhen() }
                    eventsToSend.forEach { event ->
                        if (client.service != null) {
                            try {
                                Log.d("SessionLifecycleClient", "Sending lifecycle ${event.what} to service")
                                client.service?.send(event)
                            } catch (ex: RemoteException) {
                                Log.w("SessionLifecycleClient", "Unable to deliver message: ${event.what}", ex)
                                client.queueMessage(event)
                            }
                        } else {
                            client.queueMessage(event)
                        }
                    }
                }
                else -> {
                    Log.d("SessionLifecycleClient", "Data Collection is disabled for all subscribers. Skipping this Event")
                }
            }
        }
        return Unit
    }

    private suspend fun refreshPreferences(): Any? {
        val cache = captured as SettingsCache
        // Reads one snapshot of the stored preferences and applies it; later changes are not
        // observed here.
        val preferences = cache.dataStore.data.first()
        cache.updateSessionConfigs(preferences.toPreferences())
        return Unit
    }

