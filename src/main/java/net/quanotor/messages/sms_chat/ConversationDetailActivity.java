/*
 * Shows one conversation for the address passed in the launching intent: onCreate binds the views,
 * works out a display name, starts the first message load through the presenter and sets up the
 * send button and SIM picker. Loaded pages come back through onMessagesLoaded, which checks
 * whether the list was scrolled to the bottom before it submits the new items. onResume refreshes
 * the messages on every resume except the first, publishes the open address in activeAddress and
 * dismisses notifications for that address. onPause and onDestroy undo this work: onPause
 * unregisters the observer and clears activeAddress, and onDestroy detaches the presenter and
 * cancels its job.
 */
package net.quanotor.messages.sms_chat;

import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.provider.CallLog;
import android.service.notification.StatusBarNotification;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.e_2;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.callfilter.ActionClickListener;
import app.callfilter.ActionFunction;

import app.calls.ContactInfo;
import app.calls.ContactLookup;
import app.calls.LocalizedMenuInflater;
import app.calls.SimCallHelper;
import app.calls.Strings;

import app.chat.ActionLambda;
import app.chat.ChangeObserver;
import app.chat.MessageAdapter;
import app.chat.ChatPresenter;
import app.chat.ConversationRunnable;
import app.chat.LayoutChangeListener;
import app.chat.MessageDeleteCoroutine;
import app.chat.ScrollListener;
import app.chat.SendClickListener;
import app.chat.SimSelectedListener;
import app.chat.SimSpinnerAdapter;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import databinding.ConversationDetailBinding;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;

import app.permission.SimUtils;

import regex.PhoneMatcher;

import app.reminder.SmsReminder;

import app.simdata.SimInfo;
import app.simdata.SimSummary;

import app.tasks.GenericDialogClickListener;
import app.tasks.MultiCallback;

import app.common.PermissionHelper;

public final class ConversationDetailActivity extends AppCompatActivity {
    public static final String TAG = "ConversationDetailActivity";
    /**
     * Set to phoneNumber in onResume and reset to null in onPause, so it is non-null only while
     * this screen is in the foreground. It is volatile so other threads see the latest value.
     */
    public static volatile String activeAddress;
    public RecyclerView recyclerView;
    public MessageAdapter messageAdapter;
    public LinearLayoutManager layoutManager;
    public ChatPresenter presenter;
    public ConversationDetailBinding binding;
    public boolean showCall;
    public boolean isLoading;
    public final int requestCode = 102;
    /**
     * Starts as an empty string, and onCreate replaces it with the intent's number or an empty
     * string, so it is never null.
     */
    public String phoneNumber = "";
    /**
     * Starts true and is replaced by the flag passed with each page that reaches onMessagesLoaded.
     */
    public boolean hasMore = true;
    public final int pageSize = 10;
    public final int loadMoreThreshold = 5;
    /**
     * Holds the resolved contact name, or null when the screen falls back to showing the bare
     * number.
     */
    public String contactName;
    /**
     * Starts true so the first onResume, which runs straight after onCreate has started the
     * initial load, does not load the same messages a second time.
     */
    public boolean skipResume = true;
    /**
     * This observer is registered on the call log in onResume only when showCall is set, and it is
     * unregistered in onPause.
     */
    public final ChangeObserver mObserver;
    public final PermissionHelper activityTracker;

    public ConversationDetailActivity() {
        // The observer is built with a handler on the main looper, so its callbacks are posted to
        // the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        mObserver = new ChangeObserver(this, handler, 0);
        activityTracker = new PermissionHelper(new e_2(1, this));
    }

    /**
     * Clears isLoading and stores hasMore for this page. It decides atBottom from the list as it
     * was before this submit, then diffs the built items in through the adapter, and the adapter
     * runs the callback once the new list is committed.
     */
    public final void onMessagesLoaded(List smsItems, boolean hasMore) {
        this.hasMore = hasMore;
        boolean atBottom = false;
        isLoading = false;
        // An empty adapter counts as being at the bottom, so the first page is handled the same
        // way as a list the user has already scrolled to the end.
        if (messageAdapter.getItemCount() != 0) {
            int lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            // The list counts as being at the bottom when the last fully visible row is within the
            // last two rows. For example, with 20 items, position 18 gives 18 >= 18, which is
            // true, while 17 is false. If no row is fully visible, the position is -1 and the
            // result is false.
            if (lastVisible >= messageAdapter.getItemCount() - 2) {
                atBottom = true;
            }
        } else {
            atBottom = true;
        }
        ConversationRunnable callback = new ConversationRunnable(this, smsItems, atBottom, 1);
        List list = messageAdapter.buildItems(smsItems);
        messageAdapter.submitList(list, callback);
    }

