/*
 * A plain holder of the contact-detail views: the caller finds them once and passes them to the
 * constructor, which stores each in a final field, so the references never change afterwards.
 */
package search;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import net.quanotor.messages.ui.common.AvatarView;

/**
 * Views of layout/activity_contact_detail.
 */
public final class CallLogRow {
    public final AvatarView avatar;
    public final TextView contactName;
    public final LinearLayout emailsContainer;
    public final LinearLayout phonesContainer;
    public final LinearLayout container;
    public final MaterialToolbar toolbar;

    /**
     * The arguments are stored as given; none is checked for null here.
     */
    public CallLogRow(AvatarView avatar, TextView contactName, LinearLayout emailsContainer, LinearLayout phonesContainer,
                      LinearLayout container, MaterialToolbar toolbar, int kind) {
        this.avatar = avatar;
        this.contactName = contactName;
        this.emailsContainer = emailsContainer;
        this.phonesContainer = phonesContainer;
        this.container = container;
        this.toolbar = toolbar;
    }
}
