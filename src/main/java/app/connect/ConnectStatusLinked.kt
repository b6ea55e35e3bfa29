/*
 * The one SaveResult that executeRequest returns when its block finished without throwing.
 */
package app.connect

/** Success of a Connect server call: the device is linked and the exchange went through. */
object ConnectStatusLinked : SaveResult {
    override fun toString(): String = "ConnectStatusLinked"
}
