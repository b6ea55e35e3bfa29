/*
 * Filters the shared messenger list down to one kind and drives both the tab row and a single
 * per-account bottom sheet. setItems is the entry point for fresh data: it rebuilds items and,
 * when a sheet is open, rebinds it or dismisses it if its account is gone. select opens the sheet
 * and wires each row to a listener that receives this object and a numeric action code. It also
 * records sheetDialog, sheetBinding and selectedSim, which setItems and openCategory read later.
 * The kind string decides every Max-versus-WhatsApp branch, including which action codes the
 * shared listeners receive.
 */
package app.calllog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callfilter.ActionClickListener;
import app.calls.Strings;
import app.connect.ChannelType;
import app.connect.ConnectSettings;
import app.connect.ConnectSync;
import app.connect.WaChannelType;
import app.connect.dialogs.LimitDialogs;
import app.connect.sync.ProxyConnectionManager;
import app.connect.sync2.SyncOptions;
import app.connect.ui.ConnectCodeClickListener;
import app.connect.ui.ConnectFragment;
import app.connect.ui.ConnectLimitClickListener;
import app.connect.ui.DialogClickListener;
import app.connect.ui.DialogDismissListener;
import app.connect.ui.InboxMarkerDialogListener;
import app.connect2.ConnectMessenger;
import app.conversations.ConversationActionClickListener;
import app.regex.ConnectUi;
import app.tasks.ClickHandler;
import connectviews.EntryViewHolder;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import net.quanotor.messages.R;

/**
 * The Max or WhatsApp accounts of the Connect tab (written from its callers): the account list of
 * one messenger, its row on the tab, and the bottom sheet of one account (code, note, limit,
 * pause, inbound categories, proxy, unlink, log out). kind is "max" or "whatsapp".
 */
public final class CallLogRow {
    public final ConnectFragment fragment;
    /** The same fragment, under the name the SMS-area listeners read. */
    public final ConnectFragment host;
    public final String kind;
    public final LimitDialogs dialogs;
    /**
     * Starts empty, so bindRow shows the "off" text before the first setItems. setItems replaces
     * the whole list rather than editing it.
     */
    public List<ConnectMessenger> items = Collections.emptyList();
    /**
     * Set only by select in this class, together with sheetBinding and selectedSim, so later
     * updates can reach the sheet that is open.
     */
    public BottomSheetDialog sheetDialog;
    public EntryViewHolder sheetBinding;
    /** accountId of the account whose sheet is open. */
    public String selectedSim;

    public CallLogRow(ConnectFragment fragment, String kind, LimitDialogs dialogs) {
        this.fragment = fragment;
        this.host = fragment;
        this.kind = kind;
        this.dialogs = dialogs;
    }

    /**
     * Any kind other than "max", including a null kind, takes the WhatsApp branches.
     */
    private boolean isMax() {
        return "max".equals(this.kind);
    }

    /** Takes the accounts of this messenger out of all messenger rows and refreshes an open sheet. */
    public void setItems(List<ConnectMessenger> all) {
        // Matches the kind string exactly, so a messenger whose kind differs in case is left out.
        ArrayList<ConnectMessenger> list = new ArrayList<>();
        for (ConnectMessenger m : all) {
            if (this.kind.equals(m.kind)) {
                list.add(m);
            }
        }
        this.items = list;
        // Both are set only after select has opened a sheet. When the account is gone from the new
        // list, the sheet is closed instead of showing stale data.
        if (this.sheetBinding != null && this.selectedSim != null) {
            ConnectMessenger m = findMessenger(this.selectedSim);
            if (m == null) {
                if (this.sheetDialog != null) {
                    this.sheetDialog.dismiss();
                }
            } else {
                bindMessenger(this.sheetBinding, m);
            }
        }
    }

    /** The row on the tab: the account names, a tap opens the sheet (or a choice of accounts). */
    public void bindRow(TextView row) {
        String text;
        // With no accounts, the row shows the messenger's "off" text instead of names.
        if (this.items.isEmpty()) {
            text = isMax() ? Strings.getString("connect_max_row_off", R.string.connect_max_row_off)
                    : Strings.getString("connect_wa_row_off", R.string.connect_wa_row_off);
        } else {
            StringBuilder sb = new StringBuilder();
            for (ConnectMessenger m : this.items) {
                // Comma-joins the labels; for example, accounts labelled A and B give "A, B".
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(label(m));
            }
            text = sb.toString();
        }
        row.setText(isMax() ? Strings.getFormatted("connect_ui_max_row", R.string.connect_ui_max_row, text)
                : Strings.getFormatted("connect_ui_wa_row", R.string.connect_ui_wa_row, text));
        // An empty list gets no click listener at all, so chooseAccount always sees at least one
        // item.
        row.setOnClickListener(this.items.isEmpty() ? null : (View.OnClickListener) v -> chooseAccount());
    }

