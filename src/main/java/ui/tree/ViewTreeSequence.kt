package ui.tree

import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

/** [View] and all of its descendant views, depth first. */
fun ViewTreeSequence(view: View): Sequence<View> = sequence {
    // Each view is yielded before its children, so the root comes first.
    yield(view)
    if (view is ViewGroup) {
        // Uses recursion, so very deep trees grow the call stack.
        yieldAll(view.children.flatMap { ViewTreeSequence(it) })
    }
}
