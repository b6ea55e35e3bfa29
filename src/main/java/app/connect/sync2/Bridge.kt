package app.connect.sync2

/** The WhatsApp bridge's proxy check (ProxyCheckCoroutine kind 1 runs Wabridge.checkProxy); no state. */
object Bridge
