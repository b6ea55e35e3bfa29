package app.connect

import app.chat.model.AuthState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import app.connect.sync.MaxConnectManager
import app.connect.sync.SessionConfigFetcher
import app.connect.sync2.WaConnectManager
import app.connect.sync2.WhatsAppNotifier

internal suspend fun requestConnectServer() =
	ConnectSync.requestServer(::serviceCall)

internal suspend fun loginMaxAccount() =
	MaxConnectManager.client().sessionState.first(SessionConfigFetcher(2, null, 0) as suspend (AuthState) -> Boolean)

internal suspend fun loginMaxAccountOnce() {
	MaxConnectManager.login()
}

internal suspend fun loginMaxAccountAgain() {
	MaxConnectManager.login()
}

internal suspend fun loginMaxServiceAccount() =
	MaxConnectManager.client().sessionState.first(SessionConfigFetcher(2, null, 1) as suspend (AuthState) -> Boolean)

internal suspend fun loginWaAccount() {
	WaConnectManager.login()
}

internal suspend fun loginWaServiceAccount() =
	WaConnectManager.client().sessionState.first(SessionConfigFetcher(2, null, 2) as suspend (AuthState) -> Boolean)

internal suspend fun loginWaAccountAgain() {
	WaConnectManager.login()
}

internal suspend fun loginWaServiceAccountAgain() =
	WaConnectManager.client().sessionState.first(SessionConfigFetcher(2, null, 3) as suspend (AuthState) -> Boolean)

internal suspend fun maintenanceDelay() {
	// Waits one second before clearing the inbound notice flag and forcing a sync.
	delay(1000L)
	WhatsAppNotifier.inboundNoticeSent.set(false)
	ConnectSync.syncNow()
}

/**
 * The server is told of the logged-in messenger accounts with their names and phones (WaConnectManager
 * after a lost login or a profile change); it answers their device ids.
 */
object ConnectMaintenance {
	suspend fun syncMessengers(): SaveResult = syncProfile(net.quanotor.messages.App.getContext())

	suspend fun syncProfile(context: android.content.Context): SaveResult = ConnectSync.registerStoredToken(context)
}
