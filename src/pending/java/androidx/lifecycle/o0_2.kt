/*
 * Serves as one zero-argument lambda whose q value selects what it builds from r, with each branch
 * casting r to its own type. Branch 5 is the largest: it builds a controller for a fragment, binds
 * it to the fragment's lifecycle and store, registers two navigators, restores saved back-stack
 * state from the fragment's saved-state keys and finally applies a graph id. Branch 8 keeps a
 * shared set of file paths under a lock so the same file cannot be claimed twice. The last branch
 * accepts only files ending in preferences_pb.
 */
package androidx.lifecycle

import android.app.Application
import android.os.Bundle
import java.io.File
import kotlin.jvm.internal.Lambda
import net.quanotor.messages.R

class o0_2(
    val q: Int,
    val r: Any?
) : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        val self = this
        // If r is not the type a branch casts to, the cast throws ClassCastException; any q
        // outside 0 to 8, negatives included, falls to the else branch.
        when (self.q) {
            0 -> {
                val source = self.r as z0_2
                return n0_2.f(source)
            }
            1 -> return self.r as List<*>
            2 -> {
                val entry = self.r as k1.g
                // The application is null when the context is not an Application.
                val app = entry.p.applicationContext as? Application
                val args = entry.a()
                return r0_2(app, entry, args)
            }
            3 -> {
                val pair = self.r as k1.z_2
                return k1.a0_2(pair.a_3, pair.u)
            }
            4 -> {
                val pattern = self.r as String
                return k1.s_2(pattern, null, null)
            }
            5 -> {
                val frag = self.r as m1.o_2
                // A null from m() means the fragment is not attached, so building stops here.
                val context = frag.m() ?: throw IllegalStateException("NavController cannot be created before the fragment is attached")
                val controller = k1.z_2(context)
                val graphRef = controller.B
                val lifecycleObserver = controller.r_3
                // Rebinding runs only when the controller is not already tied to this fragment;
                // the previous holder's lifecycle gets the observer passed to f before the
                // fragment takes its place.
                if (frag != controller.n) {
                    controller.n?.h()?.f(lifecycleObserver)
                    controller.n = frag
                    frag.d0_3.a(lifecycleObserver)
                }
                val store = frag.g()
                // Swapping the store after entries exist in controller.g throws, so this step must
                // run before any graph is set.
                if (controller.o != v2.m_2(store, k1.o_2.e, 0).p(k1.o_2::class.java)) {
                    if (controller.g.isNotEmpty()) {
                        throw IllegalStateException("ViewModelStore should be set before setGraph call")
                    }
                    controller.o = v2.m_2(store, k1.o_2.e, 0).p(k1.o_2::class.java)
                }
                val navProvider = controller.u
                val ctx0 = frag.U()
                val dialogManager = frag.l()
                val dialogNav = m1.d(ctx0, dialogManager)
                navProvider.a(dialogNav)
                val ctx1 = frag.U()
                val fragmentManager = frag.l()
                var containerId = frag.L
                // An unset container id of 0 or -1 falls back to nav_host_fragment_container.
                if (containerId == 0 || containerId == -1) {
                    containerId = R.id.nav_host_fragment_container
                }
                val fragNav = m1.f_2(ctx1, fragmentManager, containerId)
                navProvider.a(fragNav)
                val savedState = (frag.g0.s as b2.e_2).c("android-support-nav:fragment:navControllerState")
                // Restoration runs only when a bundle was saved under this key, so on first
                // creation the controller starts empty.
                if (savedState != null) {
                    val savedBackStackStates = controller.m
                    savedState.setClassLoader(context.getClassLoader())
                    controller.d = savedState.getBundle("android-support-nav:controller:navigatorState")
                    controller.e = savedState.getParcelableArray("android-support-nav:controller:backStack")
                    savedBackStackStates.clear()
                    val destIds = savedState.getIntArray("android-support-nav:controller:backStackDestIds")
                    val destUuids = savedState.getStringArrayList("android-support-nav:controller:backStackIds")
                    // Ids and strings are paired by position; a string list shorter than the id
                    // array makes destUuids[index] throw.
                    if (destIds != null && destUuids != null) {
                        var index = 0
                        for (id in destIds) {
                            controller.l.put(id, destUuids[index])
                            index++
                        }
                    }
                    val backStackStates = savedState.getStringArrayList("android-support-nav:controller:backStackStates")
                    if (backStackStates != null) {
                        // Each listed name has its own parcelable array under the key with that
                        // name appended; names without an array are skipped, and every element
                        // must be a k1.h.
                        for (backStackState in backStackStates) {
                            val backStackStateList = savedState.getParcelableArray("android-support-nav:controller:backStackStates:" + backStackState)
                            if (backStackStateList != null) {
                                val deque = ArrayDeque<k1.h>(backStackStateList.size)
                                for (parcelable in backStackStateList) {
                                    deque.addLast(parcelable as k1.h)
                                }
                                savedBackStackStates.put(backStackState, deque)
                            }
                        }
                    }
                    controller.f = savedState.getBoolean("android-support-nav:controller:deepLinkHandled")
                }
                (frag.g0.s as b2.e_2).f("android-support-nav:fragment:navControllerState", androidx.fragment.app.e0_2(2, controller))
                val graphIdState = (frag.g0.s as b2.e_2).c("android-support-nav:fragment:graphId")
                // A graph id from saved state replaces frag.n0 before the graph choice below.
                if (graphIdState != null) {
                    frag.n0 = graphIdState.getInt("android-support-nav:fragment:graphId")
                }
                (frag.g0.s as b2.e_2).f("android-support-nav:fragment:graphId", androidx.fragment.app.e0_2(3, frag))
                val fragGraphId = frag.n0
                // The id in frag.n0 wins; only when it is 0 are the fragment arguments used,
                // together with their start arguments, and when both are 0 p is never called and
                // the controller returns with no graph set.
                if (fragGraphId != 0) {
                    val a0 = graphRef.value as k1.a0_2
                    controller.p(a0.b(fragGraphId), null)
                } else {
                    val fragArgs = frag.u
                    val fragGraphIdFromArgs = fragArgs?.getInt("android-support-nav:fragment:graphId") ?: 0
                    val fragStartDestArgs: Bundle? = fragArgs?.getBundle("android-support-nav:fragment:startDestinationArgs")
                    if (fragGraphIdFromArgs != 0) {
                        val a0 = graphRef.value as k1.a0_2
                        controller.p(a0.b(fragGraphIdFromArgs), fragStartDestArgs)
                    }
                }
                return controller
            }
            6 -> {
                val sources = self.r as Array<ma.g>
                // The result holds only nulls, one per source: three sources give an array of
                // three nulls.
                return arrayOfNulls<r2.c_2>(sources.size)
            }
            7 -> {
                val migrations = self.r as w0.c_2
                return t8.j_2(migrations)
            }
            8 -> {
                val producer = self.r as w0.u_2
                val file = producer.p.invoke() as File
                val path = file.absolutePath
                // Holding the lock on y makes the check and the add a single step across threads;
                // a second claim for the same absolute path throws, and the path stays in the set
                // after return.
                synchronized(w0.u_2.y) {
                    val filesInUse = w0.u_2.x
                    if (filesInUse.contains(path)) {
                        throw IllegalStateException("There are multiple DataStores active for the same file: " + file + ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled).")
                    }
                    filesInUse.add(path)
                }
                return file
            }
            else -> {
                val fileProducer = self.r as m1.h
                val file = fileProducer.invoke() as File
                // The extension is the text after the last dot, so settings.preferences_pb passes
                // and settings.pb throws.
                if (file.extension == "preferences_pb") {
                    return file
                } else {
                    throw IllegalStateException("File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb")
                }
            }
        }
    }
}
