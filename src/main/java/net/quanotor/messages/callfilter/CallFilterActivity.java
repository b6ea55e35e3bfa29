/*
 * Drives a settings screen for call filtering, with three modes (off, blacklist and whitelist)
 * stored as an enum ordinal under the "call_filter_mode" key. Each reader decodes that ordinal the
 * same way, and refreshUi fans the decoded mode out to the radio rows, the status line, the
 * whitelist sources card, the warnings, the dialer and screening-role banners, and the options
 * menu. refreshUi also restarts the coroutines that load rules and contacts, cancelling their
 * earlier jobs first. onCreate binds and wires the views, and onResume calls refreshUi, so state
 * changed in other screens shows up when the user comes back. Changing the mode persists it, may
 * ask once per instance for the call screening role, and then refreshes.
 */
package net.quanotor.messages.callfilter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import androidx.viewbinding.ViewBindings;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;

import android.app.role.RoleManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callfilter.BlockHiddenCheckListener;
import app.callfilter.CallFilterAction;
import app.callfilter.CallFilterCheckListener;
import app.callfilter.CallFilterImport;
import app.callfilter.CallFilterMenuListener;
import app.callfilter.CallFilterMode;
import app.callfilter.CallFilterResultCallback;
import app.callfilter.CallFilterRuleAdapter;
import app.callfilter.NumberQuery;
import app.callfilter.ResetConfirmListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.radiobutton.MaterialRadioButton;

import app.calls.ConfigStore;
import app.calls.LocalizedMenuInflater;
import app.calls.Strings;

import databinding.CallFilterBinding;

import com.google.android.material.color.MaterialColors;

import kotlin.enums.EnumEntries;
import kotlinx.coroutines.Job;

import kotlin.NoWhenBranchMatchedException;

import androidx.appcompat.widget.SwitchCompat;

import app.permission.SimUtils;

import app.callfilter2.CallFilterHelper;

import app.tasks.MultiCallback;
import java.util.WeakHashMap;


public final class CallFilterActivity extends AppCompatActivity {

    public static final CallFilterHelper DEFAULT_FACTORY = new CallFilterHelper(3);
    /**
     * Assigned only in onCreate. Every update method dereferences it, so none of them may run
     * before onCreate has bound the views.
     */
    public CallFilterBinding binding;
    public CallFilterRuleAdapter adapter;
    /**
     * Holds the latest rules-loading job so the next refreshUi can cancel it before launching a
     * new one, which keeps only one load running.
     */
    public Job rulesJob;
    /**
     * Holds the latest contacts job. refreshUi replaces it only while the whitelist mode is
     * active.
     */
    public Job contactsImportJob;
    /**
     * Per-instance guard so setCallFilterMode asks for the screening role at most once while this
     * activity object lives. A new instance starts at false again.
     */
    public boolean roleRequested;
    public final ActivityResultLauncher<Intent> permissionLauncher;
    public final ActivityResultLauncher<Intent> settingsLauncher;

    public CallFilterActivity() {
        // Both launchers are registered in the constructor because registerForActivityResult has
        // to be called before the activity reaches the started state. Registering later would
        // throw.
        ActivityResultContracts.StartActivityForResult contract = new ActivityResultContracts.StartActivityForResult();
        this.permissionLauncher = registerForActivityResult(contract, new CallFilterResultCallback(this, 0));
        ActivityResultContracts.StartActivityForResult roleContract = new ActivityResultContracts.StartActivityForResult();
        this.settingsLauncher = registerForActivityResult(roleContract, new CallFilterResultCallback(this, 1));
    }

    /**
     * List type used for the stored rules: 2 for the whitelist, 1 otherwise.
     */
    public static int currentModeCode() {
        // Decodes the stored ordinal and falls back to OFF for a negative or out-of-range value,
        // for example a stored 7 when the entries list is shorter. The refresh, banner, mode-view
        // and mode-setting methods repeat the same decoding.
        ConfigStore.getInstance();
        int code = ConfigStore.getInt("call_filter_mode", 0);
        CallFilterMode mode = CallFilterMode.OFF;
        if (code >= 0) {
            EnumEntries<CallFilterMode> entries = CallFilterMode.getEntries();
            if (code < entries.size()) {
                mode = (CallFilterMode) entries.get(code);
            }
        }
        // Off and blacklist both map to 1, so the rules query and the import menu item treat those
        // two modes alike.
        return mode == CallFilterMode.WHITELIST ? 2 : 1;
    }

