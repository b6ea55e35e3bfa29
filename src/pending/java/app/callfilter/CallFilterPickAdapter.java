package app.callfilter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import app.calls.Strings;
import app.permission.SimUtils;
import app.tasks.ClickHandler;
import app.ui.DateFormats;
import net.quanotor.messages.R;

import t1.i1_2;

/**
 * Adapter for choosing call-log entries; selectedKeys is shared with the caller, so toggles
 * elsewhere show up on the next bind.
 */
public final class CallFilterPickAdapter extends t1.d0_2 {
    public static final ListItemDiffCallback diffCallback = new ListItemDiffCallback(1);
    public final ActionFunction listener;
    public final Set<String> selectedKeys;

    public CallFilterPickAdapter(LinkedHashSet<String> linkedHashSet, ActionFunction actionFunction) {
        super(diffCallback);
        aa.h.e(linkedHashSet, "selected");
        this.selectedKeys = linkedHashSet;
        this.listener = actionFunction;
    }

    @Override
    public final void d(i1_2 pickViewHolder, int i) {
        String str;
        PickViewHolder pickViewHolder2 = (PickViewHolder) pickViewHolder;
        Object item = g(i);
        aa.h.d(item, "getItem(...)");
        PickItem pickItem = (PickItem) item;
        CallFilterPickAdapter owner = pickViewHolder2.owner;
        int i2 = pickItem.type;
        pickViewHolder2.a.getContext();
        String str2 = pickItem.number;
        String strFormatPhoneNumber = SimUtils.formatPhoneNumber(str2);
        String str3 = pickItem.name;
        // Without a contact name the formatted number becomes the title, and the subtitle then
        // leaves it out.
        String str4 = str3 != null ? str3 : strFormatPhoneNumber;
        pickViewHolder2.titleText.setText(str4);
        pickViewHolder2.avatar.bind(str4, str2, pickItem.photoUri);
        pickViewHolder2.avatar.setCallTypeBadge(i2);
        // Type 3 is missed, 5 rejected, 6 blocked; every other type is labelled incoming.
        if (i2 != 3) {
            if (i2 != 5) {
                if (i2 != 6) {
                    String strE2 = Strings.get("call_type_incoming", R.string.call_type_incoming);
                    aa.h.d(strE2, "getString(...)");
                    str = strE2;
                } else {
                    String strE3 = Strings.get("call_type_blocked", R.string.call_type_blocked);
                    aa.h.d(strE3, "getString(...)");
                    str = strE3;
                }
            } else {
                String strE4 = Strings.get("call_type_rejected", R.string.call_type_rejected);
                aa.h.d(strE4, "getString(...)");
                str = strE4;
            }
        } else {
            String strE5 = Strings.get("call_type_missed", R.string.call_type_missed);
            aa.h.d(strE5, "getString(...)");
            str = strE5;
        }
        ArrayList arrayList = new ArrayList();
        if (str3 != null) {
            arrayList.add(strFormatPhoneNumber);
        }
        arrayList.add(str);
        arrayList.add(DateFormats.INSTANCE.format(pickItem.date));
        pickViewHolder2.subtitleText.setText(m9.j_2.Y(arrayList, " · ", null, null, null, 62));
        // The check state comes from selectedKeys at each bind, so a recycled row never keeps a
        // stale check.
        pickViewHolder2.checkBox.setChecked(owner.selectedKeys.contains(pickItem.key));
        pickViewHolder2.a.setOnClickListener(new ClickHandler(owner, 2, pickItem));
    }

    @Override
    public final i1_2 e(ViewGroup viewGroup, int i) {
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_call_filter_pick, viewGroup, false);
        aa.h.d(viewInflate, "inflate(...)");
        return new PickViewHolder(this, viewInflate);
    }
}
