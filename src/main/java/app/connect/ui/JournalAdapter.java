/*
 * RecyclerView adapter that shows a mixed list of LogItem entries in CallLogRow rows. Outbound
 * task items are bound with the device name looked up in phoneNames, inbound items are bound with
 * their event, and both are limited to three message lines. items and phoneNames are public fields
 * filled in from outside; JournalLoader assigns phoneNames a Map from device id to string.
 */
package app.connect.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import app.connect2.ConnectTask;
import app.util.AppUtils;
import binding.CallLogRow;

public final class JournalAdapter extends RecyclerView.Adapter {
    public List items;
    public Object phoneNames;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CallLogRow b = ((JournalViewHolder) holder).binding;
        LogItem item = (LogItem) items.get(position);
        if (item instanceof OutboundTaskItem) {
            ConnectTask t = ((OutboundTaskItem) item).task;
            Map names = (Map) phoneNames;
            // A task whose idDevice has no map entry is bound with a null name.
            AppUtils.bindTaskRow(b, t, (String) names.get(t.idDevice));
        } else {
            if (!(item instanceof InboundLogItem)) {
                throw new NoWhenBranchMatchedException();
            }
            AppUtils.bindEventRow(b, ((InboundLogItem) item).event);
        }
        ((TextView) b.messageText).setMaxLines(3);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CallLogRow b = CallLogRow.inflate(LayoutInflater.from(parent.getContext()), parent);
        return new JournalViewHolder(b);
    }
}
