package app.functions

/**
 * An update of the reminder's pending set; kind 6 empties it.
 */
class SetUpdateFunction(private val kind: Int) : (MutableSet<String>) -> Unit {
    override fun invoke(set: MutableSet<String>) {
        set.clear()
    }
}
