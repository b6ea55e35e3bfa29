/*
 * Shows the call and message history of one phone number, with a collapsing header of name, number
 * and avatar, a row of action buttons and a call-filter menu item. onCreate binds the layout by
 * hand, reads the number from the "phone_number" intent extra and wires up the adapter, the app
 * bar listener and the buttons; onResume, showEmptyState and the menu methods all read the binding
 * or phoneNumber that it sets. onResume then resolves the display name into contactName and fills
 * the header. It also launches coroutines on the lifecycle scope that run RensaTixLoader and, when
 * filtering applies, RensaTixFilterKt.refreshCallFilterState. The menu item reads and flips
 * callFiltered, and invalidateOptionsMenu makes onPrepareOptionsMenu relabel it.
 */
package net.quanotor.messages.number_card;

import kotlin.text.StringsKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import binding.NumberHistoryBinding;

import app.callfilter.CallFilterUtilsKt;

import app.calls.CnapCache;
import app.calls.ContactInfo;
import app.calls.ContactLookup;
import app.calls.LocalizedMenuInflater;
import app.dispatch.CallLineUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.rensatix.RensaTixFilterKt;

import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.ui.common.AvatarView;

import rensatix.ActionClickListener;
import rensatix.AppBarOffsetListener;
import rensatix.HistoryItemCallback;
import app.rensatix.RensaTixAdapter;
import app.rensatix.RensaTixLoader;

import app.permission.SimUtils;

import app.sms.service.SmsRepository;


import androidx.viewbinding.ViewBindings;

/**
 * Screen for a single number; the helpers built here, such as ActionClickListener,
 * HistoryItemCallback, AppBarOffsetListener and RensaTixLoader, are handed a reference to this
 * activity, and its state lives in the public fields below.
 */
public final class RensaTixActivity extends AppCompatActivity {
    public static final int NO_VALUE = 0;
    /**
     * Set once in onCreate after every required child view has been found; it is null until then.
     */
    public NumberHistoryBinding binding;
    public RensaTixAdapter adapter;
    /**
     * Flag passed to addRule and getActionLabel; onOptionsItemSelected flips it after each
     * addRule.
     */
    public boolean callFiltered;
    public final SmsRepository holder = new SmsRepository(3);
    /**
     * Stays "" when the intent has no extra, which hides the call action and leads onResume to
     * show the empty state.
     */
    public String phoneNumber = "";
    /**
     * Holds the name resolved by the last onResume, falling back to the number, so it is never
     * null; openConversation and the filter menu read it.
     */
    public String contactName = "";

