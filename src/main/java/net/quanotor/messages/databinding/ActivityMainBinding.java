/*
 * Holds the main layout's root, ongoing-call banner, banner number text and toolbar as final
 * fields, set once by the constructor so callers can reach them without looking them up again.
 */
package net.quanotor.messages.databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

/**
 * View binding of activity_main (MainActivity binds the views itself and keeps them here).
 */
public final class ActivityMainBinding {
    public final ConstraintLayout root;
    public final MaterialCardView ongoingCallBanner;
    public final TextView ongoingCallBannerNumber;
    public final MaterialToolbar toolbar;

    /**
     * The views are stored as passed, with no null check, so the caller must have found every one
     * of them.
     */
    public ActivityMainBinding(ConstraintLayout root, MaterialCardView ongoingCallBanner,
            TextView ongoingCallBannerNumber, MaterialToolbar toolbar) {
        this.root = root;
        this.ongoingCallBanner = ongoingCallBanner;
        this.ongoingCallBannerNumber = ongoingCallBannerNumber;
        this.toolbar = toolbar;
    }
}
