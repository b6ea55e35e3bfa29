package app.connect

import app.api.ApiClient
import json.Request

/**
 * Fetches state from the sync API and passes the response straight to ConnectSync.sync.
 */
internal suspend fun serviceCall() {
    ConnectSync.sync(ApiClient.syncApi().state(Request()))
}
