package app.calllog.history;

import aa.h;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callfilter.ActionFunction;
import app.callfilter.ListItemDiffCallback;
import app.callfilter.LongClickMenuListener;
import app.calls.Strings;
import app.chat.ActionLambda;
import app.entries.CallEntry;
import app.entries.DateFormatter;
import app.entries.HeaderEntry;
import app.entries.ListEntry;
import app.tasks.ClickHandler;
import app.conversations.ConversationActionClickListener;
import app.permission.SimUtils;

import ja.g0_2;
import ja.m1_2;
import ja.y_2;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import net.quanotor.messages.App;
import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;

import oa.n_2;

import t1.i1_2;
import t1.l0_2;

/**
 * List adapter for call history: view type 0 is a date header, 1 is a call row.
 */
public final class CallHistoryAdapter extends l0_2 {
    public static final ListItemDiffCallback ITEM_CALLBACK = new ListItemDiffCallback(6);
    public final ActionFunction repository;
    public final ActionLambda interactor;
    public final t1.d differ;
    public final oa.e_2 scope;

    public CallHistoryAdapter(ActionFunction repository, ActionLambda interactor) {
        this.repository = repository;
        this.interactor = interactor;
        // The differ owns the current list; size, view type and binding all read from it rather
        // than from a separate copy.
        this.differ = new t1.d(this, ITEM_CALLBACK);
        qa.d defaultDispatcher = g0_2.a;
        ka.d mainDispatcher = n_2.a;
        m1_2 job = y_2.d();
        mainDispatcher.getClass();
        // Scope on the main dispatcher with its own job; it is cancelled when the adapter is
        // detached from the RecyclerView.
        this.scope = y_2.b(a7.a_2.z(mainDispatcher, job));
    }

    @Override
    public final int a() {
        List currentList = this.differ.f;
        h.d(currentList, "getCurrentList(...)");
        return currentList.size();
    }

