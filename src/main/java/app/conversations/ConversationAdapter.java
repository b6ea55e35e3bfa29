/*
 * RecyclerView list adapter that binds PhoneAccountItem conversations to rows and sets each row's
 * tap, long-press and info-button handlers. For each row it chooses a title in this order: the
 * item's name, otherwise a cached CNAP name, otherwise the bare number. It then decides whether to
 * show a CNAP subtitle and the formatted number, and styles unread rows with bold text and a count
 * badge. The Ref holding the title is shared with the long-press and info listeners, so they use
 * the same name the row shows.
 */
package app.conversations;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.callfilter.ListItemDiffCallback;
import app.calls.CnapCache;
import functions.Converter;
import app.tasks.ClickHandler;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import net.quanotor.messages.R;
import app.permission.SimUtils;
import com.google.android.material.color.MaterialColors;
import kotlin.text.StringsKt;

public final class ConversationAdapter extends ListAdapter {
    public static final ListItemDiffCallback DIFF_CALLBACK = new ListItemDiffCallback(3);
    public final ConversationClickListener listener;
    public final Converter scope;

    public ConversationAdapter(ConversationClickListener listener, Converter scope) {
        super(DIFF_CALLBACK);
        this.listener = listener;
        this.scope = scope;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ConversationViewHolder holder1 = (ConversationViewHolder) holder;

        TextView phoneText = holder1.phoneText;
        TextView cnapText = holder1.cnapText;
        TextView unreadCountText = holder1.unreadCountText;
        TextView contactNameText = holder1.contactNameText;
        View itemView = holder1.itemView;
        TextView lastMessageText = holder1.lastMessageText;

        PhoneAccountItem it = (PhoneAccountItem) getItem(position);
        Ref.ObjectRef displayName = new Ref.ObjectRef();
        // Despite the variable name, this starts as the item's name and becomes the number when
        // that name is blank.
        String email = it.name;
        String phoneNumber = it.number;
        int unreadCount = it.unreadCount;

        if (StringsKt.isBlank(email)) {
            email = phoneNumber;
        }
        displayName.element = email;

        // True when the row has no usable name and the title would be the raw number.
        boolean isEmail = email.equals(phoneNumber);

        var cnapName = CnapCache.lookupName(phoneNumber);
        final String secondaryText;
        // A cached CNAP name replaces a bare-number title. When a real name exists, the CNAP name
        // appears as a subtitle only if it differs ignoring case; for example, the name "Anna"
        // with the CNAP "ANNA" shows no subtitle.
        if (cnapName != null) {
            if (isEmail) {
                displayName.element = cnapName;
                secondaryText = null;
            } else {
                final String currentName = (String) displayName.element;
                if (cnapName.equalsIgnoreCase(currentName)) {
                    secondaryText = null;
                } else {
                    secondaryText = cnapName;
                }
            }
        } else {
            secondaryText = null;
        }

        // The number line appears only when the title is not already the number and the number is
        // not blank. So when a CNAP name replaced the number, the row shows both.
        boolean showPhone = !Intrinsics.areEqual(displayName.element, phoneNumber) && !StringsKt.isBlank(phoneNumber);

        holder1.avatarView.bind((String) displayName.element, phoneNumber, it.photoUri);
        contactNameText.setText((CharSequence) displayName.element);

        if (secondaryText != null) {
            cnapText.setVisibility(View.VISIBLE);
            cnapText.setText(secondaryText);
        } else {
            cnapText.setVisibility(View.GONE);
        }

        if (showPhone) {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(SimUtils.formatPhoneNumber(phoneNumber));
        } else {
            phoneText.setVisibility(View.GONE);
        }

        lastMessageText.setText(it.preview);
        holder1.dateText.setText(it.date);

        // Both branches set the typeface and preview color. RecyclerView reuses holders, so a row
        // that was bold before must be reset when it binds a read item.
        if (unreadCount > 0) {
            unreadCountText.setVisibility(View.VISIBLE);
            unreadCountText.setText(String.valueOf(unreadCount));

            // Keeps the current typeface family and only adds bold.
            contactNameText.setTypeface(contactNameText.getTypeface(), Typeface.BOLD);
            lastMessageText.setTypeface(lastMessageText.getTypeface(), Typeface.BOLD);
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");

            int onSurfaceColor = MaterialColors.getColor(itemView, R.attr.colorOnSurface);
            lastMessageText.setTextColor(onSurfaceColor);
        } else {
            unreadCountText.setVisibility(View.GONE);
            contactNameText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
            lastMessageText.setTypeface(Typeface.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(itemView, "itemView");

            int onSurfaceVariant = MaterialColors.getColor(itemView, R.attr.colorOnSurfaceVariant);
            lastMessageText.setTextColor(onSurfaceVariant);
        }

        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        // The name color is colorOnSurface whether the row is read or unread.
        int surfaceColor = MaterialColors.getColor(itemView, R.attr.colorOnSurface);
        contactNameText.setTextColor(surfaceColor);

        unreadCountText.setBackgroundTintList(null);

        // Visibility 0 is VISIBLE. For read rows this applies colorOnSurfaceVariant a second time,
        // so the preview color still follows the badge state.
        if (unreadCountText.getVisibility() != 0) {
            int onSurfaceVariant2 = MaterialColors.getColor(itemView, R.attr.colorOnSurfaceVariant);
            lastMessageText.setTextColor(onSurfaceVariant2);
        }

        // Listeners are replaced on every bind, so a reused row never acts on its previous item.
        itemView.setOnClickListener(new ClickHandler(this, 4, it));

        itemView.setOnLongClickListener(new ConversationLongClickListener(this, holder1, it, displayName));

        ImageButton infoButton = holder1.infoButton;
        // Branch 0 of ConversationActionClickListener opens the caller-ID screen with this row's
        // name Ref.
        var infoClickListener = new ConversationActionClickListener(holder1, it, displayName, 0);
        infoButton.setOnClickListener(infoClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_conversation, viewGroup, false);
        Intrinsics.checkNotNull(view);
        return new ConversationViewHolder(view);
    }
}
