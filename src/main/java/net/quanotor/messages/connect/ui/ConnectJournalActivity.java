/*
 * Shows a journal screen with two tabs, picked from a chip group: a message list and a connection
 * log, both drawn in one RecyclerView whose adapter is swapped. onCreate binds the views by hand,
 * adds copy and share toolbar items, restores which tab was showing, starts a coroutine job that
 * loads data through the database DAO, then renders once. refreshContent pushes the messages and
 * logEntries lists into their adapters and, from showLog, sets the empty text, the log-only
 * summary card and the menu visibility. buildShareText turns the log into plain text under a
 * device header, and onSaveInstanceState keeps showLog across recreation.
 */
package net.quanotor.messages.connect.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.fragment.app.ChipCheckListener;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import app.tasks.MultiCallback;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.divider.MaterialDividerItemDecoration;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import databinding.ConnectJournalBinding;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import app.connect2.ConnectDao;
import app.connect2.ConnectLogEntry;

import app.connect.ui.ConnectJournalLoadJob;
import app.connect.ui.JournalAdapter;
import app.connect.ui.LogAdapter;
import journalui.MenuClickListener;

import app.callfilter.ActionClickListener;

import net.quanotor.messages.App;
import net.quanotor.messages.connect.data.ConnectDatabase;

import app.permission.SimUtils;

import app.calls.Strings;

import app.util.AppUtils;

import androidx.core.view.ViewCompat;
import java.util.HashMap;
import java.util.WeakHashMap;

public final class ConnectJournalActivity extends AppCompatActivity {
    public static final int INITIAL_VALUE = 0;
    /**
     * Null until onCreate builds it; every access first checks it and throws an
     * uninitialized-property exception if it is still unset.
     */
    public ConnectJournalBinding binding;
    /**
     * True means the log tab is active. It is restored from saved state under "show_log", or else
     * from the intent extra "log".
     */
    public boolean showLog;
    /**
     * Both menu items stay null until onCreate adds them to the toolbar, so refreshContent
     * null-checks them before changing visibility.
     */
    public MenuItem copyItem;
    public MenuItem shareItem;
    /**
     * These lists are swapped as whole instances. refreshContent compares them to the adapters'
     * lists by reference, so a list changed in place is not shown until a new instance is
     * assigned.
     */
    public List messages;
    public List logEntries;
    public final JournalAdapter messagesAdapter;
    public final LogAdapter logAdapter;

    /**
     * One shared empty list instance goes to both fields and both adapters. The first
     * refreshContent therefore finds identical references and skips both notifyDataSetChanged
     * calls.
     */
    public ConnectJournalActivity() {
        List empty = CollectionsKt.emptyList();
        messages = empty;
        logEntries = empty;
        JournalAdapter journalAdapter = new JournalAdapter();
        journalAdapter.items = empty;
        journalAdapter.phoneNames = MapsKt.emptyMap();
        messagesAdapter = journalAdapter;
        LogAdapter log = new LogAdapter();
        log.items = empty;
        logAdapter = log;
    }

