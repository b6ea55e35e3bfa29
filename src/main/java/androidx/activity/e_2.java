/*
 * Bundles many small actions behind one Supplier. The constructor stores a kind code and a target
 * object, and get() switches on the kind, casts the target to the class that case expects and acts
 * on it. Most cases work through UI side effects, such as refreshing a presenter, relabelling a
 * button, hiding a view, debouncing a runnable or finishing an activity, and then return Unit.
 * Other cases build a DAO around a database, hand back the target itself or set a boolean flag.
 * Kind and target must match, since a wrong pairing fails with a ClassCastException at the cast.
 */
package androidx.activity;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import net.quanotor.messages.App;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import appdata.CallFilterDao;
import app.connect2.ConnectDao;
import net.quanotor.messages.connect.data.ConnectDatabase_Impl;
import net.quanotor.messages.db.AppDatabase_Impl;
import net.quanotor.messages.dialer.DialerActivity;
import binding.ContactsBinding;
import app.chat.ChatPresenter;
import app.chat.MessageDeleteCoroutine;
import app.contacts2.ContactsFragment;
import app.conversations.ConversationsFragment;
import app.conversations.ConversationsPresenter;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.MainActivity;
import app.regex.ConnectUi;
import app.calllog.CallLogRow;
import app.connect2.ConnectMessenger;
import connectviews.EntryViewHolder;
import app.common.PermissionHelper;
import app.connect.sync.ProxyConnectionManager;
import app.connect.sync2.SyncOptions;
import bindings.MaxConnectBinding;
import databinding.ActivityWaConnectBinding;
import net.quanotor.messages.connect.ui.MaxConnectActivity;
import net.quanotor.messages.connect.ui.WaConnectActivity;
import net.quanotor.messages.connect.ui.ConnectConsentActivity;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;





/**
 * Each instance is fixed to one action; calling get() again reruns that action, and for the DAO
 * cases it builds a fresh DAO each time.
 */
public final class e_2 implements functions.Supplier {
    /**
     * Kind code that picks the switch case in get(); a code with no case makes get() throw.
     */
    public final int p;
    /**
     * Object the chosen case acts on, stored untyped and cast in get() to the class that case
     * needs.
     */
    public final Object q;

    public e_2(int kind, Object target) {
        this.p = kind;
        this.q = target;
    }

