package app.connect

import android.content.Context
import net.quanotor.messages.App
import net.quanotor.messages.R
import app.calls.Strings
import app.migration.ConnectMigration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.connect.sync.MaxConnectManager
import app.connect.sync2.WaConnectManager
import app.connect.poll.PollScheduler

internal suspend fun connectOnEnable(context: Context) {
	if (!App.instance.getSharedPreferences("connect", 0).getBoolean("enabled", false)) return
	val prefs = App.instance.getSharedPreferences("connect", 0)
	val serverUrl = prefs.getString("server", null)
	// A remote unlink is only checked against the default server
	if (serverUrl != null && serverUrl.trimEnd('/') + "/" != app.api.ApiClient.serverUrl()) return
	// Runs serviceCall through ConnectSync.executeRequest; only an Unauthorized result is acted on
	// here.
	val call = ConnectSync.executeRequest(true, ::serviceCall)
	// An Unauthorized reply means the server no longer knows this device, so local state is reset
	// and logged.
	if (call is Unauthorized) {
		ConnectSync.reset(context)
		ConnectLog.log(Strings.getString("connect_log_unlinked_remote", R.string.connect_log_unlinked_remote), 0)
	}
}

internal suspend fun connectOff(context: Context): SaveResult {
	val prefs = App.instance.getSharedPreferences("connect", 0)
	// commit() rather than apply() so the off flag is on disk before the refresh runs.
	prefs.edit().putBoolean("off", true).commit()
	ConnectLog.log(Strings.getString("connect_log_off", R.string.connect_log_off), 0)
	val refresh = ConnectSync.refresh(context)
	// Migration starts only when the server could not be reached or failed, not on other results.
	if (refresh is NoNetwork || refresh is ServerError) {
		ConnectMigration.start(context)
	}
	// Schedulers and managers stop after the refresh, so it still runs with them active.
	PollScheduler.cancelAlarm(context)
	MaxConnectManager.stopMaxConnect()
	WaConnectManager.disconnect()
	return refresh
}

internal suspend fun pollOn(context: Context) {
	PollScheduler.refreshSchedule(context)
}

internal suspend fun pollLoop(context: Context) =
	withContext(Dispatchers.IO) {
		ConnectPollLoop.run(context, true)
	}

internal suspend fun pollLoopAgain(context: Context) =
	withContext(Dispatchers.IO) {
		ConnectPollLoop.run(context, true)
	}

internal suspend fun pollOff(context: Context) {
	PollScheduler.cancelAlarm(context)
}