    /** Removes spaces, dashes and parentheses from a formatted number. */
    public static String stripFormatting(String s) {
        // Keeps every other character, including '+' and letters, so "(12) 3-4" becomes "1234"; a
        // null argument fails on s.length().
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char charAt = s.charAt(i);
            if (charAt != ' ' && charAt != '-' && charAt != '(' && charAt != ')') {
                builder.append(charAt);
            }
        }
        return builder.toString();
    }

    /**
     * Filtering is offered only for a non-blank number that CallLineUtils.isValidNumber accepts
     * and SimUtils.isValidPhoneNumber rejects; the same SimUtils check hides the call and contact
     * actions in onCreate.
     */
    public final boolean canFilterCalls() {
        return !StringsKt.isBlank(phoneNumber) && CallLineUtils.isValidNumber(phoneNumber)
                && !SimUtils.isValidPhoneNumber(phoneNumber);
    }

    /**
     * A blank number does nothing; otherwise the conversation screen gets the stripped number and
     * the contactName from the last onResume, which is still "" if no resume has run yet.
     */
    public final void openConversation(String s) {
        if (StringsKt.isBlank(s)) {
            return;
        }
        Intent intent = new Intent(this, ConversationDetailActivity.class);
        intent.putExtra("phone_number", stripFormatting(s));
        intent.putExtra("contact_name", contactName);
        startActivity(intent);
    }

    /**
     * 0 and 8 are View.VISIBLE and View.GONE, so exactly one of the empty text and the history
     * list is shown.
     */
    public final void showEmptyState(boolean empty) {
        View emptyState = binding.emptyState;
        int i = 8;
        emptyState.setVisibility(empty ? 0 : 8);
        binding.historyRecycler.setVisibility(!empty ? 0 : i);
    }

    /**
     * Wraps the platform inflater anew on each call, so onCreateOptionsMenu inflates its menu
     * through LocalizedMenuInflater.
     */
    @Override
    public final MenuInflater getMenuInflater() {
        return new LocalizedMenuInflater(this, super.getMenuInflater());
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater layoutInflater = getLayoutInflater();
        int i = 0;
        // Inflated without a parent; the root is later cast to CoordinatorLayout and passed to
        // setContentView.
        View view = layoutInflater.inflate(net.quanotor.messages.R.layout.activity_number_history, null, false);
        // Each required child view is looked up in turn; the first missing one is reported below.
        int missingId = net.quanotor.messages.R.id.actionCall;
        LinearLayout actionCall = (LinearLayout) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.actionCall);
        if (actionCall != null) {
            missingId = net.quanotor.messages.R.id.actionContact;
            LinearLayout actionContact = (LinearLayout) ViewBindings.findChildViewById(view,
                    net.quanotor.messages.R.id.actionContact);
            if (actionContact != null) {
                missingId = net.quanotor.messages.R.id.actionSms;
                LinearLayout actionSms = (LinearLayout) ViewBindings.findChildViewById(view,
                        net.quanotor.messages.R.id.actionSms);
                if (actionSms != null) {
                    missingId = net.quanotor.messages.R.id.actionTasks;
                    LinearLayout actionTasks = (LinearLayout) ViewBindings.findChildViewById(view,
                            net.quanotor.messages.R.id.actionTasks);
                    if (actionTasks != null) {
                        missingId = net.quanotor.messages.R.id.appBar;
                        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(view,
                                net.quanotor.messages.R.id.appBar);
                        if (appBar != null) {
                            missingId = net.quanotor.messages.R.id.avatarBig;
                            AvatarView avatarBig = (AvatarView) ViewBindings.findChildViewById(view,
                                    net.quanotor.messages.R.id.avatarBig);
                            if (avatarBig != null) {
                                missingId = net.quanotor.messages.R.id.collapsingToolbar;
                                // The collapsing toolbar is only checked for presence and is not
                                // kept in the binding.
                                if ((CollapsingToolbarLayout) ViewBindings.findChildViewById(view,
                                        net.quanotor.messages.R.id.collapsingToolbar) != null) {
                                    missingId = net.quanotor.messages.R.id.countsText;
                                    TextView countsText = (TextView) ViewBindings.findChildViewById(view,
                                            net.quanotor.messages.R.id.countsText);
                                    if (countsText != null) {
                                        missingId = net.quanotor.messages.R.id.emptyState;
                                        TextView emptyState = (TextView) ViewBindings.findChildViewById(view,
                                                net.quanotor.messages.R.id.emptyState);
                                        if (emptyState != null) {
                                            missingId = net.quanotor.messages.R.id.historyRecycler;
                                            RecyclerView historyRecycler = (RecyclerView) ViewBindings.findChildViewById(view,
                                                    net.quanotor.messages.R.id.historyRecycler);
                                            if (historyRecycler != null) {
                                                CoordinatorLayout root = (CoordinatorLayout) view;
                                                missingId = net.quanotor.messages.R.id.nameText;
                                                TextView nameText = (TextView) ViewBindings.findChildViewById(view,
                                                        net.quanotor.messages.R.id.nameText);
                                                if (nameText != null) {
                                                    missingId = net.quanotor.messages.R.id.numberText;
                                                    TextView numberText = (TextView) ViewBindings.findChildViewById(view,
                                                            net.quanotor.messages.R.id.numberText);
                                                    if (numberText != null) {
                                                        missingId = net.quanotor.messages.R.id.toolbar;
                                                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view,
                                                                net.quanotor.messages.R.id.toolbar);
                                                        if (toolbar != null) {
                                                            missingId = net.quanotor.messages.R.id.toolbarAvatar;
                                                            AvatarView toolbarAvatar = (AvatarView) ViewBindings.findChildViewById(view,
                                                                    net.quanotor.messages.R.id.toolbarAvatar);
                                                            if (toolbarAvatar != null) {
                                                                missingId = net.quanotor.messages.R.id.toolbarContent;
                                                                LinearLayout toolbarContent = (LinearLayout) ViewBindings.findChildViewById(view,
                                                                        net.quanotor.messages.R.id.toolbarContent);
                                                                if (toolbarContent != null) {
                                                                    missingId = net.quanotor.messages.R.id.toolbarSubtitle;
                                                                    TextView toolbarSubtitle = (TextView) ViewBindings.findChildViewById(view,
                                                                            net.quanotor.messages.R.id.toolbarSubtitle);
                                                                    if (toolbarSubtitle != null) {
                                                                        missingId = net.quanotor.messages.R.id.toolbarTitle;
                                                                        TextView toolbarTitle = (TextView) ViewBindings.findChildViewById(view,
                                                                                net.quanotor.messages.R.id.toolbarTitle);
                                                                        if (toolbarTitle != null) {
                                                                            // Reached only when all seventeen lookups succeeded;
                                                                            // the binding takes the root and sixteen of the
                                                                            // views, leaving out the collapsing toolbar.
                                                                            binding = new NumberHistoryBinding(root, actionCall,
                                                                                    actionContact, actionSms, actionTasks, appBar,
                                                                                    avatarBig, countsText, emptyState,
                                                                                    historyRecycler, nameText, numberText, toolbar,
                                                                                    toolbarAvatar, toolbarContent, toolbarSubtitle,
                                                                                    toolbarTitle);
                                                                            setContentView(root);
                                                                            // Must come before getSupportActionBar, which has no
                                                                            // toolbar to return until this call.
                                                                            setSupportActionBar(binding.toolbar);
                                                                            ActionBar actionBar = getSupportActionBar();
                                                                            if (actionBar != null) {
                                                                                actionBar.setDisplayHomeAsUpEnabled(true);
                                                                            }
                                                                            ActionBar actionBar1 = getSupportActionBar();
                                                                            if (actionBar1 != null) {
                                                                                // A null title keeps the toolbar empty, because
                                                                                // nameText and toolbarTitle carry the name instead.
                                                                                actionBar1.setTitle(null);
                                                                            }
                                                                            binding.toolbar.setNavigationOnClickListener(
                                                                                    new ActionClickListener(this, 1));
                                                                            String stringExtra = getIntent()
                                                                                    .getStringExtra("phone_number");
                                                                            phoneNumber = stringExtra == null ? "" : stringExtra;
                                                                            // The two callbacks differ only by their int
                                                                            // argument; the adapter gets them before it is
                                                                            // attached to the list below.
                                                                            adapter = new RensaTixAdapter(
                                                                                    new HistoryItemCallback(this, 0),
                                                                                    new HistoryItemCallback(this, 1));
                                                                            binding.historyRecycler
                                                                                    .setLayoutManager(new LinearLayoutManager(this));
                                                                            RecyclerView recycler = binding.historyRecycler;
                                                                            recycler.setAdapter(adapter);
                                                                            // AppBarLayout calls this listener on every change
                                                                            // of its vertical offset as the header collapses or
                                                                            // expands.
                                                                            binding.appBar.addOnOffsetChangedListener(new AppBarOffsetListener(this));
                                                                            // Computed once here: a true result hides both the
                                                                            // call and contact actions.
                                                                            boolean serviceSender = SimUtils
                                                                                    .isValidPhoneNumber(phoneNumber);
                                                                            // The call action also needs a non-blank number, so
                                                                            // a missing extra hides it even when the SimUtils
                                                                            // check is false.
                                                                            binding.actionCall.setVisibility(!serviceSender
                                                                                    && !StringsKt.isBlank(phoneNumber) ? 0 : 8);
                                                                            // i is still 0, View.VISIBLE.
                                                                            binding.actionContact
                                                                                    .setVisibility(serviceSender ? 8 : i);
                                                                            binding.actionCall.setOnClickListener(
                                                                                    new ActionClickListener(this, 2));
                                                                            binding.actionSms.setOnClickListener(
                                                                                    new ActionClickListener(this, 3));
                                                                            binding.actionContact.setOnClickListener(
                                                                                    new ActionClickListener(this, 4));
                                                                            // The tasks action is hidden on every launch,
                                                                            // whatever the number.
                                                                            binding.actionTasks.setVisibility(8);
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null; getResourceName turns
        // missingId into its resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(net.quanotor.messages.R.menu.menu_number_history, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every item other than the filter action goes to the default handling.
        if (item.getItemId() != net.quanotor.messages.R.id.action_call_filter) {
            return super.onOptionsItemSelected(item);
        }
        String name = contactName;
        // The name is only passed on when it differs from the number itself.
        String filterName = Intrinsics.areEqual(name, phoneNumber) ? null : name;
        // addRule receives the flag before the toggle below, so it sees the state the menu label
        // showed when tapped.
        CallFilterUtilsKt.addRule(this, CallFilterUtilsKt.getCallFilterMode(), phoneNumber, filterName, 1, callFiltered);
        callFiltered ^= true;
        // Makes onPrepareOptionsMenu run again, which relabels the item from the new callFiltered
        // value.
        invalidateOptionsMenu();
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the item exists because onCreateOptionsMenu inflated it; the title is refreshed
        // only while the item is visible.
        MenuItem item = menu.findItem(net.quanotor.messages.R.id.action_call_filter);
        boolean visible = canFilterCalls();
        item.setVisible(visible);
        if (visible) {
            item.setTitle(CallFilterUtilsKt.getActionLabel(this, CallFilterUtilsKt.getCallFilterMode(), callFiltered));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Both lookups run on every resume, before the name is resolved below.
        ContactInfo contact = ContactLookup.lookup(phoneNumber);
        String name = CnapCache.lookupName(phoneNumber);
        String stringExtra = getIntent().getStringExtra("contact_name");
        // The intent name is discarded when it is missing, blank, or just the number in another
        // format: "(12) 34" against a phoneNumber of "1234" strips to "1234" on both sides and is
        // dropped.
        if (stringExtra != null) {
            if (StringsKt.isBlank(stringExtra)) {
                stringExtra = null;
            }
            if (stringExtra == null || Intrinsics.areEqual(stripFormatting(stringExtra), stripFormatting(phoneNumber))) {
                stringExtra = null;
            }
        } else {
            stringExtra = null;
        }
        // Prefer the contact's name, then the cached caller name, then the name passed in the intent.
        resolveName: {
            // A contact with a blank name counts as having no name, so the CnapCache name is kept;
            // that cached name is not itself checked for blankness.
            if (contact != null) {
                String lookedUpName = contact.name;
                if (lookedUpName != null) {
                    if (StringsKt.isBlank(lookedUpName)) {
                        lookedUpName = null;
                    }
                    if (lookedUpName != null) {
                        name = lookedUpName;
                        break resolveName;
                    }
                }
            }
            // Only a null cached name gives way to the filtered intent name.
            if (name == null) {
                name = stringExtra;
            }
        }
        // With no name from any source the number is displayed, and contactName then equals
        // phoneNumber, which makes onOptionsItemSelected pass a null name to addRule.
        String displayName;
        if (name == null) {
            displayName = phoneNumber;
        } else {
            displayName = name;
        }
        contactName = displayName;
        AvatarView avatar = binding.avatarBig;
        String number = phoneNumber;
        // The photo comes only from the contact lookup; a cached or intent name gets none.
        String photoUri = contact != null ? contact.photoUri : null;
        avatar.bind(displayName, number, photoUri);
        binding.nameText.setText(contactName);
        binding.toolbarAvatar.bind(contactName, phoneNumber, contact != null ? contact.photoUri : null);
        binding.toolbarTitle.setText(contactName);
        // The number row appears only under a real name, so a header that already shows the number
        // does not show it twice.
        if (name != null && !StringsKt.isBlank(phoneNumber)) {
            binding.numberText.setVisibility(0);
            binding.numberText.setText(phoneNumber);
            binding.toolbarSubtitle.setVisibility(0);
            binding.toolbarSubtitle.setText(phoneNumber);
        } else {
            binding.numberText.setVisibility(8);
            binding.toolbarSubtitle.setVisibility(8);
        }
        // Registered again on every resume; what the listener does depends on its int argument.
        binding.numberText.setOnClickListener(new ActionClickListener(this, 0));
        // With no number there is nothing to load: the empty state shows and the counts text is
        // cleared.
        if (StringsKt.isBlank(phoneNumber)) {
            showEmptyState(true);
            binding.countsText.setText("");
        } else {
            // A new load is launched on each resume; the lifecycle scope cancels it when the
            // activity is destroyed.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> new RensaTixLoader(this).load(cont));
        }
        if (!canFilterCalls()) {
            return;
        }
        // Runs only when canFilterCalls is true, the same condition that makes the menu item
        // visible.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, cont) -> RensaTixFilterKt.refreshCallFilterState(this, cont));
    }
}
