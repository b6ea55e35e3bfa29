/*
 * Holds the journal screen's views as final fields, filled positionally by the constructor with no
 * null checks.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;

/** Views of layout/activity_connect_journal, in the order ConnectJournalActivity passes them. */
public final class ConnectJournalBinding {
    public final LinearLayout root;
    public final TextView empty;
    public final ChipGroup journalChips;
    public final RecyclerView list;
    public final LinearLayout content;
    public final MaterialCardView summaryCard;
    public final TextView summaryContact;
    public final TextView summaryState;
    public final MaterialToolbar toolbar;

    /**
     * empty, summaryContact and summaryState are all TextViews, and root and content are both
     * LinearLayouts. The compiler cannot catch two of these passed in swapped order, so callers
     * must match this parameter sequence exactly.
     */
    public ConnectJournalBinding(LinearLayout root, TextView empty, ChipGroup journalChips, RecyclerView list,
            LinearLayout content, MaterialCardView summaryCard, TextView summaryContact, TextView summaryState,
            MaterialToolbar toolbar) {
        this.root = root;
        this.empty = empty;
        this.journalChips = journalChips;
        this.list = list;
        this.content = content;
        this.summaryCard = summaryCard;
        this.summaryContact = summaryContact;
        this.summaryState = summaryState;
        this.toolbar = toolbar;
    }
}
