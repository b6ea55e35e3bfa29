/*
 * Holds the conversation screen's views as final fields, set once by the constructor: the message
 * list, the text input, the send button, the spinner and the empty-state panel.
 */
package databinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

/** Views of layout/activity_conversation_detail (bound by ConversationDetailActivity.onCreate). */
public final class ConversationDetailBinding {
    public final CoordinatorLayout root;
    public final ImageButton buttonSend;
    public final LinearLayout chatEmptyState;
    public final EditText editTextMessage;
    public final LinearLayout messagePanel;
    public final RecyclerView recyclerViewMessages;
    public final Spinner spinner;
    public final MaterialToolbar toolbar;

    /**
     * Every parameter has a distinct type except chatEmptyState and messagePanel, which are both
     * LinearLayouts. That pair is the one a call site can swap without a compile error, and
     * nothing is checked for null.
     */
    public ConversationDetailBinding(CoordinatorLayout root, ImageButton buttonSend, LinearLayout chatEmptyState,
            EditText editTextMessage, LinearLayout messagePanel, RecyclerView recyclerViewMessages, Spinner spinner,
            MaterialToolbar toolbar) {
        this.root = root;
        this.buttonSend = buttonSend;
        this.chatEmptyState = chatEmptyState;
        this.editTextMessage = editTextMessage;
        this.messagePanel = messagePanel;
        this.recyclerViewMessages = recyclerViewMessages;
        this.spinner = spinner;
        this.toolbar = toolbar;
    }
}
