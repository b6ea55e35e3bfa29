/*
 * Fixed-capacity last-in-first-out pool backed by an array, where size counts the filled slots
 * from index 0. add and release push onto the top. acquire pops the newest item and nulls its
 * slot.
 */
package app.pool

import androidx.core.util.Pools

internal open class ObjectPool(maxSize: Int = 256) : Pools.Pool<Any> {

    private var size: Int = 0

    /**
     * A maxSize of zero or below throws at construction.
     */
    private val items: Array<Any?> = when {
        maxSize > 0 -> arrayOfNulls(maxSize)
        else -> throw IllegalArgumentException("The max pool size must be > 0")
    }

    // Adds without checking whether the object is already pooled.
    fun add(item: Any) {
        val p = items
        val i = size
        if (i < p.size) {
            p[i] = item
            size = i + 1
            return
        } else {
            return
        }
    }

    override fun release(instance: Any): Boolean {
        val i = size
        val p = items
        // Duplicates are found by identity across filled slots only, which costs O(size) per
        // release.
        if ((0 until i).any { p[it] === instance }) {
            throw IllegalStateException("Already in the pool!")
        }
        val p1 = items
        val i2 = size
        if (i2 < p1.size) {
            p1[i2] = instance
            size = i2 + 1
            return true
        } else {
            // A full pool returns false, and the instance stays with the caller.
            return false
        }
    }

    override fun acquire(): Any? {
        val i = size
        return if (i > 0) {
            val p = items
            val p1 = items
            val i1 = --size
            val r = p[i - 1]
            // The popped slot is cleared so the pool holds no reference to the acquired object.
            p1[i1] = null
            r
        } else {
            null
        }
    }
}
