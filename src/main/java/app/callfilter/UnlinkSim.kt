package app.callfilter

import app.connect.ConnectSync
import app.connect.SaveResult

/**
 * Unlinks one SIM device from the Connect server (SmsLoadCoroutine.showSimUnlinkedToast, written
 * from its caller): {"id_device": simId}; the server's answer is taken over like any state.
 */
suspend fun unlinkSim(simId: Long): SaveResult =
    ConnectSync.call { unlink(json.Request().apply { addProperty("id_device", simId) }) }