    /**
     * Cases that only have side effects return Unit, and case 0 returns null. Cases 3, 5, 6,
     * 8, 17, 19 and the default return the object they build or fetch.
     */
    @Override
    public final Object get() {
        int i = this.p;
        int i2 = 0;
        switch (i) {
            // Tells the activity that its content is fully drawn.
            case 0:
                ((ComponentActivity) this.q).reportFullyDrawn();
                return null;
            case 1:
                ConversationDetailActivity conversationDetailActivity = (ConversationDetailActivity) this.q;
                // An empty phone number skips both the load and the coroutine.
                if (conversationDetailActivity.phoneNumber.length() > 0) {
                    ChatPresenter chatPresenter = conversationDetailActivity.presenter;
                    // presenter is a late-initialized property, so reading it before assignment
                    // throws UninitializedPropertyAccessException rather than a
                    // NullPointerException.
                    if (chatPresenter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }
                    chatPresenter.loadConversation(conversationDetailActivity.phoneNumber, conversationDetailActivity.contactName);
                    ChatPresenter chatPresenter2 = conversationDetailActivity.presenter;
                    if (chatPresenter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }
                    String str = conversationDetailActivity.phoneNumber;
                    Intrinsics.checkNotNullParameter(str, "phoneNumber");
                    // Starts MessageDeleteCoroutine of kind 1 in the presenter's own scope, after
                    // the load has been requested; the empty context adds nothing to the scope's
                    // own context, and the call returns without waiting.
                    BuildersKt.launch(chatPresenter2.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MessageDeleteCoroutine(1, chatPresenter2, str, null));
                }
                return Unit.INSTANCE;
            case 2:
                // Detaches the given listener from the "connect" preferences file, opened with
                // mode 0 (private), so it stops getting change callbacks.
                SharedPreferences.OnSharedPreferenceChangeListener listener = (SharedPreferences.OnSharedPreferenceChangeListener) this.q;
                App app = App.instance;
                SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("connect", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
                App app2 = App.instance;
                return Unit.INSTANCE;
            case 4:
                ConversationsFragment conversationsFragment = (ConversationsFragment) this.q;
                // Refreshes only while the fragment is shown and its view binding exists, so a
                // hidden fragment or one without a view does no work.
                if (!conversationsFragment.isHidden() && conversationsFragment.binding != null) {
                    ConversationsPresenter conversationsPresenter = conversationsFragment.presenter;
                    if (conversationsPresenter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("presenter");
                        throw null;
                    }
                    conversationsPresenter.refresh();
                }
                return Unit.INSTANCE;
            case 6:
                ConnectDatabase_Impl connectDatabase = (ConnectDatabase_Impl) this.q;
                // Each call returns a new ConnectDao around the same database.
                return new ConnectDao(connectDatabase);
            case 7:
                PermissionHelper delayedPost = (PermissionHelper) this.q;
                // Debounces the refresh task because the pending post is removed before reposting:
                // calls at 0 ms and 200 ms lead to a single run at 550 ms.
                Handler handler = (Handler) delayedPost.handler;
                Runnable parsedEvent = (Runnable) delayedPost.refreshTask;
                handler.removeCallbacks(parsedEvent);
                handler.postDelayed(parsedEvent, 350L);
                return Unit.INSTANCE;
            case 8:
                // Hands back the stored target unchanged.
                return this.q;
            case 9:
                Activity connectConsentActivity = (ConnectConsentActivity) this.q;
                int[] iArr = MainActivity.tabIds;
                // Opens the connect screen first, and only then closes the consent activity with
                // finish().
                MainActivity.openConnect(connectConsentActivity);
                connectConsentActivity.finish();
                return Unit.INSTANCE;
            case 10:
                CallLogRow callLogRow = (CallLogRow) this.q;
                // Nothing happens without a sheet binding. When no messenger matches the selected
                // SIM, an open sheet dialog is dismissed; with no dialog either, the case just
                // returns Unit.
                EntryViewHolder entryViewHolder = (EntryViewHolder) callLogRow.sheetBinding;
                if (entryViewHolder != null) {
                    ConnectMessenger messenger = callLogRow.findMessenger((String) callLogRow.selectedSim);
                    if (messenger == null) {
                        androidx.appcompat.app.AppCompatDialog sheetDialog = callLogRow.sheetDialog;
                        if (sheetDialog != null) {
                            sheetDialog.dismiss();
                            return Unit.INSTANCE;
                        }
                    } else {
                        CallLogRow.bindMessenger(entryViewHolder, messenger);
                    }
                }
                return Unit.INSTANCE;
            // Same lookup as the previous case, but a found messenger goes to refreshMessenger
            // instead of bindMessenger.
            case 11:
                CallLogRow callLogRow2 = (CallLogRow) this.q;
                EntryViewHolder entryViewHolder2 = (EntryViewHolder) callLogRow2.sheetBinding;
                if (entryViewHolder2 != null) {
                    ConnectMessenger messenger2 = callLogRow2.findMessenger((String) callLogRow2.selectedSim);
                    if (messenger2 == null) {
                        androidx.appcompat.app.AppCompatDialog sheetDialog2 = callLogRow2.sheetDialog;
                        if (sheetDialog2 != null) {
                            sheetDialog2.dismiss();
                            return Unit.INSTANCE;
                        }
                    } else {
                        CallLogRow.refreshMessenger(entryViewHolder2, messenger2);
                    }
                }
                return Unit.INSTANCE;
            case 12:
                // Relabels the proxy button from ProxyConnectionManager's state; with no binding
                // set yet, it throws UninitializedPropertyAccessException.
                MaxConnectActivity maxConnectActivity = (MaxConnectActivity) this.q;
                MaxConnectBinding maxConnectBinding = maxConnectActivity.binding;
                if (maxConnectBinding != null) {
                    maxConnectBinding.buttonProxy.setText(ConnectUi.getProxyButtonLabel(ProxyConnectionManager.INSTANCE));
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 13:
                // Same as the previous case for this activity, with the label taken from
                // SyncOptions.
                WaConnectActivity waConnectActivity = (WaConnectActivity) this.q;
                ActivityWaConnectBinding waConnectBinding = waConnectActivity.binding;
                if (waConnectBinding != null) {
                    waConnectBinding.buttonProxy.setText(ConnectUi.getProxyButtonLabel(SyncOptions.INSTANCE));
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            case 14:
                ContactsFragment contactsFragment = (ContactsFragment) this.q;
                ContactsBinding contactsBinding = contactsFragment.binding;
                if (contactsBinding != null) {
                    // Visibility 4 is View.INVISIBLE, so the index bubble is hidden but keeps its
                    // layout space; a missing binding or view leaves everything unchanged.
                    View emptyView = (TextView) contactsBinding.indexBubble;
                    if (emptyView != null) {
                        emptyView.setVisibility(4);
                    }
                }
                return Unit.INSTANCE;
            case 17:
                AppDatabase_Impl appDatabase = (AppDatabase_Impl) this.q;
                // Each call builds a new CallFilterDao on the given database.
                return new CallFilterDao(appDatabase);
            case 18:
                DialerActivity dialerActivity = (DialerActivity) this.q;
                int i4 = DialerActivity.NO_FLAGS;
                // The dialer closes itself only when isDefaultCallIntent() returns true.
                if (dialerActivity.isDefaultCallIntent()) {
                    dialerActivity.finish();
                }
                return Unit.INSTANCE;
            case 20:
                ((kotlin.jvm.internal.Ref.BooleanRef) this.q).element = true;
                return kotlin.Unit.INSTANCE;
            default:
                // Kinds without a case, such as 21, end here with a message naming the kind, e.g.
                // "e_2 kind 21".
                throw new IllegalStateException("e_2 kind " + i);
        }
    }
}
