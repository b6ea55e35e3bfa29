package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import net.quanotor.messages.R;

/** Views of layout/connect_journal_row: one line of the Connect journal and of the tab's recent log. */
public final class CallLogRow {
    public final LinearLayout root;
    public final TextView messageText;

    private CallLogRow(View root) {
        this.root = (LinearLayout) root;
        this.messageText = ViewBindings.findChildViewById(root, R.id.messageText);
    }

    public static CallLogRow inflate(LayoutInflater inflater, ViewGroup parent) {
        return new CallLogRow(inflater.inflate(R.layout.connect_journal_row, parent, false));
    }
}