    @Override
    public final int c(int position) {
        List currentList = this.differ.f;
        h.d(currentList, "getCurrentList(...)");
        ListEntry item = (ListEntry) currentList.get(position);
        if (item instanceof HeaderEntry) {
            return 0;
        }
        if (item instanceof CallEntry) {
            return 1;
        }
        // Only header and call entries are allowed in the list; any other entry type throws.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public final void d(i1_2 holder, int position) {
        String cnap;
        boolean nameIsNumber;
        boolean showNumber;
        boolean showDuration;
        String callTypeText;
        List currentList = this.differ.f;
        h.d(currentList, "getCurrentList(...)");
        ListEntry item = (ListEntry) currentList.get(position);
        if (item instanceof HeaderEntry) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            String text = ((HeaderEntry) item).text;
            headerViewHolder.label.setText(text);
            return;
        }
        if (!(item instanceof CallEntry)) {
            throw new NoWhenBranchMatchedException();
        }
        CallViewHolder callViewHolder = (CallViewHolder) holder;
        AvatarView avatarView = callViewHolder.avatar;
        CallEntry entry = (CallEntry) item;
        View view = callViewHolder.a;
        TextView subtitleTextView = callViewHolder.subtitleView;
        CallHistoryAdapter owner = callViewHolder.adapter;
        CallLogItem callItem = (CallLogItem) entry.item;
        String name = callItem.name;
        String number = callItem.number;
        long duration = callItem.duration;
        int type = callItem.type;
        // An empty name, or a name equal to the number, makes the formatted number the title, and
        // the separate number line is then hidden.
        if (name.length() == 0 || name.equals(number)) {
            nameIsNumber = true;
        } else {
            nameIsNumber = false;
        }
        if (nameIsNumber) {
            name = SimUtils.formatNumber(number);
        }
        avatarView.bind(name, number, callItem.photoUri);
        avatarView.setCallTypeBadge(type);
        callViewHolder.nameView.setText(name);
        TextView phoneView = callViewHolder.phoneView;
        TextView cnapView = callViewHolder.cnapView;
        String cnapName = callItem.cnapName;
        // The CNAP line is hidden when it is absent or repeats the shown name, ignoring case.
        if (cnapName == null || cnapName.equalsIgnoreCase(name)) {
            cnap = null;
        } else {
            cnap = cnapName;
        }
        cnapView.setText(cnap == null ? "" : cnap);
        cnapView.setVisibility(cnap != null ? 0 : 8);
        if (nameIsNumber) {
            showNumber = false;
        } else {
            showNumber = !ha.i_2.X(number);
        }
        if (showNumber) {
            number = SimUtils.formatNumber(number);
        } else {
            number = "";
        }
        phoneView.setText(number);
        phoneView.setVisibility(showNumber ? 0 : 8);
        App app = App.instance;
        b7.b_2.k();
        // Duration is shown only for answered incoming (1) and outgoing (2) calls; 125 s gives
        // minutes 2, seconds 5, while 40 s uses the seconds-only string.
        showDuration = duration > 0 && (type == 1 || type == 2);
        ArrayList parts = new ArrayList();
        if (showDuration) {
            long minutes = duration / 60;
            long seconds = duration % 60;
            if (minutes >= 1) {
                callTypeText = Strings.formatString("call_duration_min_sec", R.string.call_duration_min_sec, Long.valueOf(minutes), Long.valueOf(seconds));
                h.d(callTypeText, "formatString(...)");
            } else {
                callTypeText = Strings.formatString("call_duration_sec", R.string.call_duration_sec, Long.valueOf(seconds));
                h.d(callTypeText, "formatString(...)");
            }
            parts.add(callTypeText);
        } else {
            if (type == 1) {
                callTypeText = Strings.getString("call_type_incoming", R.string.call_type_incoming);
            } else if (type == 2) {
                callTypeText = Strings.getString("call_type_outgoing", R.string.call_type_outgoing);
            } else if (type == 3) {
                callTypeText = Strings.getString("call_type_missed", R.string.call_type_missed);
            } else if (type == 5) {
                callTypeText = Strings.getString("call_type_rejected", R.string.call_type_rejected);
            } else if (type != 6) {
                callTypeText = "";
            } else {
                // Blocked calls (type 6) join the label and the block reason with " · ".
                callTypeText = m9.j_2.Y(m9.i_2.K(new String[]{Strings.getString("call_type_blocked", R.string.call_type_blocked), callItem.blockReasonText}), " · ", null, null, null, 62);
            }
            h.b(callTypeText);
            // Unknown types give an empty label, which is left out so no stray separator appears.
            if (callTypeText.length() > 0) {
                parts.add(callTypeText);
            }
        }
        String simLabel = SimUtils.simLabel(callItem.subId);
        if (simLabel != null) {
            parts.add(simLabel);
        }
        // Example: "Incoming · SIM 1"; when every part is empty the subtitle view is hidden.
        String subtitle = m9.j_2.Y(parts, " · ", null, null, null, 62);
        subtitleTextView.setText(subtitle);
        subtitleTextView.setVisibility(subtitle.length() == 0 ? 8 : 0);
        TextView dateView = callViewHolder.dateView;
        long date = callItem.date;
        dateView.setText(DateFormatter.INSTANCE.format(date));
        view.setOnClickListener(new ClickHandler(owner, 14, callItem));
        view.setOnLongClickListener(new LongClickMenuListener(callViewHolder, 4, callItem));
        callViewHolder.infoButton.setOnClickListener(new ConversationActionClickListener(callViewHolder, callItem, name, 5));
    }

    @Override
    public final i1_2 e(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View inflate = inflater.inflate(R.layout.item_section_header, parent, false);
            h.d(inflate, "inflate(...)");
            return new HeaderViewHolder(inflate);
        }
        View inflate2 = inflater.inflate(R.layout.item_call_history, parent, false);
        h.d(inflate2, "inflate(...)");
        return new CallViewHolder(this, inflate2);
    }

    @Override
    public final void f(RecyclerView recyclerView) {
        y_2.g(this.scope);
    }
}
