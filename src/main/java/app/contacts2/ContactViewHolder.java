/*
 * Finds the section, avatar and name views once, when the row view is created, so binding only
 * sets their contents. It also keeps the adapter that created the row.
 */
package app.contacts2;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;

/**
 * One row of the contacts list.
 */
public final class ContactViewHolder extends RecyclerView.ViewHolder {
    public final ContactsAdapter adapter;
    public final TextView section;
    public final AvatarView avatar;
    public final TextView name;

    public ContactViewHolder(View itemView, ContactsAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.section = itemView.findViewById(R.id.contactSection);
        this.avatar = itemView.findViewById(R.id.contactAvatar);
        this.name = itemView.findViewById(R.id.contactName);
    }
}