    /**
     * Shows exactly one of the empty-state panel and the message list.
     */
    public final void showEmptyState(boolean empty) {
        ((LinearLayout) binding.chatEmptyState).setVisibility(empty ? View.VISIBLE : View.GONE);
        ((RecyclerView) binding.recyclerViewMessages).setVisibility(!empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // Wraps the default inflater, so the menu inflation in onCreateOptionsMenu goes through
        // LocalizedMenuInflater.
        return new LocalizedMenuInflater(this, super.getMenuInflater());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Edge-to-edge is turned on before super.onCreate and before any content is set.
        EdgeToEdge.enable(this);
        super.onCreate(bundle);
        View view = getLayoutInflater().inflate(R.layout.activity_conversation_detail, null, false);
        // missingId is updated before each lookup. When a lookup returns null, the break leaves
        // the block with the id of that first absent view, and the exception at the end names it.
        int missingId = R.id.appBarLayout;
        bind:
        {
            if (ViewBindings.findChildViewById(view, R.id.appBarLayout) == null) {
                break bind;
            }
            missingId = R.id.buttonSend;
            ImageButton buttonSend = ViewBindings.findChildViewById(view, R.id.buttonSend);
            if (buttonSend == null) {
                break bind;
            }
            missingId = R.id.chatEmptyState;
            LinearLayout chatEmptyState = ViewBindings.findChildViewById(view, R.id.chatEmptyState);
            if (chatEmptyState == null) {
                break bind;
            }
            missingId = R.id.editTextMessage;
            EditText editTextMessage = ViewBindings.findChildViewById(view, R.id.editTextMessage);
            if (editTextMessage == null) {
                break bind;
            }
            // The inflated root must be a CoordinatorLayout; any other root type would throw a
            // ClassCastException here.
            CoordinatorLayout root = (CoordinatorLayout) view;
            missingId = R.id.messagePanel;
            LinearLayout messagePanel = ViewBindings.findChildViewById(view, R.id.messagePanel);
            if (messagePanel == null) {
                break bind;
            }
            missingId = R.id.recyclerViewMessages;
            RecyclerView recyclerViewMessages = ViewBindings.findChildViewById(view, R.id.recyclerViewMessages);
            if (recyclerViewMessages == null) {
                break bind;
            }
            missingId = R.id.spinner;
            Spinner spinner = ViewBindings.findChildViewById(view, R.id.spinner);
            if (spinner == null) {
                break bind;
            }
            missingId = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(view, R.id.toolbar);
            if (toolbar == null) {
                break bind;
            }
            missingId = R.id.toolbarAvatar;
            if (ViewBindings.findChildViewById(view, R.id.toolbarAvatar) == null) {
                break bind;
            }
            missingId = R.id.toolbarContent;
            if (ViewBindings.findChildViewById(view, R.id.toolbarContent) == null) {
                break bind;
            }
            missingId = R.id.toolbarSubtitle;
            if (ViewBindings.findChildViewById(view, R.id.toolbarSubtitle) == null) {
                break bind;
            }
            missingId = R.id.toolbarTitle;
            if (ViewBindings.findChildViewById(view, R.id.toolbarTitle) == null) {
                break bind;
            }

            // The binding holds only the views used later. The toolbar's child views are only
            // checked for here and are looked up again through the toolbar further down.
            binding = new ConversationDetailBinding(root, buttonSend, chatEmptyState, editTextMessage, messagePanel,
                    recyclerViewMessages, spinner, toolbar);
            setContentView(root);
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), new MultiCallback(9));
            presenter = new ChatPresenter(this);
            presenter.activity = this;
            // A missing extra becomes an empty string, so the later loops and isBlank checks never
            // receive null.
            String phone = getIntent().getStringExtra("phone_number");
            if (phone == null) {
                phone = "";
            }
            boolean showCallExtra = getIntent().getBooleanExtra("show_call", false);
            getIntent().getBooleanExtra("is_task", false);
            phoneNumber = phone;
            showCall = showCallExtra;
            String text = getIntent().getStringExtra("text_msg");
            if (text == null) {
                text = "";
            }
            ((EditText) binding.editTextMessage).setText(text);

            // The reply panel is hidden when the address contains letters.
            boolean hasLetter = false;
            // For example, a sender such as "Bank" hides the reply panel, while "+1 555-0100" has
            // no letters and keeps it visible.
            for (int i = 0; i < phone.length(); i++) {
                if (Character.isLetter(phone.charAt(i))) {
                    hasLetter = true;
                    break;
                }
            }
            ((LinearLayout) binding.messagePanel).setVisibility(hasLetter ? View.GONE : View.VISIBLE);

            setSupportActionBar((MaterialToolbar) binding.toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            // The default title is cleared and hidden because the toolbar shows its own avatar,
            // title and subtitle views.
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(null);
            }
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
            AvatarView avatarView = ((MaterialToolbar) binding.toolbar).findViewById(R.id.toolbarAvatar);
            TextView titleView = ((MaterialToolbar) binding.toolbar).findViewById(R.id.toolbarTitle);
            TextView subtitleView = ((MaterialToolbar) binding.toolbar).findViewById(R.id.toolbarSubtitle);
            // Looks up any cached contact data for this number; a null result leaves the intent's
            // name, if any, in place.
            ContactInfo contactInfo = ContactLookup.peek(phone);

            String contactName = getIntent().getStringExtra("contact_name");
            // A blank name from the intent is treated as no name at all.
            if (contactName != null && StringsKt.isBlank(contactName)) {
                contactName = null;
            }
            if (contactName != null) {
                // A contact name that is only the number itself is not shown as a name.
                StringBuilder nameDigits = new StringBuilder();
                // Spaces and hyphens are removed from both strings before comparing. For example,
                // the name "555-0100" and the number "555 0100" both become "5550100", so the name
                // is dropped.
                for (int i = 0; i < contactName.length(); i++) {
                    char c = contactName.charAt(i);
                    if (c != ' ' && c != '-') {
                        nameDigits.append(c);
                    }
                }
                StringBuilder phoneDigits = new StringBuilder();
                for (int i = 0; i < phone.length(); i++) {
                    char c = phone.charAt(i);
                    if (c != ' ' && c != '-') {
                        phoneDigits.append(c);
                    }
                }
                if (nameDigits.toString().equals(phoneDigits.toString())) {
                    contactName = null;
                }
            }
            // A non-blank name from the lookup takes priority over whatever name came from the
            // intent.
            if (contactInfo != null) {
                String lookupName = contactInfo.name;
                if (lookupName != null && !StringsKt.isBlank(lookupName)) {
                    contactName = lookupName;
                }
            }
            // When no name remains, the number is used as the title and no subtitle is shown.
            String displayName = contactName == null ? phone : contactName;
            this.contactName = contactName;
            String photoUri = contactInfo != null ? contactInfo.photoUri : null;
            avatarView.bind(displayName, phone, photoUri);
            titleView.setText(displayName);
            // The number appears as the subtitle only when a name fills the title and the number
            // itself is not blank.
            if (contactName != null && !StringsKt.isBlank(phone)) {
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(phone);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
            ((MaterialToolbar) binding.toolbar).findViewById(R.id.toolbarContent)
                    .setOnClickListener(new ActionClickListener(1, this));

            ChatPresenter chatPresenter = presenter;
            // This coroutine is launched in the presenter's scope with default start, so it is
            // scheduled at once and runs independently of the message load started below.
            BuildersKt.launch((CoroutineScope) chatPresenter.scope, EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, new MessageDeleteCoroutine(1, chatPresenter, phone, null));

            recyclerView = (RecyclerView) findViewById(R.id.recyclerViewMessages);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            // stackFromEnd makes the list fill from the bottom, so a short conversation sits next
            // to the input panel.
            manager.setStackFromEnd(true);
            layoutManager = manager;
            recyclerView.setLayoutManager(manager);
            ActionLambda longClickAction = new ActionLambda(0, this);
            ActionFunction clickAction = new ActionFunction(1, this);
            MessageAdapter adapter = messageAdapter = new MessageAdapter(clickAction, longClickAction);
            recyclerView.setAdapter(adapter);
            recyclerView.addOnLayoutChangeListener(new LayoutChangeListener(0, this));
            // The scroll listener is attached only for normal conversations. When show_call is
            // set, no scroll listener is added.
            if (!showCallExtra) {
                recyclerView.addOnScrollListener(new ScrollListener(0, this));
            }
            // Results come back through onMessagesLoaded, which is also where isLoading is
            // cleared.
            presenter.loadMessages(phone, showCallExtra);
            ((ImageButton) binding.buttonSend).setOnClickListener(new SendClickListener(this, phone, showCallExtra));

            SimSummary simSummary = SimUtils.getSimInfo();
            List sims = simSummary.simList;
            // With several SIMs, the first one is preselected and the spinner stays visible. With
            // one SIM, it is preselected and the spinner is hidden. With none, selectedSim is left
            // untouched and the spinner is hidden.
            if (sims.size() > 1) {
                presenter.selectedSim = (SimInfo) sims.get(0);
            } else {
                if (sims.size() == 1) {
                    presenter.selectedSim = (SimInfo) sims.get(0);
                }
                ((Spinner) binding.spinner).setVisibility(View.GONE);
            }
            SimSpinnerAdapter spinnerAdapter = new SimSpinnerAdapter(0, this, sims);
            ((Spinner) binding.spinner).setAdapter(spinnerAdapter);
            ((Spinner) binding.spinner).setOnItemSelectedListener(new SimSelectedListener(this, simSummary));
            return;
        }
        // This is reached only through a break above. getResourceName turns the recorded id into
        // its resource name for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat, menu);
        // Optional icons can only be switched on for a MenuBuilder; other Menu types keep their
        // default look.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        ChatPresenter chatPresenter = presenter;
        // Clearing the back reference stops the presenter from holding on to the destroyed
        // activity. Its job, if one exists, is cancelled next.
        chatPresenter.activity = null;
        Job job = (Job) chatPresenter.job;
        if (job != null) {
            job.cancel(null);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow simply closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        if (itemId == R.id.action_call) {
            SimCallHelper.placeCallOrPick(this, phoneNumber, null);
            return true;
        }
        if (itemId == R.id.action_delete_conversation) {
            // With a blank number, the click is consumed and no confirmation dialog is shown.
            if (StringsKt.isBlank(phoneNumber)) {
                return true;
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle(Strings.getString("delete_conversation_title", R.string.delete_conversation_title));
            builder.setMessage(Strings.getString("delete_conversation_message", R.string.delete_conversation_message));
            builder.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
            // The cancel button has a null listener, so it only dismisses the dialog. The delete
            // action runs only from this positive button.
            builder.setPositiveButton(Strings.getString("action_delete", R.string.action_delete),
                    new GenericDialogClickListener(1, this));
            builder.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Any throwable from unregistering is wrapped into a failure value that is then discarded,
        // so the rest of onPause always runs.
        try {
            getContentResolver().unregisterContentObserver(mObserver);
        } catch (Throwable throwable) {
            ResultKt.createFailure(throwable);
        }
        // This pairs with activityTracker.start in onResume.
        activityTracker.stop(this);
        activeAddress = null;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        boolean valid = SimUtils.isValidPhoneNumber(phoneNumber);
        MenuItem menuItem = menu.findItem(R.id.action_call);
        if (menuItem != null) {
            menuItem.setVisible(!valid && !StringsKt.isBlank(phoneNumber));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The first resume only clears the flag. Later resumes reload when a number is present.
        if (skipResume) {
            skipResume = false;
        } else if (phoneNumber.length() > 0) {
            presenter.refreshMessages(phoneNumber, showCall);
        }
        // The call log is watched, including descendant URIs, only when showCall is set. onPause
        // removes the registration, so this runs once per visible period.
        if (showCall) {
            try {
                getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mObserver);
            } catch (Throwable throwable) {
                ResultKt.createFailure(throwable);
            }
        }
        activityTracker.start(this);
        // This is set before the notification cleanup, while the screen becomes visible.
        activeAddress = phoneNumber;
        if (phoneNumber.length() > 0) {
            String address = phoneNumber;
            if (!StringsKt.isBlank(address)) {
                NotificationManager manager = null;
                Object systemService = getSystemService("notification");
                if (systemService instanceof NotificationManager) {
                    manager = (NotificationManager) systemService;
                }
                if (manager != null) {
                    // Dismiss the notifications that belong to this conversation.
                    try {
                        // The notification posted under the address's hash code as its id is
                        // cancelled first. The loop below then catches any others whose latest
                        // message comes from this address.
                        manager.cancel(address.hashCode());
                        StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
                        // For each active notification, only the last message of a MessagingStyle
                        // is checked. Its sender's key is compared with the address through
                        // SmsReminder.sameAddress, and a notification without a style, messages,
                        // sender or key is left alone.
                        for (StatusBarNotification notification : activeNotifications) {
                            NotificationCompat.MessagingStyle style = NotificationCompat.MessagingStyle
                                    .extractMessagingStyleFromNotification(notification.getNotification());
                            if (style != null) {
                                List messages = style.getMessages();
                                if (messages != null) {
                                    NotificationCompat.MessagingStyle.Message message =
                                            (NotificationCompat.MessagingStyle.Message) CollectionsKt.lastOrNull(messages);
                                    if (message != null) {
                                        Person person = message.getPerson();
                                        if (person != null) {
                                            String key = person.getKey();
                                            if (key != null && SmsReminder.sameAddress(key, address)) {
                                                manager.cancel(notification.getId());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure only logs a warning. The reminder cleanup below still runs.
                        Log.w("SmsReceiver", "cancelNotificationsFor failed: " + e.getMessage());
                    }
                    SmsReminder reminder = SmsReminder.INSTANCE;
                    if (!StringsKt.isBlank(address)) {
                        // Reminders that match this address are removed. This happens only when a
                        // NotificationManager was found, because it is nested inside that check.
                        reminder.removeMatching(new PhoneMatcher(address, 2));
                    }
                }
            }
        }
    }
}
