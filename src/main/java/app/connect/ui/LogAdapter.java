package app.connect.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.connect2.ConnectLogEntry;
import app.util.AppUtils;
import binding.CallLogRow;

/**
 * The log tab of the Connect journal: one row per connect_log entry, its time and text (written
 * from ConnectJournalActivity, which sets items and redraws).
 */
public final class LogAdapter extends RecyclerView.Adapter<JournalViewHolder> {
    public List items;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(JournalViewHolder holder, int position) {
        ConnectLogEntry entry = (ConnectLogEntry) items.get(position);
        holder.binding.messageText.setMaxLines(Integer.MAX_VALUE);
        holder.binding.messageText.setText(AppUtils.formatTime(false, entry.timeMillis) + "  " + entry.text);
    }

    @Override
    public final JournalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JournalViewHolder(CallLogRow.inflate(LayoutInflater.from(parent.getContext()), parent));
    }
}
