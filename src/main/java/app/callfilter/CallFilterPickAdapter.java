/*
 * Shows call log entries as checkable rows for picking numbers into a filter list. Rows are
 * PickItem values compared by a shared diff callback. Each bind derives a title, a subtitle and
 * the checked state from the item and from the selection set given to the constructor. A change to
 * that set therefore shows only once a row is rebound. Row taps go to a click handler built with
 * this adapter and the item.
 */
package app.callfilter;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.calls.Strings;
import app.permission.SimUtils;
import app.tasks.ClickHandler;
import app.dates.DateFormatter;
import net.quanotor.messages.R;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class CallFilterPickAdapter extends ListAdapter<Object, RecyclerView.ViewHolder> {
    /**
     * Shared by every instance and built with mode 1; the rule adapter uses mode 0.
     */
    public static final ListItemDiffCallback diffCallback = new ListItemDiffCallback(1);
    public final ActionFunction listener;
    /**
     * Keys of the checked rows, held by reference rather than copied, and read on every bind.
     */
    public final Set<String> selectedKeys;

    public CallFilterPickAdapter(LinkedHashSet<String> linkedHashSet, ActionFunction actionFunction) {
        super(diffCallback);
        Intrinsics.checkNotNullParameter(linkedHashSet, "selected");
        this.selectedKeys = linkedHashSet;
        this.listener = actionFunction;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder pickViewHolder, int i) {
        String str;
        PickViewHolder pickViewHolder2 = (PickViewHolder) pickViewHolder;
        Object item = getItem(i);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
        PickItem pickItem = (PickItem) item;
        CallFilterPickAdapter owner = pickViewHolder2.owner;
        int i2 = pickItem.type;
        pickViewHolder2.itemView.getContext();
        String str2 = pickItem.number;
        String strFormatPhoneNumber = SimUtils.formatPhoneNumber(str2);
        String str3 = pickItem.name;
        // Uses the name when the item has one, else the formatted number; this value feeds both
        // the title and the avatar.
        String str4 = str3 != null ? str3 : strFormatPhoneNumber;
        pickViewHolder2.titleText.setText(str4);
        pickViewHolder2.avatar.bind(str4, str2, pickItem.photoUri);
        pickViewHolder2.avatar.setCallTypeBadge(i2);
        // Type 3 reads as missed, 5 as rejected and 6 as blocked; any other value falls back to
        // the incoming label.
        if (i2 != 3) {
            if (i2 != 5) {
                if (i2 != 6) {
                    String strE2 = Strings.getString("call_type_incoming", R.string.call_type_incoming);
                    Intrinsics.checkNotNullExpressionValue(strE2, "getString(...)");
                    str = strE2;
                } else {
                    String strE3 = Strings.getString("call_type_blocked", R.string.call_type_blocked);
                    Intrinsics.checkNotNullExpressionValue(strE3, "getString(...)");
                    str = strE3;
                }
            } else {
                String strE4 = Strings.getString("call_type_rejected", R.string.call_type_rejected);
                Intrinsics.checkNotNullExpressionValue(strE4, "getString(...)");
                str = strE4;
            }
        } else {
            String strE5 = Strings.getString("call_type_missed", R.string.call_type_missed);
            Intrinsics.checkNotNullExpressionValue(strE5, "getString(...)");
            str = strE5;
        }
        ArrayList arrayList = new ArrayList();
        // The number joins the subtitle only when the title already shows a name, so it is not
        // shown twice.
        if (str3 != null) {
            arrayList.add(strFormatPhoneNumber);
        }
        arrayList.add(str);
        arrayList.add(DateFormatter.format(pickItem.date));
        // Parts are joined with a middle dot, as in "number · Missed · date"; a limit of -1 means
        // nothing is truncated.
        pickViewHolder2.subtitleText.setText(CollectionsKt.joinToString(arrayList, " · ", "", "", -1, "...", null));
        // The checked state comes from the key set, not the item, so a row keeps its state across
        // list updates.
        pickViewHolder2.checkBox.setChecked(owner.selectedKeys.contains(pickItem.key));
        pickViewHolder2.itemView.setOnClickListener(new ClickHandler(owner, 2, pickItem));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching; RecyclerView attaches the row itself.
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_call_filter_pick, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(viewInflate, "inflate(...)");
        return new PickViewHolder(this, viewInflate);
    }
}
