package app.rensatix

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.quanotor.messages.R

/** A call or SMS row of the number card (item_number_history_entry). */
class EntryViewHolder(val adapter: RensaTixAdapter, view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById(R.id.entryIcon)
    val title: TextView = view.findViewById(R.id.entryTitle)
    val details: TextView = view.findViewById(R.id.entryDetails)
}