    private boolean isScreeningRoleAvailable() {
        // RoleManager exists only from API 29. Older devices report the role as unavailable, which
        // hides the role banner and skips the role request.
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        RoleManager roleManager = getSystemService(RoleManager.class);
        // A missing RoleManager service counts as unavailable rather than failing.
        return roleManager != null && roleManager.isRoleAvailable(RoleManager.ROLE_CALL_SCREENING);
    }

    private boolean isScreeningRoleHeld() {
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        RoleManager roleManager = getSystemService(RoleManager.class);
        // Mirrors the availability check: below API 29 or with no RoleManager the role counts as
        // not held.
        return roleManager != null && roleManager.isRoleHeld(RoleManager.ROLE_CALL_SCREENING);
    }

    public final void openRoleSettings(Intent roleIntent) {
        // Tries three targets in order: the given role intent through settingsLauncher, then the
        // default apps settings screen, then the general settings screen. A null intent goes
        // straight to the second target.
        if (roleIntent != null) {
            try {
                this.settingsLauncher.launch(roleIntent);
                return;
            } catch (ActivityNotFoundException e) {
                // fall back to the default apps screen
            }
        }
        try {
            startActivity(new Intent("android.settings.MANAGE_DEFAULT_APPS_SETTINGS"));
        } catch (ActivityNotFoundException e) {
            // If even the general settings screen cannot be resolved, this
            // ActivityNotFoundException is not caught and propagates to the caller.
            startActivity(new Intent("android.settings.SETTINGS"));
        }
    }

    public final void refreshUi() {
        ConfigStore.getInstance();
        int code = ConfigStore.getInt("call_filter_mode", 0);
        CallFilterMode mode = CallFilterMode.OFF;
        if (code >= 0) {
            EnumEntries<CallFilterMode> entries = CallFilterMode.getEntries();
            if (code < entries.size()) {
                mode = (CallFilterMode) entries.get(code);
            }
        }
        // Views are updated before the jobs are relaunched, so the radio rows and status line show
        // the new mode even while the rules are still loading.
        updateModeViews();
        boolean isWhitelist = mode == CallFilterMode.WHITELIST;
        // The sources title and card are shown only in whitelist mode. In off and blacklist mode
        // both are GONE.
        this.binding.sourcesTitle.setVisibility(isWhitelist ? View.VISIBLE : View.GONE);
        this.binding.sourcesCard.setVisibility(isWhitelist ? View.VISIBLE : View.GONE);
        updateSourcesWarning();
        updateDialerBanner();
        // Makes the framework call onPrepareOptionsMenu again, so the import item's visibility
        // follows the mode that was just read.
        invalidateOptionsMenu();
        int mode2 = currentModeCode();

        Job previousRulesJob = this.rulesJob;
        if (previousRulesJob != null) {
            // The previous job is cancelled before the new one is stored. Otherwise a slower,
            // older query could finish after the new one.
            previousRulesJob.cancel(null);
        }
        // Launched in the lifecycle scope, so the job is also cancelled when the activity is
        // destroyed. mode2 is 2 for the whitelist and 1 otherwise.
        this.rulesJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new NumberQuery(mode2, this, null));

