/*
 * Both toolbar actions start from the same text, built by the activity when the item is clicked.
 * The action field picks between copying that text to the clipboard and offering it through a
 * share chooser.
 */
package journalui;

import android.content.Intent;
import android.view.MenuItem;

import app.calls.Clipboard;
import app.calls.Strings;

import net.quanotor.messages.R;
import net.quanotor.messages.connect.ui.ConnectJournalActivity;

/** Toolbar actions of the Connect journal's log tab: 0 copies the log, 1 shares it. */
public final class MenuClickListener implements MenuItem.OnMenuItemClickListener {
    public final ConnectJournalActivity activity;
    public final int action;

    public MenuClickListener(ConnectJournalActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        String text = activity.buildShareText();
        // Any action other than 0 takes the share branch, so an unexpected number shares rather
        // than copies.
        if (action == 0) {
            Clipboard.copyText(activity, text,
                    Strings.getString("connect_ui_log_copied", R.string.connect_ui_log_copied));
        } else {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(send,
                    Strings.getString("connect_journal_share", R.string.connect_journal_share)));
        }
        // Returning true marks the click as handled, so the menu does not dispatch it further.
        return true;
    }
}