    public final String buildShareText() {
        // Locale.US fixes the digits and separators whatever the device locale is; the time zone
        // is still the device default.
        DateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.US);
        String release = Build.VERSION.RELEASE;
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The header names the app build and the Android release, manufacturer and model, and it
        // always comes first in the shared text.
        Collection header = (Collection) CollectionsKt.listOf("Relaybox Connect 1.16 (17), Android "
                + release + ", " + manufacturer + " " + model);
        List entries = logEntries;
        Intrinsics.checkNotNullParameter(entries, "<this>");
        List reversed = CollectionsKt.asReversed(entries);
        // The line list is presized to the entry count, or to 10 when the size is not known.
        ArrayList lines = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(reversed, 10));
        Iterator iterator = reversed.iterator();

        // Walks the log from newest to oldest entry.
        while (true) {
            Iterator delegate = iterator;
            if (!delegate.hasNext()) {
                // A limit of -1 means no truncation, so the "..." marker is never added. For two
                // log entries the result is three lines joined by newlines: the header, then the
                // newer entry, then the older one.
                return CollectionsKt.joinToString(CollectionsKt.plus(header, lines), "\n", "", "", -1, "...", null);
            }
            ConnectLogEntry entry = (ConnectLogEntry) delegate.next();
            // Each line is the formatted timestamp, two spaces, then the entry text.
            lines.add(fmt.format(new Date(entry.timeMillis)) + "  " + entry.text);
        }
    }

    public final void refreshContent() {
        JournalAdapter messagesAdapter = this.messagesAdapter;
        LogAdapter logAdapter = this.logAdapter;
        RecyclerView.Adapter adapter;
        // The tab picks which adapter the shared RecyclerView should show.
        if (this.showLog) {
            adapter = logAdapter;
        } else {
            adapter = messagesAdapter;
        }

        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The adapter is set only when it differs from the current one, so a refresh that keeps
        // the same tab does not reattach the same adapter.
        if (((RecyclerView) this.binding.list).getAdapter() != adapter) {
            if (this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((RecyclerView) this.binding.list).setAdapter(adapter);
        }

        List messageList = this.messages;
        messagesAdapter.getClass();
        Intrinsics.checkNotNullParameter(messageList, "list");
        // The adapter is replaced and notified only when a different list instance arrives, so
        // repeated refreshes with unchanged lists redraw nothing.
        if (messageList != messagesAdapter.items) {
            messagesAdapter.items = messageList;
            messagesAdapter.notifyDataSetChanged();
        }

        List logList = this.logEntries;
        logAdapter.getClass();
        Intrinsics.checkNotNullParameter(logList, "list");
        if (logList != logAdapter.items) {
            logAdapter.items = logList;
            logAdapter.notifyDataSetChanged();
        }

        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        View emptyView = (TextView) this.binding.empty;
        // Only the active tab's list decides emptiness. With showLog true, an empty log and a
        // non-empty message list, the empty text is still shown.
        boolean isEmpty = (this.showLog ? this.logEntries : this.messages).isEmpty();
        // 0 is View.VISIBLE and 8 is View.GONE.
        emptyView.setVisibility(isEmpty ? 0 : 8);

        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((TextView) this.binding.empty).setText(this.showLog
                ? Strings.getString("connect_journal_log_empty", net.quanotor.messages.R.string.connect_journal_log_empty)
                : Strings.getString("connect_journal_messages_empty",
                        net.quanotor.messages.R.string.connect_journal_messages_empty));

        if (this.binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ((MaterialCardView) this.binding.summaryCard).setVisibility(this.showLog ? 0 : 8);

        if (this.showLog) {
            App app = App.instance;
            // The private "connect" preferences are read on every refresh, so the summary reflects
            // the stored value at that moment rather than a cached one.
            SharedPreferences prefs = App.getContext().getSharedPreferences("connect", 0);
            Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
            // The default of 0 stands for no recorded contact and selects the "never" string; any
            // positive value is formatted as a time.
            long lastContactAt = prefs.getLong("last_contact_at", 0L);
            if (this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((TextView) this.binding.summaryContact).setText(lastContactAt > 0L
                    ? Strings.getFormatted("connect_journal_contact", net.quanotor.messages.R.string.connect_journal_contact,
                            AppUtils.formatTime(true, lastContactAt))
                    : Strings.getString("connect_journal_never", net.quanotor.messages.R.string.connect_journal_never));

            SharedPreferences tokenPrefs = App.getContext().getSharedPreferences("connect", 0);
            Intrinsics.checkNotNullExpressionValue(tokenPrefs, "getSharedPreferences(...)");
            // Push shows as on whenever any string is stored under "fcm_token", empty or not; only
            // an absent key shows it as off.
            String pushState = tokenPrefs.getString("fcm_token", null) != null
                    ? Strings.getString("connect_journal_push_on", net.quanotor.messages.R.string.connect_journal_push_on)
                    : Strings.getString("connect_journal_push_off", net.quanotor.messages.R.string.connect_journal_push_off);

            String answerKey;
            int answerRes;
            // The yes/no answer depends on whether this app is currently the device's default SMS
            // app, and it is inserted into the formatted default-SMS string.
            if (SimUtils.isDefaultSmsApp(this)) {
                answerKey = "connect_yes";
                answerRes = net.quanotor.messages.R.string.connect_yes;
            } else {
                answerKey = "connect_no";
                answerRes = net.quanotor.messages.R.string.connect_no;
            }
            String defaultSms = Strings.getFormatted("connect_journal_default_sms",
                    net.quanotor.messages.R.string.connect_journal_default_sms, Strings.getString(answerKey, answerRes));

            if (this.binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            ((TextView) this.binding.summaryState).setText(pushState + " \u00b7 " + defaultSms);
        }

        // The menu items exist only after onCreate has added them, so an earlier refresh skips
        // them safely through the null checks.
        MenuItem copy = this.copyItem;
        if (copy != null) {
            copy.setVisible(this.showLog);
        }

        MenuItem share = this.shareItem;
        if (share != null) {
            share.setVisible(this.showLog);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate and before any content view is set.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        View root = this.getLayoutInflater().inflate(net.quanotor.messages.R.layout.activity_connect_journal, null,
                false);
        // missingId always holds the ID currently being looked up, so the exception at the end
        // names the first required view that was not found.
        int missingId = net.quanotor.messages.R.id.empty;
        TextView emptyView = (TextView) ViewBindings.findChildViewById(root, net.quanotor.messages.R.id.empty);
        if (emptyView != null) {
            missingId = net.quanotor.messages.R.id.journalChips;
            ChipGroup chips = (ChipGroup) ViewBindings.findChildViewById(root, net.quanotor.messages.R.id.journalChips);
            if (chips != null) {
                missingId = net.quanotor.messages.R.id.journalLog;
                // Both chips must exist in the layout, but neither is kept in the binding; only
                // the group is.
                if ((Chip) ViewBindings.findChildViewById(root, net.quanotor.messages.R.id.journalLog) != null) {
                    if ((Chip) ViewBindings.findChildViewById(root, net.quanotor.messages.R.id.journalMessages) != null) {
                        int viewId = net.quanotor.messages.R.id.list;
                        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(root,
                                net.quanotor.messages.R.id.list);
                        if (list != null) {
                            // The root LinearLayout is passed twice to the binding, as its root
                            // and as its content field.
                            LinearLayout rootLayout = (LinearLayout) root;
                            viewId = net.quanotor.messages.R.id.summaryCard;
                            MaterialCardView summaryCard = (MaterialCardView) ViewBindings.findChildViewById(root,
                                    net.quanotor.messages.R.id.summaryCard);
                            if (summaryCard != null) {
                                viewId = net.quanotor.messages.R.id.summaryContact;
                                TextView summaryContact = (TextView) ViewBindings.findChildViewById(root,
                                        net.quanotor.messages.R.id.summaryContact);
                                if (summaryContact != null) {
                                    viewId = net.quanotor.messages.R.id.summaryState;
                                    TextView summaryState = (TextView) ViewBindings.findChildViewById(root,
                                            net.quanotor.messages.R.id.summaryState);
                                    if (summaryState != null) {
                                        viewId = net.quanotor.messages.R.id.toolbar;
                                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root,
                                                net.quanotor.messages.R.id.toolbar);
                                        if (toolbar != null) {
                                            this.binding = new ConnectJournalBinding(rootLayout, emptyView, chips,
                                                    list, rootLayout, summaryCard, summaryContact, summaryState,
                                                    toolbar);
                                            this.setContentView(rootLayout);
                                            if (this.binding == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            LinearLayout content = (LinearLayout) this.binding.content;
                                            MultiCallback insetsCallback = new MultiCallback(27);
                                            // The window-insets listener is attached to the
                                            // content layout, which is the whole root.
                                            ViewCompat.setOnApplyWindowInsetsListener(content, insetsCallback);

                                            if (this.binding == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            ((MaterialToolbar) this.binding.toolbar).setTitle(Strings.getString(
                                                    "connect_title", net.quanotor.messages.R.string.connect_title));
                                            if (this.binding == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            ((MaterialToolbar) this.binding.toolbar)
                                                    .setNavigationOnClickListener(new ActionClickListener(4, this));

                                            if (this.binding == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            MenuItem copy = ((MaterialToolbar) this.binding.toolbar).getMenu()
                                                    .add(Strings.getString("copy", net.quanotor.messages.R.string.copy));
                                            copy.setIcon(net.quanotor.messages.R.drawable.ic_copy_24);
                                            // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the
                                            // icon in the toolbar instead of the overflow menu.
                                            copy.setShowAsAction(2);
                                            copy.setOnMenuItemClickListener(new MenuClickListener(this, 0));
                                            this.copyItem = copy;

                                            if (this.binding == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            MenuItem share = ((MaterialToolbar) this.binding.toolbar).getMenu()
                                                    .add(Strings.getString("connect_journal_share",
                                                            net.quanotor.messages.R.string.connect_journal_share));
                                            share.setIcon(net.quanotor.messages.R.drawable.ic_share_24);
                                            share.setShowAsAction(2);
                                            share.setOnMenuItemClickListener(new MenuClickListener(this, 1));
                                            this.shareItem = share;

                                            if (this.binding == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            // The tint comes from colorOnSurface as resolved in
                                            // the toolbar's theme, so the icons match the toolbar
                                            // text.
                                            int tint = MaterialColors.getColor((MaterialToolbar) this.binding.toolbar,
                                                    net.quanotor.messages.R.attr.colorOnSurface);

                                            for (MenuItem item : (List<MenuItem>) CollectionsKt.listOf(
                                                    new MenuItem[]{this.copyItem, this.shareItem})) {
                                                if (item != null) {
                                                    Drawable icon = item.getIcon();
                                                    if (icon != null) {
                                                        // mutate gives this item its own drawable state, so
                                                        // tinting it does not change other users of the same
                                                        // icon resource.
                                                        Drawable mutated = icon.mutate();
                                                        if (mutated != null) {
                                                            mutated.setTint(tint);
                                                        }
                                                    }
                                                }
                                            }

                                            boolean showLogState;
                                            // Saved state wins over the intent extra. When neither
                                            // is present the default is false, which opens the
                                            // messages tab.
                                            if (savedInstanceState != null) {
                                                showLogState = savedInstanceState.getBoolean("show_log");
                                            } else {
                                                showLogState = this.getIntent().getBooleanExtra("log", false);
                                            }

                                            this.showLog = showLogState;
                                            if (this.binding == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            ChipGroup journalChips = (ChipGroup) this.binding.journalChips;
                                            // At this point missingId still holds R.id.journalLog
                                            // from the lookup chain, so the log tab checks the log
                                            // chip.
                                            int checkedId = !showLogState
                                                    ? net.quanotor.messages.R.id.journalMessages
                                                    : missingId;
                                            // The chip is checked before the listener is attached
                                            // below, so this initial selection is not reported to
                                            // that listener.
                                            journalChips.check(checkedId);

                                            if (this.binding == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            ((ChipGroup) this.binding.journalChips)
                                                    .setOnCheckedStateChangeListener(new ChipCheckListener(9, this));
                                            if (this.binding == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            ((RecyclerView) this.binding.list)
                                                    .setLayoutManager(new LinearLayoutManager(this));
                                            if (this.binding == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            RecyclerView journalList = (RecyclerView) this.binding.list;
                                            MaterialDividerItemDecoration divider = new MaterialDividerItemDecoration(this, LinearLayoutManager.VERTICAL);
                                            // No divider is drawn after the last row.
                                            divider.setLastItemDecorated(false);
                                            journalList.addItemDecoration(divider);
                                            ConnectDao dao = ConnectDatabase.get(this)
                                                    .connectDao();
                                            // The load job runs in the activity's lifecycle scope,
                                            // which cancels it when the activity is destroyed. It
                                            // receives the DAO and this activity.
                                            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                                    new ConnectJournalLoadJob(dao, this, null));
                                            // Renders right away with the lists as they stand,
                                            // which start empty, so the empty text, summary and
                                            // menu visibility are correct before loading finishes.
                                            this.refreshContent();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Reached when the list or a later view is missing; viewId holds the ID of
                        // the lookup that failed.
                        missingId = viewId;
                    } else {
                        // Reached only when the messages chip is missing, since every other
                        // failure path has already set missingId.
                        missingId = net.quanotor.messages.R.id.journalMessages;
                    }
                }
            }
        }

        // Binding fails fast with the resource name of the missing view rather than crashing later
        // on a null view.
        throw new NullPointerException("Missing required view with ID: ".concat(
                root.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        Intrinsics.checkNotNullParameter(outState, "outState");
        super.onSaveInstanceState(outState);
        // Stored under the same "show_log" key that onCreate reads, so the selected tab survives
        // recreation.
        outState.putBoolean("show_log", this.showLog);
    }
}
