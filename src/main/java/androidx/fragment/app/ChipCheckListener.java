/*
 * Switches a ConnectJournalActivity between its two tabs whenever the checked chips change.
 */
package androidx.fragment.app;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

import net.quanotor.messages.R;
import net.quanotor.messages.connect.ui.ConnectJournalActivity;

/**
 * Chip-group listener of the first commit's merged lambda (written from its caller): variant 9
 * switches ConnectJournalActivity between its messages and log tabs.
 */
public final class ChipCheckListener implements ChipGroup.OnCheckedStateChangeListener {
    public final int variant;
    /**
     * Must be a ConnectJournalActivity, or the cast in onCheckedChanged throws ClassCastException.
     */
    public final Object target;

    public ChipCheckListener(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public void onCheckedChanged(ChipGroup group, List<Integer> checkedIds) {
        ConnectJournalActivity activity = (ConnectJournalActivity) target;
        // The log tab shows only while the journalLog chip is checked, so an empty selection falls
        // back to the other tab; the flag is set before refreshContent so the redraw reads it.
        activity.showLog = checkedIds.contains(R.id.journalLog);
        activity.refreshContent();
    }
}
