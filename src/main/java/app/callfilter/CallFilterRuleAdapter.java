/*
 * Renders stored call filter rules as list rows, each with a display title, a subtitle of details,
 * the creation date and an avatar. Rules are compared with mode 0 of the shared diff callback. A
 * long press goes to a listener built with this adapter and the rule, and a tap goes to a click
 * handler built the same way.
 */
package app.callfilter;

import kotlin.collections.CollectionsKt;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import app.calls.ContactInfo;
import app.calls.ContactLookup;
import app.calls.Strings;
import net.quanotor.messages.entity.CallFilterRule;
import app.permission.SimUtils;
import app.tasks.ClickHandler;
import app.dates.DateFormatter;
import net.quanotor.messages.R;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public final class CallFilterRuleAdapter extends ListAdapter<Object, RecyclerView.ViewHolder> {
    public static final ListItemDiffCallback diffCallback = new ListItemDiffCallback(0);
    public final CallFilterAction listener;

    public CallFilterRuleAdapter(CallFilterAction callFilterAction) {
        super(diffCallback);
        this.listener = callFilterAction;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder threadViewHolder, int i) {
        ThreadViewHolder threadViewHolder2 = (ThreadViewHolder) threadViewHolder;
        Object item = getItem(i);
        Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");
        CallFilterRule rule = (CallFilterRule) item;
        CallFilterRuleAdapter owner = threadViewHolder2.owner;
        TextView textView = threadViewHolder2.titleText;
        threadViewHolder2.itemView.getContext();
        String str = rule.rawNumber;
        boolean z = rule.isPrefix;
        // Prefix rules keep their raw text; only full numbers are run through phone formatting.
        String str2 = z ? str : SimUtils.formatPhoneNumber(str);
        String str3 = rule.label;
        // A blank label, or one equal to the raw number, is dropped so the title does not merely
        // repeat the number.
        if (str3 == null || StringsKt.isBlank(str3) || str3.equals(str)) {
            str3 = null;
        }
        textView.setText(str3 == null ? str2 : str3);
        ArrayList arrayList = new ArrayList();
        // When the label takes the title, the number moves into the subtitle.
        if (str3 != null) {
            arrayList.add(str2);
        }
        if (z) {
            arrayList.add(Strings.getString("call_filter_prefix_label", R.string.call_filter_prefix_label));
        }
        int i2 = rule.source;
        threadViewHolder2.itemView.getContext();
        // Source 1 maps to the call log label, 2 to contacts, 3 to SMS and 4 to import; any other
        // value, 0 included, is labelled manual.
        String strE = i2 != 1 ? i2 != 2 ? i2 != 3 ? i2 != 4 ? Strings.getString("call_filter_source_label_manual", R.string.call_filter_source_label_manual) : Strings.getString("call_filter_source_label_import", R.string.call_filter_source_label_import) : Strings.getString("call_filter_source_label_sms", R.string.call_filter_source_label_sms) : Strings.getString("call_filter_source_label_contacts", R.string.call_filter_source_label_contacts) : Strings.getString("call_filter_source_label_call_log", R.string.call_filter_source_label_call_log);
        Intrinsics.checkNotNullExpressionValue(strE, "getString(...)");
        arrayList.add(strE);
        threadViewHolder2.subtitleText.setText(CollectionsKt.joinToString(arrayList, " · ", "", "", -1, "...", null));
        threadViewHolder2.dateText.setText(DateFormatter.format(rule.createdAt));
        String str4 = null;
        // Photos are looked up only for full numbers; prefix rules and numbers with no contact
        // found pass a null photo.
        if (!z) {
            ContactInfo contactInfoPeek = ContactLookup.peek(str);
            str4 = contactInfoPeek != null ? contactInfoPeek.photoUri : null;
        }
        // The avatar gets the text already shown as the title, whether that is the label or the
        // number.
        threadViewHolder2.avatar.bind(textView.getText().toString(), str, str4);
        threadViewHolder2.itemView.setOnLongClickListener(new LongClickMenuListener(owner, 0, rule));
        threadViewHolder2.itemView.setOnClickListener(new ClickHandler(owner, 1, rule));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View viewInflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_call_filter_rule, viewGroup, false);
        Intrinsics.checkNotNull(viewInflate);
        return new ThreadViewHolder(this, viewInflate);
    }
}
