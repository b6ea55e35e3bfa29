package binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import net.quanotor.messages.ui.common.AvatarView;

/** Views of activity_number_history (bound by RensaTixActivity.onCreate). */
public final class NumberHistoryBinding {
    public final CoordinatorLayout root;
    public final LinearLayout actionCall;
    public final LinearLayout actionContact;
    public final LinearLayout actionSms;
    public final LinearLayout actionTasks;
    public final AppBarLayout appBar;
    public final AvatarView avatarBig;
    public final TextView countsText;
    public final TextView emptyState;
    public final RecyclerView historyRecycler;
    public final TextView nameText;
    public final TextView numberText;
    public final MaterialToolbar toolbar;
    public final AvatarView toolbarAvatar;
    public final LinearLayout toolbarContent;
    public final TextView toolbarSubtitle;
    public final TextView toolbarTitle;

    public NumberHistoryBinding(CoordinatorLayout root, LinearLayout actionCall, LinearLayout actionContact,
            LinearLayout actionSms, LinearLayout actionTasks, AppBarLayout appBar, AvatarView avatarBig,
            TextView countsText, TextView emptyState, RecyclerView historyRecycler, TextView nameText,
            TextView numberText, MaterialToolbar toolbar, AvatarView toolbarAvatar, LinearLayout toolbarContent,
            TextView toolbarSubtitle, TextView toolbarTitle) {
        this.root = root;
        this.actionCall = actionCall;
        this.actionContact = actionContact;
        this.actionSms = actionSms;
        this.actionTasks = actionTasks;
        this.appBar = appBar;
        this.avatarBig = avatarBig;
        this.countsText = countsText;
        this.emptyState = emptyState;
        this.historyRecycler = historyRecycler;
        this.nameText = nameText;
        this.numberText = numberText;
        this.toolbar = toolbar;
        this.toolbarAvatar = toolbarAvatar;
        this.toolbarContent = toolbarContent;
        this.toolbarSubtitle = toolbarSubtitle;
        this.toolbarTitle = toolbarTitle;
    }
}
