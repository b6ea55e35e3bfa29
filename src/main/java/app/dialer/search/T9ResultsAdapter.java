/*
 * Binds T9 suggestion snapshots to rows. onCreateViewHolder inflates the row layout and passes the
 * three callbacks to each new view holder. onBindViewHolder stores the snapshot in the holder,
 * binds the avatar, and sets the name and phone text with the highlight on only one of them.
 * Diffing of submitted lists is left to the shared callback.
 */
package app.dialer.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callfilter.ListItemDiffCallback;
import kotlin.jvm.internal.Intrinsics;
import app.calls.ContactEntry;
import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.color.MaterialColors;
import kotlin.jvm.functions.Function1;

/**
 * Adapter for the T9 suggestion dropdown.
 *
 * <p>Each view holder binds one {@link AccountSnapshot} and highlights its [highlightStart, highlightEnd)
 * range in the field named by {@link AccountSnapshot#matchSource}; the other field is set to plain text.
 */
public final class T9ResultsAdapter extends ListAdapter {

    /**
     * One diff callback instance is shared by every adapter.
     */
    public static final ListItemDiffCallback DIFF_CALLBACK = new ListItemDiffCallback(5);
    public final Function1 onTap;
    public final Function1 onLongPress;
    public final Function1 onQuickCall;

    public T9ResultsAdapter(Function1 onTap, Function1 onLongPress, Function1 onQuickCall) {
        super(DIFF_CALLBACK);

        this.onTap = onTap;
        this.onLongPress = onLongPress;
        this.onQuickCall = onQuickCall;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SuggestionViewHolder viewHolder = (SuggestionViewHolder) holder;

        // Items must be AccountSnapshot values; any other item type fails the cast below.
        Object item = getItem(position);

        Intrinsics.checkNotNullExpressionValue(item, "getItem(...)");

        AccountSnapshot result = (AccountSnapshot) item;

        int highlightEnd = result.highlightEnd;
        int highlightStart = result.highlightStart;

        // Storing the snapshot lets the holder's click listeners report this row's data after the
        // holder is reused.
        viewHolder.selected = result;

        ContactEntry contact = result.contact;

        AvatarView avatarView = viewHolder.avatarView;

        String name = contact.name;
        String phone = contact.phone;

        avatarView.bind(name, phone, contact.photoUri);

        // Resolved from the row's theme on every bind, so the highlight follows the current
        // colorPrimary.
        int primaryColor = MaterialColors.getColor(viewHolder.itemView, R.attr.colorPrimary);

        TextView nameView = viewHolder.nameTextView;
        MatchSource source = result.matchSource;

        // Only the field named by matchSource gets a span. For example, PHONE with 0..3 on
        // "5551234" colors "555" and leaves the name plain.
        nameView.setText(source == MatchSource.NAME
                ? SuggestionViewHolder.highlightMatch(name, highlightStart, highlightEnd, primaryColor)
                : name);

        TextView phoneView = viewHolder.phoneTextView;

        phoneView.setText(source == MatchSource.PHONE ? SuggestionViewHolder.highlightMatch(phone, highlightStart, highlightEnd, primaryColor) : phone);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = inflater.inflate(R.layout.item_dialer_suggestion, parent, false);

        Intrinsics.checkNotNull(itemView);

        return new SuggestionViewHolder(itemView, onTap, onLongPress, onQuickCall);
    }
}
