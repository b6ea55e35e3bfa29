/*
 * Builds and shows an action menu dialog for a number with a badge that toggles its membership in
 * a call filter list. The current membership is queried first on the IO dispatcher, and that
 * answer picks both the badge label and the flag handed to the DeferredActionTask that runs when
 * the badge is chosen.
 */
package app.callfilter

import app.menu.ActionItem
import app.menu.ActionMenuSheet
import android.app.Activity
import android.content.Context
import app.tasks.GenericDialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.quanotor.messages.R

class ModifyListTask(
    val listType: Int,
    val number: String,
    val context: Context,
    val items: ArrayList<Any?>,
    val title: String,
    val displayName: String?,
    val sourceType: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val inList = FilterEntryQuery(number, listType, 0)
        val isInList = withContext(Dispatchers.IO, inList) as Boolean
        val baseCtx = context
        val activity = baseCtx as? Activity
        // A context that is not an Activity always goes ahead; an Activity that is finishing gets
        // no dialog.
        if (activity == null || !activity.isFinishing) {
            // List type 2 gets the check icon and outgoing colour; every other type gets the block
            // icon and missed colour.
            val iconRes = if (listType == 2) R.drawable.ic_check_24 else R.drawable.ic_block_24
            val colorRes = if (listType == 2) R.color.call_badge_outgoing else R.color.call_badge_missed
            val labelText = CallFilterUtilsKt.getActionLabel(baseCtx, listType, isInList)
            val item = DeferredActionTask(baseCtx, listType, number, displayName, sourceType, isInList)
            val badge = ActionItem(iconRes, colorRes, labelText, item)
            // The badge goes in front of the last item
            val index = if (items.size - 1 < 0) 0 else (items.size - 1).coerceAtMost(items.size)
            items.add(index, badge)
            // Any exception while building or showing the dialog is caught and dropped, so the
            // user then sees no menu.
            try {
                val adapter = ActionMenuSheet(baseCtx, items)
                val builder = MaterialAlertDialogBuilder(baseCtx)
                builder.setTitle(title)
                // The listener gets the same list as the adapter, so dialog positions match items,
                // badge included.
                builder.setAdapter(adapter, GenericDialogClickListener(4, items))
                builder.show()
            } catch (e: Exception) { }
        }
    }
}
