// Left out of src/main/java/search/ContactIndex.kt: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 3
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

// first-commit line 7
import common.HeaderChecks
import common.Logger
import config.Trackers
import constraints.Constraint
import constraints.TrackerConstraint
import constraints.TrackerFlagConstraint
import constraints.TrackerStateConstraint
import controllers.NetworkRequestConstraint
import controllers.Tags

// first-commit line 22
import encode.Encoder
import flow.CombinedStream
import flow.Stream
import flow.Streams
import model.WorkSpec
import registry.IndexNode
import tracking.ConstraintTracker
import tracking.ReceiverTracker
import transcode.PrototypeLeaf
import util.StringFormat

// first-commit line 90
    constructor(trackers: Trackers) {
        val sharedTracker = trackers.sharedTracker as ConstraintTracker
        entries = arrayOf<Constraint?>(
            TrackerConstraint(trackers.stateTracker as ConstraintTracker, 0),
            TrackerConstraint(trackers.broadcastTracker as ReceiverTracker),
            TrackerConstraint(trackers.secondaryTracker as ConstraintTracker, 4),
            TrackerConstraint(sharedTracker, 2),
            TrackerConstraint(sharedTracker, 3),
            TrackerStateConstraint(sharedTracker),
            TrackerFlagConstraint(sharedTracker),
            if (Build.VERSION.SDK_INT >= 28) {
                // Only added on API 28 and up; the null otherwise is dropped by filterNotNullTo.
                val manager = (trackers.context as Context).getSystemService("connectivity") as ConnectivityManager
                NetworkRequestConstraint(manager)
            } else {
                null
            }
        ).filterNotNullTo(ArrayList<Any?>())
    }


// first-commit line 115
    }

    /** Validates the name and value before appending. */
    fun addValidated(name: String, value: String) {
        HeaderChecks.checkHeaderName(name)
        HeaderChecks.checkHeaderValue(value, name)
        appendPair(name, value)

// first-commit line 147
    }

    fun isUnconstrained(spec: WorkSpec): Boolean {
        // Despite the name, this list holds the constraints that do constrain spec; the result is
        // true only when it is empty.
        val unconstrained = entries.filter { (it as Constraint).isConstrained(spec) }
        if (unconstrained.isNotEmpty()) {
            Logger.get().log(
                Tags.TAG,
                "Work ${spec.id} constrained by " +
                        unconstrained.joinToString { (it as Constraint).javaClass.simpleName }
            )
        }
        return unconstrained.isEmpty()
    }

    @Suppress("UNCHECKED_CAST")
    fun buildHeaders(): Headers = Headers((entries as List<String>).toTypedArray())

    @Synchronized
    fun get(proto: Class<*>): Encoder? {
        for (i in 0 until entries.size) {
            val node = entries[i] as IndexNode
            // The first matching node in list order wins, so registration order decides between
            // overlapping classes.
            if (node.resourceClass.isAssignableFrom(proto)) {
                return node.encoder
            }
        }
        return null
    }

    @Synchronized
    fun find(klass: Class<*>, target: Class<*>): ArrayList<Class<*>> {
        val result: ArrayList<Class<*>> = ArrayList()
        // A direct assignment short-circuits and returns only target, without consulting the
        // leaves.
        if (target.isAssignableFrom(klass)) {
            result.add(target)
            return result
        }
        entries.forEach {
            val leaf = it as PrototypeLeaf
            if (leaf.fromClass.isAssignableFrom(klass) &&
                target.isAssignableFrom(leaf.toClass) &&
                !result.contains(leaf.toClass)
            ) {
                result.add(leaf.toClass)
            }
        }
        return result

// first-commit line 300
    fun evaluate(spec: WorkSpec): Stream {
        // Only constraints that apply to spec are tracked, and their combined output is passed
        // through Streams.deduplicate.
        return Streams.deduplicate(
            CombinedStream(
                1,
                entries
                    .filter { (it as Constraint).appliesTo(spec) }
                    .map { (it as Constraint).track(spec.constraints) }
                    .toList()
                    .toTypedArray()
            )
        )
