package binding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.quanotor.messages.ui.common.AlphabetIndexView;

/**
 * Views of layout/fragment_contacts, filled by ContactsFragment.onCreateView.
 */
public final class ContactsBinding {
    public FloatingActionButton addContactFab;
    public AlphabetIndexView alphabetIndex;
    public RecyclerView contactsRecyclerView;
    public LinearLayout emptyState;
    public MaterialButton emptyStateAction;
    public TextView emptyStateHint;
    public TextView emptyStateTitle;
    public TextView indexBubble;
    public ProgressBar progressBar;
    public TextView searchEmptyState;
}
