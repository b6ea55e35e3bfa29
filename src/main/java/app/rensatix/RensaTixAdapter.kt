/*
 * Shows one number's mixed history of section headers, calls and SMS messages in a RecyclerView,
 * with rows held by an AsyncListDiffer that callers update through differ.submitList. The row at
 * each position picks view type 0 for headers and 1 for entries, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts the holder back by that same row type. Entry rows
 * fill an icon, a title and a details line joined with " · ", then attach a ClickHandler built
 * from the holder's adapter, a numeric code and the bound item.
 */
package app.rensatix

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import app.callfilter.ListItemDiffCallback
import app.calls.Strings
import app.data.Call2
import app.data.SmsItem
import app.data.SmsMessage2
import app.calllog.history.HeaderViewHolder
import app.sync.DataRow
import app.sync.HeaderRow
import app.sync.ListRow
import app.permission.SimUtils
import app.tasks.ClickHandler
import net.quanotor.messages.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RensaTixAdapter(
  val onCallClick: ItemClickListener,
  val onMessageClick: ItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * The diff callback comes from the companion object and is cast to the ListRow item type;
   * currentList stays empty until the first submitList.
   */
  val differ = AsyncListDiffer<ListRow>(this, diffCallback as androidx.recyclerview.widget.DiffUtil.ItemCallback<ListRow>)

  /**
   * Formats only hour and minute in 24-hour form, so the rows bound here show no date part of a
   * call or message time.
   */
  private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

  override fun getItemCount(): Int = differ.currentList.size

  // 0: section header, 1: history entry
  override fun getItemViewType(position: Int): Int {
    val entry = differ.currentList[position]
    return when (entry) {
      is HeaderRow -> 0
      is DataRow -> 1
    }
  }

  /**
   * The holder casts rely on getItemViewType and onCreateViewHolder pairing HeaderRow with
   * HeaderViewHolder and DataRow with EntryViewHolder.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    val entry = differ.currentList[position]
    when (entry) {
      is HeaderRow -> {
        val vh = holder as HeaderViewHolder
        vh.label.text = entry.value
      }
      is DataRow -> {
        val vh = holder as EntryViewHolder
        val item = entry.item as SmsItem
        val vAdapter = vh.adapter
        when (item) {
          is Call2 -> {
            val callTypeVal = item.type
            // Call type codes without a branch here, such as 4, get the incoming icon, and the
            // label below falls back to the incoming text the same way.
            val iconRes = when (callTypeVal) {
              1 -> R.drawable.ic_call_incoming
              2 -> R.drawable.ic_call_outgoing
              3 -> R.drawable.ic_call_missed
              5 -> R.drawable.ic_call_rejected
              6 -> R.drawable.ic_call_blocked
              else -> R.drawable.ic_call_incoming
            }
            vh.icon.setImageResource(iconRes)
            val typeLabel = when (callTypeVal) {
              1 -> Strings.getString("call_type_incoming", R.string.call_type_incoming)
              2 -> Strings.getString("call_type_outgoing", R.string.call_type_outgoing)
              3 -> Strings.getString("call_type_missed", R.string.call_type_missed)
              5 -> Strings.getString("call_type_rejected", R.string.call_type_rejected)
              6 -> Strings.getString("call_type_blocked", R.string.call_type_blocked)
              else -> Strings.getString("call_type_incoming", R.string.call_type_incoming)
            }
            vh.title.text = typeLabel
            val detailParts = mutableListOf<String>()
            detailParts.add(vAdapter.timeFormat.format(Date(item.date)))
            val dur = item.duration
            // Duration is shown only for codes 1 and 2 with a positive length; for example 125
            // seconds gives min 2 and sec 5 and uses the minute format, while 45 gives min 0 and
            // the seconds-only format.
            if (dur > 0 && (callTypeVal == 1 || callTypeVal == 2)) {
              val min = dur / 60; val sec = dur % 60
              detailParts.add(
                if (min >= 1) Strings.getFormatted("call_duration_min_sec", R.string.call_duration_min_sec, min, sec)
                else Strings.getFormatted("call_duration_sec", R.string.call_duration_sec, sec)
              )
            }
            val simLabel = SimUtils.getSimLabel(item.sim)
            // A null SIM label is left out, so the details line then holds only the time and, if
            // shown, the duration.
            if (simLabel != null) detailParts.add(simLabel)
            vh.details.text = detailParts.joinToString(" · ")
            // A new listener is set on every bind, replacing the one a recycled view had, so a
            // click reports this row's item.
            vh.itemView.setOnClickListener(ClickHandler(vAdapter, 15, item))
          }
          is SmsMessage2 -> {
            vh.icon.setImageResource(R.drawable.ic_message)
            vh.title.text = item.body
            val dir = if (item.isOutgoing)
              Strings.getString("sms_direction_outgoing", R.string.sms_direction_outgoing)
            else
              Strings.getString("sms_direction_incoming", R.string.sms_direction_incoming)
            val detailParts = mutableListOf<String>()
            detailParts.add(vAdapter.timeFormat.format(Date(item.date)))
            detailParts.add(dir)
            val simLabel = SimUtils.getSimLabel(item.sim)
            if (simLabel != null) detailParts.add(simLabel)
            vh.details.text = detailParts.joinToString(" · ")
            vh.itemView.setOnClickListener(ClickHandler(vAdapter, 16, item))
          }
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val inflater = LayoutInflater.from(parent.context)
    // Any view type other than 0 inflates the entry layout.
    if (viewType == 0) {
      val view = inflater.inflate(R.layout.item_section_header, parent, false)
      return HeaderViewHolder(view)
    }
    val view = inflater.inflate(R.layout.item_number_history_entry, parent, false)
    return EntryViewHolder(this, view)
  }

  companion object {
    val diffCallback = ListItemDiffCallback(7)
  }
}
