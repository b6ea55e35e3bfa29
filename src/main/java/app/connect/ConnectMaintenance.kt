package app.connect

import kotlinx.coroutines.delay
import app.connect.sync.MaxConnectManager
import app.connect.sync.SessionConfigFetcher
import app.connect.sync2.WaConnectManager
import app.connect.sync2.WhatsAppNotifier

internal suspend fun requestConnectServer() =
	ConnectSync.requestServer(::serviceCall)

internal suspend fun loginMaxAccount() =
	ma.g0_2.i(MaxConnectManager.client().sessionState, SessionConfigFetcher(2, null, 0))

internal suspend fun loginMaxAccountOnce() {
	MaxConnectManager.login()
}

internal suspend fun loginMaxAccountAgain() {
	MaxConnectManager.login()
}

internal suspend fun loginMaxServiceAccount() =
	ma.g0_2.i(MaxConnectManager.client().sessionState, SessionConfigFetcher(2, null, 1))

internal suspend fun loginWaAccount() {
	WaConnectManager.login()
}

internal suspend fun loginWaServiceAccount() =
	ma.g0_2.i(WaConnectManager.client().sessionState, SessionConfigFetcher(2, null, 2))

internal suspend fun loginWaAccountAgain() {
	WaConnectManager.login()
}

internal suspend fun loginWaServiceAccountAgain() =
	ma.g0_2.i(WaConnectManager.client().sessionState, SessionConfigFetcher(2, null, 3))

internal suspend fun maintenanceDelay() {
	// Waits one second before clearing the inbound notice flag and forcing a sync.
	delay(1000L)
	WhatsAppNotifier.inboundNoticeSent.set(false)
	ConnectSync.syncNow()
}
