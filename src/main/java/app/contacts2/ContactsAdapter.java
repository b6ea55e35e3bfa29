/*
 * Shows Contact rows through a ListAdapter. Its diff callback matches rows by contact id and
 * redraws a row only when the name, photo, index label or first phone changed. Binding shows the
 * section label only on the first row of each run of equal labels. It also sends a tap to onOpen
 * and a long press to a LongClickMenuListener for the contact.
 */
package app.contacts2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import java.util.Objects;

import app.callfilter.LongClickMenuListener;
import functions.Converter;
import net.quanotor.messages.R;

/**
 * The contacts list. A tap opens the contact; a long press opens its action menu, whose entries
 * come back through onCall, onSms and onDelete. The section letter shows on the first row of each
 * section.
 */
public final class ContactsAdapter extends ListAdapter<Contact, ContactViewHolder> {
    public final Converter onOpen;
    public final Converter onCall;
    public final Converter onSms;
    public final Converter onDelete;

    public ContactsAdapter(Converter onOpen, Converter onCall, Converter onSms, Converter onDelete) {
        super(new DiffUtil.ItemCallback<Contact>() {
            @Override
            public boolean areItemsTheSame(@NonNull Contact a, @NonNull Contact b) {
                // The same id means the same row, so a renamed contact is updated in place rather
                // than removed and added again.
                return a.id == b.id;
            }

            @Override
            public boolean areContentsTheSame(@NonNull Contact a, @NonNull Contact b) {
                // Only the shown fields and the first phone count. A change to a later phone
                // number is not a content change, so that row is not rebound.
                return Objects.equals(a.name, b.name) && Objects.equals(a.photoUri, b.photoUri)
                        && Objects.equals(a.indexLabel, b.indexLabel) && Objects.equals(a.primaryPhone(), b.primaryPhone());
            }
        });
        this.onOpen = onOpen;
        this.onCall = onCall;
        this.onSms = onSms;
        this.onDelete = onDelete;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        Contact contact = getItem(position);
        // For example, labels A, A, B show the letter on rows 0 and 2 and empty text on row 1. The
        // empty text also clears any letter left on a recycled row.
        boolean sectionStart = position == 0 || !Objects.equals(getItem(position - 1).indexLabel, contact.indexLabel);
        holder.section.setText(sectionStart ? contact.indexLabel : "");
        holder.name.setText(contact.name);
        holder.avatar.bind(contact.name, contact.name, contact.photoUri);
        // The listeners capture this contact, so they are set again on every bind to match the
        // row's current item.
        holder.itemView.setOnClickListener(v -> onOpen.convert(contact));
        holder.itemView.setOnLongClickListener(new LongClickMenuListener(holder, 3, contact));
    }
}
