package app.connect

/** The successful SaveResult: the server accepted the call. */
object ConnectStatusLinked : SaveResult {
    override fun toString(): String = "ConnectStatusLinked"
}
