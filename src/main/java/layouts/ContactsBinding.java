/*
 * Binds one content view that two layouts share. bind first checks that the list exists; the
 * private constructor then looks up every other view by id and keeps whatever it finds. Only
 * recyclerView is guaranteed. Any other field is null when the inflated layout lacks that id, so
 * callers must null-check before using it.
 */
package layouts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import net.quanotor.messages.R;

/**
 * Views of the SMS list content (layout/sms_content_main for the SMS tab, layout/sms_activity_content
 * for SMSMainActivity); a view the layout does not have is null.
 */
public final class ContactsBinding {
    public final View root;
    public final MaterialCardView warningCard;
    public final MaterialCardView infoCard;
    public final RecyclerView recyclerView;
    public final MaterialButton retryButton;
    public final MaterialButton actionButton;
    public final LinearLayout emptyLayout;
    public final LinearLayout emptyView;
    public final LinearLayout noPermissionLayout;
    public final TextView emptyText;
    public final TextView titleText;
    public final TextView bodyText;
    public final TextView detailsText;

    private ContactsBinding(View root) {
        this.root = root;
        // findChildViewById returns null for an absent id instead of throwing, which is what lets
        // one class serve both layouts.
        this.warningCard = ViewBindings.findChildViewById(root, R.id.warningCard);
        this.infoCard = ViewBindings.findChildViewById(root, R.id.infoCard);
        this.recyclerView = ViewBindings.findChildViewById(root, R.id.recyclerView);
        this.retryButton = ViewBindings.findChildViewById(root, R.id.retryButton);
        this.actionButton = ViewBindings.findChildViewById(root, R.id.actionButton);
        this.emptyLayout = ViewBindings.findChildViewById(root, R.id.emptyLayout);
        this.emptyView = ViewBindings.findChildViewById(root, R.id.emptyView);
        this.noPermissionLayout = ViewBindings.findChildViewById(root, R.id.noPermissionLayout);
        this.emptyText = ViewBindings.findChildViewById(root, R.id.emptyText);
        this.titleText = ViewBindings.findChildViewById(root, R.id.titleText);
        this.bodyText = ViewBindings.findChildViewById(root, R.id.bodyText);
        this.detailsText = ViewBindings.findChildViewById(root, R.id.detailsText);
    }

    public static ContactsBinding bind(View root) {
        // The list is checked before construction, so a wrong or incomplete view fails here with
        // the resource name. Without this check it would fail later, at the first use of the list.
        if (ViewBindings.findChildViewById(root, R.id.recyclerView) == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(R.id.recyclerView)));
        }
        return new ContactsBinding(root);
    }
}