        // The contacts job is restarted only in whitelist mode. In other modes the field keeps
        // whatever job it last held.
        if (isWhitelist) {
            Job previousContactsJob = this.contactsImportJob;
            if (previousContactsJob != null) {
                previousContactsJob.cancel(null);
            }
            this.contactsImportJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CallFilterImport(1, this));
        }
    }

    public final void updateDialerBanner() {
        ConfigStore.getInstance();
        int code = ConfigStore.getInt("call_filter_mode", 0);
        CallFilterMode mode = CallFilterMode.OFF;
        if (code >= 0) {
            EnumEntries<CallFilterMode> entries = CallFilterMode.getEntries();
            if (code < entries.size()) {
                mode = (CallFilterMode) entries.get(code);
            }
        }
        boolean roleAvailable = isScreeningRoleAvailable();
        boolean roleHeld = roleAvailable && isScreeningRoleHeld();
        // The dialer banner needs the filter on, the app not reported as the default dialer, and
        // the screening role not held. On API 28 and below the role is never held, so only the
        // dialer check decides.
        boolean ok = mode != CallFilterMode.OFF && !SimUtils.isDefaultDialer(this) && !roleHeld;
        this.binding.bannerDialer.setVisibility(ok ? View.VISIBLE : View.GONE);
        // Both banners can show at once. For example, with blacklist on, the role available but
        // not held and the app not the default dialer, ok and roleMissing are both true.
        boolean roleMissing =
                mode != CallFilterMode.OFF && isScreeningRoleAvailable() && !isScreeningRoleHeld();
        this.binding.bannerRole.setVisibility(roleMissing ? View.VISIBLE : View.GONE);
    }

    public final void updateModeViews() {
        ConfigStore.getInstance();
        int code = ConfigStore.getInt("call_filter_mode", 0);
        CallFilterMode mode = CallFilterMode.OFF;
        if (code >= 0) {
            EnumEntries<CallFilterMode> entries = CallFilterMode.getEntries();
            if (code < entries.size()) {
                mode = (CallFilterMode) entries.get(code);
            }
        }
        // Exactly one radio is checked because the decoded mode equals only one of the three
        // constants.
        this.binding.radioOff.setChecked(mode == CallFilterMode.OFF);
        this.binding.radioBlack.setChecked(mode == CallFilterMode.BLACKLIST);
        this.binding.radioWhite.setChecked(mode == CallFilterMode.WHITELIST);

        boolean isOn = mode != CallFilterMode.OFF;

        TextView statusText = this.binding.statusText;
        String status;
        // The switch is on the ordinal. Ordinals 0, 1 and 2 pick the off, blacklist and whitelist
        // status strings, and any other ordinal throws NoWhenBranchMatchedException.
        switch (mode.ordinal()) {
            case 0:
                status = Strings.getString("call_filter_status_off", net.quanotor.messages.R.string.call_filter_status_off);
                break;
            case 1:
                status = Strings.getString("call_filter_status_black", net.quanotor.messages.R.string.call_filter_status_black);
                break;
            case 2:
                status = Strings.getString("call_filter_status_white", net.quanotor.messages.R.string.call_filter_status_white);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        statusText.setText(status);

        // The colour is resolved from theme attributes on the status view: colorPrimary while
        // filtering is on, colorOnSurfaceVariant while it is off. The same colour tints the shield
        // icon.
        int color = MaterialColors.getColor(this.binding.statusText, isOn
                ? androidx.appcompat.R.attr.colorPrimary
                : com.google.android.material.R.attr.colorOnSurfaceVariant);
        this.binding.statusText.setTextColor(color);

        Drawable drawable = AppCompatResources.getDrawable(this, net.quanotor.messages.R.drawable.ic_shield_24);
        Drawable icon;
        // mutate() gives this icon its own state, so the tint does not leak into other users of
        // the shared drawable.
        if (drawable != null && (icon = drawable.mutate()) != null) {
            icon.setTint(color);
            // 20 dp converted to pixels and truncated. For example, density 2.75 gives 55 px.
            int size = (int) (20 * getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
        } else {
            icon = null;
        }
        // setCompoundDrawablesRelative uses the drawable's existing bounds, which is why setBounds
        // runs first. A null icon clears the start drawable.
        this.binding.statusText.setCompoundDrawablesRelative(icon, null, null, null);
    }

    public final void updateSourcesWarning() {
        // Nothing is ever read from storage here. The result depends only on the two switches'
        // current checked state and the runtime contacts permission.
        boolean noSources = !this.binding.switchContacts.isChecked() && !this.binding.switchManual.isChecked();
        boolean noContactsAccess = this.binding.switchContacts.isChecked()
                && ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != 0;
        // No sources takes precedence. With both switches off, the no-sources text is shown even
        // though the permission is never checked. With contacts on and no permission, the access
        // warning is shown. Otherwise the text is emptied and the view hidden.
        String message = noSources
                ? Strings.getString("call_filter_warn_no_sources", net.quanotor.messages.R.string.call_filter_warn_no_sources)
                : noContactsAccess
                ? Strings.getString("call_filter_warn_no_contacts_access",
                net.quanotor.messages.R.string.call_filter_warn_no_contacts_access)
                : "";
        this.binding.warnNoSources.setText(message);
        this.binding.warnNoSources.setVisibility(noSources || noContactsAccess ? View.VISIBLE : View.GONE);
    }

    public final void setCallFilterMode(CallFilterMode setCallFilterMode) {
        ConfigStore.getInstance();
        int code = ConfigStore.getInt("call_filter_mode", 0);
        CallFilterMode mode = CallFilterMode.OFF;
        if (code >= 0) {
            EnumEntries<CallFilterMode> entries = CallFilterMode.getEntries();
            if (code < entries.size()) {
                mode = (CallFilterMode) entries.get(code);
            }
        }
        // Selecting the mode that is already stored returns early: nothing is written, no role is
        // requested and there is no refresh.
        if (setCallFilterMode == mode) {
            return;
        }
        ConfigStore.getInstance();
        int ordinal = setCallFilterMode.ordinal();
        SharedPreferences.Editor editor = ConfigStore.getInstance().prefs.edit();
        editor.putInt("call_filter_mode", ordinal);
        // commit() writes synchronously, so the new ordinal is stored before refreshUi reads the
        // mode again below.
        editor.commit();

        // The role is requested only when switching to an active mode, only once per instance, and
        // only when the role exists but is not held. Switching to off never prompts.
        if (setCallFilterMode != CallFilterMode.OFF && !this.roleRequested && isScreeningRoleAvailable() && !isScreeningRoleHeld()) {
            // The flag is set before the intent is built, so a failure in createRequestRoleIntent
            // or launch still counts as the one attempt.
            this.roleRequested = true;
            Intent roleIntent = null;
            if (Build.VERSION.SDK_INT >= 29) {
                RoleManager roleManager = getSystemService(RoleManager.class);
                if (roleManager != null) {
                    try {
                        // Any exception while building the request intent leaves roleIntent null,
                        // and the launch is skipped silently.
                        roleIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                    } catch (Exception e) {
                        roleIntent = null;
                    }
                }
            }
            if (roleIntent != null) {
                try {
                    this.settingsLauncher.launch(roleIntent);
                } catch (ActivityNotFoundException e) {
                    // no screen to request the role; the banner stays visible
                }
            }
        }

        // Runs whether or not a role request was launched, so the radios, banners and jobs reflect
        // the new mode right away.
        refreshUi();
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // A fresh wrapper is built on each call around the platform inflater. onCreateOptionsMenu
        // inflates the menu through it.
        return new LocalizedMenuInflater(this, super.getMenuInflater());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate, and the root view's insets are then
        // handled by the listener set below.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(net.quanotor.messages.R.layout.activity_call_filter, null, false);
        // Binds every required view; on the first missing one the block is left and its ID reported.
        int missingId = net.quanotor.messages.R.id.addFab;
        bind:
        {
            FloatingActionButton addFab = (FloatingActionButton) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.addFab);
            if (addFab == null) break bind;
            missingId = net.quanotor.messages.R.id.appBar;
            if ((AppBarLayout) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.appBar) == null) break bind;
            missingId = net.quanotor.messages.R.id.bannerDialer;
            LinearLayout bannerDialer = (LinearLayout) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.bannerDialer);
            if (bannerDialer == null) break bind;
            missingId = net.quanotor.messages.R.id.bannerDialerAction;
            MaterialButton bannerDialerAction = (MaterialButton) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.bannerDialerAction);
            if (bannerDialerAction == null) break bind;
            missingId = net.quanotor.messages.R.id.bannerRole;
            LinearLayout bannerRole = (LinearLayout) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.bannerRole);
            if (bannerRole == null) break bind;
            missingId = net.quanotor.messages.R.id.bannerRoleAction;
            MaterialButton bannerRoleAction = (MaterialButton) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.bannerRoleAction);
            if (bannerRoleAction == null) break bind;
            missingId = net.quanotor.messages.R.id.contactsCount;
            TextView contactsCount = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.contactsCount);
            if (contactsCount == null) break bind;
            missingId = net.quanotor.messages.R.id.emptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.emptyText);
            if (emptyText == null) break bind;
            missingId = net.quanotor.messages.R.id.hiddenCard;
            if ((MaterialCardView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.hiddenCard) == null) break bind;
            missingId = net.quanotor.messages.R.id.listTitle;
            TextView listTitle = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.listTitle);
            if (listTitle == null) break bind;
            missingId = net.quanotor.messages.R.id.manualCount;
            TextView manualCount = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.manualCount);
            if (manualCount == null) break bind;
            missingId = net.quanotor.messages.R.id.modeCard;
            if ((MaterialCardView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.modeCard) == null) break bind;
            missingId = net.quanotor.messages.R.id.radioBlack;
            MaterialRadioButton radioBlack = (MaterialRadioButton) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.radioBlack);
            if (radioBlack == null) break bind;
            missingId = net.quanotor.messages.R.id.radioOff;
            MaterialRadioButton radioOff = (MaterialRadioButton) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.radioOff);
            if (radioOff == null) break bind;
            missingId = net.quanotor.messages.R.id.radioWhite;
            MaterialRadioButton radioWhite = (MaterialRadioButton) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.radioWhite);
            if (radioWhite == null) break bind;
            // Casts the inflated root unchecked. The layout's root has to be a CoordinatorLayout,
            // or this throws ClassCastException.
            CoordinatorLayout root = (CoordinatorLayout) view;
            missingId = net.quanotor.messages.R.id.rowBlack;
            LinearLayout rowBlack = (LinearLayout) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.rowBlack);
            if (rowBlack == null) break bind;
            missingId = net.quanotor.messages.R.id.rowOff;
            LinearLayout rowOff = (LinearLayout) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.rowOff);
            if (rowOff == null) break bind;
            missingId = net.quanotor.messages.R.id.rowWhite;
            LinearLayout rowWhite = (LinearLayout) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.rowWhite);
            if (rowWhite == null) break bind;
            missingId = net.quanotor.messages.R.id.rulesRecycler;
            RecyclerView rulesRecycler = (RecyclerView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.rulesRecycler);
            if (rulesRecycler == null) break bind;
            missingId = net.quanotor.messages.R.id.scroll;
            if ((NestedScrollView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.scroll) == null) break bind;
            missingId = net.quanotor.messages.R.id.sourcesCard;
            MaterialCardView sourcesCard = (MaterialCardView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.sourcesCard);
            if (sourcesCard == null) break bind;
            missingId = net.quanotor.messages.R.id.sourcesTitle;
            TextView sourcesTitle = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.sourcesTitle);
            if (sourcesTitle == null) break bind;
            missingId = net.quanotor.messages.R.id.statusText;
            TextView statusText = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.statusText);
            if (statusText == null) break bind;
            missingId = net.quanotor.messages.R.id.switchContacts;
            MaterialSwitch switchContactsView = (MaterialSwitch) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.switchContacts);
            if (switchContactsView == null) break bind;
            missingId = net.quanotor.messages.R.id.switchHidden;
            MaterialSwitch switchHiddenView = (MaterialSwitch) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.switchHidden);
            if (switchHiddenView == null) break bind;
            missingId = net.quanotor.messages.R.id.switchManual;
            MaterialSwitch switchManualView = (MaterialSwitch) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.switchManual);
            if (switchManualView == null) break bind;
            missingId = net.quanotor.messages.R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.toolbar);
            if (toolbar == null) break bind;
            missingId = net.quanotor.messages.R.id.warnNoSources;
            TextView warnNoSources = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.warnNoSources);
            if (warnNoSources == null) break bind;

            this.binding = new CallFilterBinding(addFab, bannerDialer, bannerDialerAction, bannerRole,
                    bannerRoleAction, contactsCount, emptyText, listTitle, manualCount,
                    radioBlack, radioOff, radioWhite, root,
                    rowBlack, rowOff, rowWhite, rulesRecycler, sourcesCard,
                    sourcesTitle, statusText, switchContactsView, switchHiddenView, switchManualView, toolbar,
                    warnNoSources);
            setContentView(root);
            CoordinatorLayout rootLayout = this.binding.root;
            MultiCallback insetsListener = new MultiCallback(7);
            ViewCompat.setOnApplyWindowInsetsListener(rootLayout, insetsListener);
            setSupportActionBar(this.binding.toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            this.binding.toolbar.setNavigationOnClickListener(new CallFilterMenuListener(this, 1));
            // The rule adapter receives a CallFilterAction built with this activity. The list gets
            // a vertical LinearLayoutManager before the adapter is attached.
            this.adapter = new CallFilterRuleAdapter(new CallFilterAction(1, this,
                    CallFilterActivity.class,
                    "showRuleActions",
                    "showRuleActions(Lnet/quanotor/messages/entity/CallFilterRule;)V",
                    0, 0, 0));
            this.binding.rulesRecycler.setLayoutManager(new LinearLayoutManager(this));
            RecyclerView recyclerView = this.binding.rulesRecycler;
            recyclerView.setAdapter(this.adapter);
            this.binding.rowOff.setOnClickListener(new CallFilterMenuListener(this, 5));
            this.binding.rowBlack.setOnClickListener(new CallFilterMenuListener(this, 6));
            this.binding.rowWhite.setOnClickListener(new CallFilterMenuListener(this, 0));
            // Only the mode views are updated here. The full refresh, including banners and jobs,
            // happens in onResume, which follows onCreate.
            updateModeViews();
            SwitchCompat switchContacts = this.binding.switchContacts;
            ConfigStore.getInstance();
            // The stored switch values are restored before any listener is attached, so these
            // setChecked calls do not fire the change listeners. Defaults are contacts on, manual
            // on and hidden numbers off.
            switchContacts.setChecked(ConfigStore.getBoolean("call_filter_white_contacts", true));
            SwitchCompat switchManual = this.binding.switchManual;
            ConfigStore.getInstance();
            switchManual.setChecked(ConfigStore.getBoolean("call_filter_white_manual", true));
            SwitchCompat switchHidden = this.binding.switchHidden;
            ConfigStore.getInstance();
            switchHidden.setChecked(ConfigStore.getBoolean("call_filter_block_hidden", false));
            // Listeners are attached only after the initial state is set, and from here on they
            // react only to user toggles.
            this.binding.switchContacts.setOnCheckedChangeListener(new CallFilterCheckListener(this, 0));
            this.binding.switchManual.setOnCheckedChangeListener(new CallFilterCheckListener(this, 1));
            this.binding.switchHidden.setOnCheckedChangeListener(new BlockHiddenCheckListener());
            this.binding.addFab.setOnClickListener(new CallFilterMenuListener(this, 2));
            this.binding.bannerDialerAction.setOnClickListener(new CallFilterMenuListener(this, 3));
            this.binding.bannerRoleAction.setOnClickListener(new CallFilterMenuListener(this, 4));
            return;
        }
        // Reached only through a break out of the bind block. The activity cannot run without
        // every required view, so onCreate fails at once.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Always returns true so the menu is shown. Which items are visible is decided in
        // onPrepareOptionsMenu.
        getMenuInflater().inflate(net.quanotor.messages.R.menu.menu_call_filter, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int messageId = item.getItemId();
        if (messageId == net.quanotor.messages.R.id.action_import_system) {
            // The import job is not stored in a field, so refreshUi does not cancel it. It ends on
            // its own or when the lifecycle scope is cancelled.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CallFilterImport(0, this));
            return true;
        }
        if (messageId == net.quanotor.messages.R.id.action_clear_list) {
            // The mode code is captured when the dialog opens. ResetConfirmListener receives this
            // value even if the mode changes before the user confirms.
            int mode = currentModeCode();
            MaterialAlertDialogBuilder positiveText = new MaterialAlertDialogBuilder(this);
            String string2 = Strings.getString("call_filter_clear_title", net.quanotor.messages.R.string.call_filter_clear_title);
            positiveText.setTitle(string2);
            positiveText.setMessage(Strings.getString("call_filter_clear_message", net.quanotor.messages.R.string.call_filter_clear_message));
            // The cancel button has no listener, so pressing it only dismisses the dialog.
            positiveText.setNegativeButton(Strings.getString("action_cancel", net.quanotor.messages.R.string.action_cancel), null);
            positiveText.setPositiveButton(Strings.getString("action_delete", net.quanotor.messages.R.string.action_delete),
                    new ResetConfirmListener(this, mode));
            positiveText.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(net.quanotor.messages.R.id.action_import_system);
        if (item != null) {
            int mode = currentModeCode();
            // The system import item is visible only when the code is 1, that is in off or
            // blacklist mode, and hidden in whitelist mode.
            item.setVisible(mode == 1);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made elsewhere, such as a role granted
        // through the settingsLauncher flow, a new default dialer or a contacts permission. The
        // rules query is relaunched each time.
        refreshUi();
    }
}
