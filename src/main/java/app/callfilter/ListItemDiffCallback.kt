/*
 * Gives DiffUtil identity and content checks for several adapters' item types through one class,
 * picking the type from the kind passed at construction. areItemsTheSame decides whether two
 * entries are the same logical item, so a changed row is updated or moved rather than removed and
 * re-inserted. areContentsTheSame then compares matched pairs with equals. Every branch casts both
 * items without checking, so an adapter must pass the kind that matches its list, or a
 * ClassCastException follows.
 */
package app.callfilter

import androidx.recyclerview.widget.DiffUtil
import net.quanotor.messages.entity.CallFilterRule
import app.dialer.search.AccountSnapshot
import app.chat.BubbleItem
import app.chat.CallPillItem
import app.chat.ChatHeader
import app.chat.ChatItem
import app.calllog.history.CallLogItem
import app.chat.model.Contact
import app.data.SmsItem
import app.conversations.PhoneAccountItem
import app.sync.DataRow
import app.sync.HeaderRow
import app.sync.ListRow

class ListItemDiffCallback(private val kind: Int) : DiffUtil.ItemCallback<Any>() {
    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        // Content checks rely on each type's equals. Kind 6 and any unlisted kind both compare the
        // items as ListRow.
        return when (kind) {
            0 -> (oldItem as CallFilterRule) == (newItem as CallFilterRule)
            1 -> (oldItem as PickItem) == (newItem as PickItem)
            2 -> (oldItem as ChatItem) == (newItem as ChatItem)
            3 -> (oldItem as PhoneAccountItem) == (newItem as PhoneAccountItem)
            4 -> (oldItem as Contact) == (newItem as Contact)
            5 -> (oldItem as AccountSnapshot) == (newItem as AccountSnapshot)
            6 -> (oldItem as ListRow) == (newItem as ListRow)
            else -> (oldItem as ListRow) == (newItem as ListRow)
        }
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return when (kind) {
            0 -> (oldItem as CallFilterRule).id == (newItem as CallFilterRule).id
            1 -> (oldItem as PickItem).key == (newItem as PickItem).key
            // Chat lists mix headers, message bubbles and call pills. Two items of different
            // classes, or of a class not listed here, are never treated as the same item.
            2 -> {
                when {
                    oldItem is ChatHeader && newItem is ChatHeader ->
                        oldItem.key == newItem.key
                    oldItem is BubbleItem && newItem is BubbleItem -> {
                        val a = oldItem.sms; val b = newItem.sms
                        // An id of 0 counts as unassigned, so if either message has one, both are
                        // matched by date and address instead. For example, ids 0 and 42 fall back
                        // to comparing date plus address.
                        if (a.getId() != 0L && b.getId() != 0L) a.getId() == b.getId()
                        else a.getDate() == b.getDate() && a.getAddress() == b.getAddress()
                    }
                    // Call pills have no id here, so the same date and number mean the same call.
                    oldItem is CallPillItem && newItem is CallPillItem -> {
                        val a = oldItem.call; val b = newItem.call
                        a.date == b.date && a.number == b.number
                    }
                    else -> false
                }
            }
            3 -> (oldItem as PhoneAccountItem).id == (newItem as PhoneAccountItem).id
            4 -> (oldItem as Contact).id == (newItem as Contact).id
            // Snapshots are matched on the contact's phone and name together, so renaming a
            // contact makes DiffUtil see a new item.
            5 -> {
                val a1 = (oldItem as AccountSnapshot).contact
                val a2 = (newItem as AccountSnapshot).contact
                a1.phone == a2.phone && a1.name == a2.name
            }
            6 -> {
                if (oldItem is HeaderRow && newItem is HeaderRow) {
                    oldItem.value == newItem.value
                } else if (oldItem is DataRow && newItem is DataRow) {
                    // Kind 6 expects every DataRow to wrap a CallLogItem, and the cast throws
                    // otherwise.
                    val a = oldItem.item as CallLogItem
                    val b = newItem.item as CallLogItem
                    a.id == b.id
                } else false
            }
            else -> {
                if (oldItem is HeaderRow && newItem is HeaderRow) {
                    oldItem.value == newItem.value
                } else if (oldItem is DataRow && newItem is DataRow) {
                    val a = oldItem.item as SmsItem
                    val b = newItem.item as SmsItem
                    // The runtime class must also match, so different SmsItem subclasses that
                    // share an id are not taken for the same item.
                    a.id() == b.id() && a.javaClass == b.javaClass
                } else false
            }
        }
    }
}
