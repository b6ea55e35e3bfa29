package app.connect.sync2

import app.prefs.ProxyPreference

/** Where the WhatsApp proxy setting is kept (the MAX one is ProxyConnectionManager.maxProxyPreference). */
object ProxyHolder {
    @JvmField
    val prefStore = ProxyPreference("connect_wa_proxy")
}