    private void chooseAccount() {
        final List<ConnectMessenger> list = this.items;
        // A single account skips the chooser and opens its sheet directly.
        if (list.size() == 1) {
            select(list.get(0).accountId);
            return;
        }
        String[] labels = new String[list.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(list.get(i));
        }
        // The chooser captures list, so a tap picks from the items as they were when it opened.
        // select then looks the id up again in the current items and does nothing if it has since
        // disappeared.
        new MaterialAlertDialogBuilder(this.fragment.requireContext())
                .setItems(labels, (d, which) -> select(list.get(which).accountId))
                .show();
    }

    /**
     * Falls back from a non-empty name to the phone, then to accountId. An empty phone string is
     * returned as it is.
     */
    public static String label(ConnectMessenger m) {
        if (m.name != null && !m.name.isEmpty()) {
            return m.name;
        }
        return m.phone != null ? m.phone : m.accountId;
    }

    /**
     * Linear search over the current items. The first match wins, and the result is null when
     * absent.
     */
    public ConnectMessenger findMessenger(String accountId) {
        for (ConnectMessenger m : this.items) {
            if (m.accountId.equals(accountId)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Same lookup as findMessenger.
     */
    public ConnectMessenger findSimByAccountId(String accountId) {
        return findMessenger(accountId);
    }

    /**
     * Same lookup as findMessenger.
     */
    public ConnectMessenger findAccount(String accountId) {
        return findMessenger(accountId);
    }

    /** Opens the sheet of one account; a sheet open before is closed. */
    public void select(String accountId) {
        ConnectMessenger m = findMessenger(accountId);
        // A fragment that is not added has no context for requireContext, so the call is dropped.
        if (m == null || !this.fragment.isAdded()) {
            return;
        }
        // Keeps at most one sheet: the previous one is dismissed before the fields below are
        // overwritten.
        if (this.sheetDialog != null) {
            this.sheetDialog.dismiss();
        }
        Context context = this.fragment.requireContext();
        BottomSheetDialog sheet = new BottomSheetDialog(context);
        EntryViewHolder holder = EntryViewHolder.inflate(this.fragment.getLayoutInflater());
        sheet.setContentView(holder.root);
        bindMessenger(holder, m);
        // The code row gets action 0 and the copy button action 1. For the limit listener, codes 0
        // to 5 follow the note, limit, pause and three category rows in order.
        holder.rowCode.setOnClickListener(new ConnectCodeClickListener(this, m, 0));
        holder.codeCopy.setOnClickListener(new ConnectCodeClickListener(this, m, 1));
        holder.rowNote.setOnClickListener(new ConnectLimitClickListener(this, accountId, 0));
        holder.rowLimit.setOnClickListener(new ConnectLimitClickListener(this, accountId, 1));
        holder.rowPause.setOnClickListener(new ConnectLimitClickListener(this, accountId, 2));
        holder.rowPersonal.setOnClickListener(new ConnectLimitClickListener(this, accountId, 3));
        holder.rowGroups.setOnClickListener(new ConnectLimitClickListener(this, accountId, 4));
        holder.rowChannels.setOnClickListener(new ConnectLimitClickListener(this, accountId, 5));
        // Max versus WhatsApp only changes the numeric code handed to each shared listener class.
        holder.rowProxy.setOnClickListener(new ActionClickListener(isMax() ? 5 : 6, this));
        holder.rowUnlink.setOnClickListener(new ConversationActionClickListener(this, accountId, sheet, isMax() ? 1 : 2));
        holder.rowLogout.setOnClickListener(new ClickHandler(sheet, isMax() ? 8 : 9, this));
        sheet.setOnDismissListener(new DialogDismissListener(this, sheet, isMax() ? 1 : 2));
        // Stored after the wiring, so setItems and openCategory act on this sheet from now on.
        this.sheetDialog = sheet;
        this.sheetBinding = holder;
        this.selectedSim = accountId;
        sheet.show();
    }

    /** Fills the sheet from one account. */
    public static void bindMessenger(EntryViewHolder holder, ConnectMessenger m) {
        holder.sheetTitle.setText(label(m));
        // Prefers idDevice, then phone, then an empty subtitle.
        holder.sheetSubtitle.setText(m.idDevice != null ? String.valueOf(m.idDevice) : (m.phone != null ? m.phone : ""));
        holder.codeValue.setText(m.code != null ? m.code : "");
        holder.codeCopy.setVisibility(m.code != null ? View.VISIBLE : View.GONE);
        holder.noteValue.setText(m.dopName != null ? m.dopName : "");
        String limit;
        if (m.limitValue == null) {
            limit = Strings.getString("connect_limit_none", R.string.connect_limit_none);
        } else {
            // For example, used 3, value 10 and period "day" give "3/10 / day". With only a value
            // of 10, the text is just "10".
            limit = (m.limitUsed != null ? m.limitUsed + "/" : "") + m.limitValue + (m.limitPeriod != null ? " / " + m.limitPeriod : "");
        }
        holder.limitValue.setText(limit);
        holder.pauseValue.setText(m.pauseSec + " s");
        refreshMessenger(holder, m);
    }

    /** Redraws the category switches and the proxy row (after the proxy dialog) of an open sheet. */
    public static void refreshMessenger(EntryViewHolder holder, ConnectMessenger m) {
        // Without idDevice all three switches show off, because the inbound settings are keyed by
        // device id.
        Long id = m.idDevice;
        boolean max = "max".equals(m.kind);
        // Max reads its proxy label from ProxyConnectionManager; WhatsApp reads it from
        // SyncOptions.
        holder.proxyLabel.setText(ConnectUi.getProxyButtonLabel(max ? ProxyConnectionManager.INSTANCE : SyncOptions.INSTANCE));
        holder.personalSwitch.setChecked(id != null && (max ? ConnectSettings.isMaxInbound(id, ChannelType.PERSONAL) : ConnectSettings.isWaInbound(id, WaChannelType.PERSONAL)));
        holder.groupsSwitch.setChecked(id != null && (max ? ConnectSettings.isMaxInbound(id, ChannelType.GROUPS) : ConnectSettings.isWaInbound(id, WaChannelType.GROUPS)));
        holder.channelsSwitch.setChecked(id != null && (max ? ConnectSettings.isMaxInbound(id, ChannelType.CHANNELS) : ConnectSettings.isWaInbound(id, WaChannelType.CHANNELS)));
    }

    /**
     * Inbound messages of one category: on asks for consent first (then the dialog listeners save it
     * and start the messenger), off is saved at once.
     */
    public void openCategory(String accountId, ChannelType type) {
        ConnectMessenger m = findMessenger(accountId);
        // Accounts without idDevice have no key for category settings, so taps on them do nothing.
        if (m == null || m.idDevice == null) {
            return;
        }
        long id = m.idDevice;
        // Converts by constant name, so WaChannelType must declare every ChannelType name or
        // valueOf throws. This also runs for Max accounts.
        WaChannelType waType = WaChannelType.valueOf(type.name());
        boolean on = isMax() ? ConnectSettings.isMaxInbound(id, type) : ConnectSettings.isWaInbound(id, waType);
        // Turning a category off needs no consent: the setting is saved, the open sheet redrawn
        // and the fragment refreshed at once.
        if (on) {
            if (isMax()) {
                ConnectSettings.setMaxInbound(id, type, false);
            } else {
                ConnectSettings.setWaInbound(id, waType, false);
            }
            if (this.sheetBinding != null) {
                refreshMessenger(this.sheetBinding, m);
            }
            this.fragment.refreshUi();
            return;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.fragment.requireContext());
        builder.setTitle(Strings.getString("connect_app_inbound_consent_title", R.string.connect_app_inbound_consent_title));
        builder.setMessage(Strings.getString("connect_app_inbound_consent_text", R.string.connect_app_inbound_consent_text));
        // Only the positive button differs: the Max listener also receives the messenger.
        if (isMax()) {
            builder.setPositiveButton(android.R.string.ok, new InboxMarkerDialogListener(id, type, m, this));
        } else {
            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(id, waType, this));
        }
        builder.setNegativeButton(Strings.getString("cancel", R.string.cancel), null);
        builder.show();
    }

    /** Asks the server for a new link code; the refreshed account row brings it. */
    public void requestCode(String accountId) {
        // The application context stays valid even if the fragment's view is destroyed while the
        // refresh runs.
        final Context context = this.fragment.requireContext().getApplicationContext();
        // Launched in the view lifecycle scope, so the refresh is cancelled with the fragment's
        // view. The refreshUi call below runs immediately, not after the refresh completes.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this.fragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ConnectSync.INSTANCE.refresh(context, (kotlin.coroutines.Continuation) continuation));
        this.fragment.refreshUi();
    }
}
