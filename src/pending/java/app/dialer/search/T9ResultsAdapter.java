package app.dialer.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import aa.h;
import app.calls.ContactEntry;
import app.callfilter.ListItemDiffCallback;
import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;
import p7.t1_2;
import t1.d0_2;
import t1.i1_2;
import functions.l_2;

/**
 * Adapter for the T9 suggestion dropdown.
 *
 * <p>Each view holder binds one {@link AccountSnapshot} and highlights its [highlightStart, highlightEnd)
 * range in the field named by {@link AccountSnapshot#matchSource}; the other field is set to plain text.
 */
public final class T9ResultsAdapter extends d0_2 {

    public static final ListItemDiffCallback DIFF_CALLBACK = new ListItemDiffCallback(5);
    public final l_2 onTap;
    public final l_2 onLongPress;
    public final l_2 onQuickCall;

    public T9ResultsAdapter(l_2 onTap, l_2 onLongPress, l_2 onQuickCall) {
        super(DIFF_CALLBACK);

        this.onTap = onTap;
        this.onLongPress = onLongPress;
        this.onQuickCall = onQuickCall;
    }

    @Override
    public final void d(i1_2 holder, int position) {

        SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;

        Object item = g(position);

        h.d(item, "getItem(...)");

        AccountSnapshot result = (AccountSnapshot) item;

        int highlightEnd = result.highlightEnd;
        int highlightStart = result.highlightStart;

        // Set this before the views are filled, so the click handlers use this row's item after
        // recycling.
        viewHolder.selected = result;

        ContactEntry contact = result.contact;

        AvatarView avatarView = viewHolder.avatarView;

        String name = contact.name;
        String phone = contact.phone;

        avatarView.bind(name, phone, contact.photoUri);

        // The color is resolved on each bind from the theme attribute colorPrimary.
        int primaryColor = t1_2.l(viewHolder.a, R.attr.colorPrimary);

        TextView nameView = viewHolder.nameTextView;
        MatchSource source = result.matchSource;

        // Both text fields are set on every bind, so a recycled row never keeps an old highlight
        // in the other field.
        nameView.setText(source == MatchSource.NAME
                ? SuggestionViewHolder.highlightMatch(name, highlightStart, highlightEnd, primaryColor)
                : name);

        TextView phoneView = viewHolder.phoneTextView;

        // The highlight indices apply to the phone string as stored, including any non-digit
        // characters.
        phoneView.setText(source == MatchSource.PHONE ? SuggestionViewHolder.highlightMatch(phone, highlightStart, highlightEnd, primaryColor) : phone);
    }

    @Override
    public final i1_2 e(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because the RecyclerView attaches the row itself. Passing the
        // parent still supplies its layout params.
        View itemView = inflater.inflate(R.layout.item_dialer_suggestion, parent, false);

        h.b(itemView);

        return new SuggestionViewHolder(itemView, onTap, onLongPress, onQuickCall);
    }
}
