/*
 * Feeds the call-history list to a RecyclerView from an `AsyncListDiffer` snapshot of `ListRow`s.
 * `HeaderRow`s become view type 0 and are shown as section headers. `DataRow`s become view type 1
 * and are shown as call rows. Binding a call row works out the display name, CNAP line, number
 * line, a subtitle built from duration or call type plus the SIM label, and the date, then sets
 * the row's click, long-click and info-button listeners. A main-thread coroutine scope with its
 * own Job lives with the adapter and is cancelled when the adapter is detached.
 */
package app.calllog.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.RecyclerView;

import app.callfilter.ActionFunction;
import app.callfilter.ListItemDiffCallback;
import app.callfilter.LongClickMenuListener;
import app.calls.Strings;
import app.chat.ActionLambda;
import app.dates.DateFormatter;
import app.sync.DataRow;
import app.sync.HeaderRow;
import app.sync.ListRow;
import app.tasks.ClickHandler;
import app.conversations.ConversationActionClickListener;
import app.permission.SimUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.MainCoroutineDispatcher;

import net.quanotor.messages.App;
import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;

public final class CallHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Static, so one diff callback instance is shared by every adapter created.
     */
    public static final ListItemDiffCallback ITEM_CALLBACK = new ListItemDiffCallback(6);
    public final ActionFunction repository;
    /**
     * Called by `AdapterBindTask` with a call's id and list position.
     */
    public final ActionLambda interactor;
    /**
     * Count, view type and binding all read `getCurrentList()` from this differ, so they see the
     * same snapshot once an async diff has been applied.
     */
    public final AsyncListDiffer differ;
    public final CoroutineScope scope;

    public CallHistoryAdapter(ActionFunction repository, ActionLambda interactor) {
        this.repository = repository;
        this.interactor = interactor;
        this.differ = new AsyncListDiffer(this, ITEM_CALLBACK);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        CompletableJob job = JobKt.Job(null);
        mainDispatcher.getClass();
        // The scope runs on the main dispatcher under its own Job, so cancelling it in
        // `onDetachedFromRecyclerView` ends only the coroutines launched here.
        this.scope = CoroutineScopeKt.CoroutineScope(mainDispatcher.plus(job));
    }

    @Override
    public final int getItemCount() {
        List currentList = this.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        return currentList.size();
    }

    @Override
    public final int getItemViewType(int position) {
        List currentList = this.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        // `position` must index the current snapshot. Any `ListRow` that is neither header nor
        // data throws instead of getting a view type.
        ListRow item = (ListRow) currentList.get(position);
        if (item instanceof HeaderRow) {
            return 0;
        }
        if (item instanceof DataRow) {
            return 1;
        }
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String cnap;
        boolean nameIsNumber;
        boolean showNumber;
        boolean showDuration;
        String callTypeText;
        List currentList = this.differ.getCurrentList();
        Intrinsics.checkNotNullExpressionValue(currentList, "getCurrentList(...)");
        ListRow item = (ListRow) currentList.get(position);
        if (item instanceof HeaderRow) {
            // The cast holds because `onCreateViewHolder` builds a `HeaderViewHolder` for view
            // type 0, which `getItemViewType` returns for headers.
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            String text = ((HeaderRow) item).value;
            headerViewHolder.label.setText(text);
            return;
        }
        if (!(item instanceof DataRow)) {
            throw new NoWhenBranchMatchedException();
        }
        CallViewHolder callViewHolder = (CallViewHolder) holder;
        AvatarView avatarView = callViewHolder.avatar;
        DataRow entry = (DataRow) item;
        View view = callViewHolder.itemView;
        TextView subtitleTextView = callViewHolder.subtitleView;
        CallHistoryAdapter owner = callViewHolder.adapter;
        // Every `DataRow` bound here is expected to wrap a `CallLogItem`; a `DataRow` around
        // another type fails this cast.
        CallLogItem callItem = (CallLogItem) entry.item;
        String name = callItem.name;
        String number = callItem.number;
        long duration = callItem.duration;
        int type = callItem.type;
        // An empty name, or a name equal to the number, means no contact name: for name "" and
        // number "5550100" the formatted number is shown as the name and the number line is
        // hidden.
        if (name.length() == 0 || name.equals(number)) {
            nameIsNumber = true;
        } else {
            nameIsNumber = false;
        }
        if (nameIsNumber) {
            name = SimUtils.formatPhoneNumber(number);
        }
        avatarView.bind(name, number, callItem.photoUri);
        avatarView.setCallTypeBadge(type);
        callViewHolder.nameView.setText(name);
        TextView phoneView = callViewHolder.phoneView;
        TextView cnapView = callViewHolder.cnapView;
        String cnapName = callItem.cnapName;
        // The CNAP line appears only when a CNAP name exists and differs, ignoring case, from the
        // name actually shown.
        if (cnapName == null || cnapName.equalsIgnoreCase(name)) {
            cnap = null;
        } else {
            cnap = cnapName;
        }
        cnapView.setText(cnap == null ? "" : cnap);
        // 0 is VISIBLE and 8 is GONE, so an absent CNAP name takes up no space.
        cnapView.setVisibility(cnap != null ? 0 : 8);
        if (nameIsNumber) {
            showNumber = false;
        } else {
            // When a real name is shown, the number line appears only if the number is not blank.
            showNumber = !StringsKt.isBlank(number);
        }
        if (showNumber) {
            number = SimUtils.formatPhoneNumber(number);
        } else {
            number = "";
        }
        phoneView.setText(number);
        phoneView.setVisibility(showNumber ? 0 : 8);
        App app = App.instance;
        // Duration replaces the type label only for types 1 and 2 with a positive duration. For
        // example, 125 s gives minutes 2, seconds 5 and the min/sec format, while 45 s gives
        // minutes 0 and the seconds-only format.
        showDuration = duration > 0 && (type == 1 || type == 2);
        ArrayList parts = new ArrayList();
        if (showDuration) {
            long minutes = duration / 60;
            long seconds = duration % 60;
            if (minutes >= 1) {
                callTypeText = Strings.getFormatted("call_duration_min_sec", R.string.call_duration_min_sec, Long.valueOf(minutes), Long.valueOf(seconds));
                Intrinsics.checkNotNullExpressionValue(callTypeText, "formatString(...)");
            } else {
                callTypeText = Strings.getFormatted("call_duration_sec", R.string.call_duration_sec, Long.valueOf(seconds));
                Intrinsics.checkNotNullExpressionValue(callTypeText, "formatString(...)");
            }
            parts.add(callTypeText);
        } else {
            // Without a duration, types 1, 2, 3, 5 and 6 map to labels. Type 6 joins the blocked
            // label with the block reason using " · ", and `listOfNotNull` drops a null reason.
            // Any other type gives "" and adds nothing.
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
                callTypeText = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{Strings.getString("call_type_blocked", R.string.call_type_blocked), callItem.blockReasonText}), " · ", "", "", -1, "...", null);
            }
            Intrinsics.checkNotNull(callTypeText);
            if (callTypeText.length() > 0) {
                parts.add(callTypeText);
            }
        }
        // The SIM label is appended after the duration or type text, and only when `getSimLabel`
        // returns one.
        String simLabel = SimUtils.getSimLabel(callItem.subId);
        if (simLabel != null) {
            parts.add(simLabel);
        }
        // The parts are joined with " · ", for example [duration text, SIM label] becomes
        // "duration · SIM". An empty result hides the subtitle view.
        String subtitle = CollectionsKt.joinToString(parts, " · ", "", "", -1, "...", null);
        subtitleTextView.setText(subtitle);
        subtitleTextView.setVisibility(subtitle.length() == 0 ? 8 : 0);
        TextView dateView = callViewHolder.dateView;
        long date = callItem.date;
        dateView.setText(DateFormatter.INSTANCE.format(date));
        // Listeners are recreated on every bind so a recycled holder acts on the item it now
        // shows, not on an earlier one.
        view.setOnClickListener(new ClickHandler(owner, 14, callItem));
        view.setOnLongClickListener(new LongClickMenuListener(callViewHolder, 4, callItem));
        // The info button gets the display name worked out above, which may be the formatted
        // number.
        callViewHolder.infoButton.setOnClickListener(new ConversationActionClickListener(callViewHolder, callItem, name, 5));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 0 inflates the section-header layout; any other type gets a call row.
        if (viewType == 0) {
            View inflate = inflater.inflate(R.layout.item_section_header, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
            return new HeaderViewHolder(inflate);
        }
        View inflate2 = inflater.inflate(R.layout.item_call_history, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate2, "inflate(...)");
        return new CallViewHolder(this, inflate2);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Cancelling the scope's Job ends every coroutine still running in it once the
        // RecyclerView lets go of the adapter.
        CoroutineScopeKt.cancel(this.scope, null);
    }
}
