/*
 * Hosts the app's bottom-navigation shell: it builds the main layout, picks and shows one tab
 * fragment at a time, and routes launch, shortcut and "open Connect" intents to a tab or to a
 * conversation screen. Each tab's fragment is created once, kept in fragmentCache and added under
 * a fixed tag, then shown or hidden rather than replaced. After the activity is recreated, those
 * tags are how the restored fragments are found again. The last tab the user chose is kept in
 * ConfigStore prefs as LAST_TAB_ID and reused at start, falling back to the dialer item when that
 * id is missing or hidden. onResume and onPause switch the connect managers and the call-state
 * receiver on and off as a pair.
 */
package net.quanotor.messages;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Call;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.viewbinding.ViewBindings;

import app.callfilter.ActionClickListener;

import kotlin.Pair;

import app.calllog.history.CallHistoryFragment;

import calls.CallNumberHelper;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;

import app.calls.ConfigStore;
import app.calls.LocalizedMenuInflater;
import app.calls.Strings;

import app.connect.ConnectSettings;

import app.connect.ui.ConnectFragment;

import app.contacts2.ContactsFragment;
import app.contacts2.ContactsIntentHandler;

import app.conversations.ConversationsFragment;

import net.quanotor.messages.databinding.ActivityMainBinding;

import app.dialer.DialerFragment;

import app.tasks.ClickHandler;

import java.util.LinkedHashMap;
import java.util.Locale;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.connect.sync.MaxConnectManager;

import net.quanotor.messages.call.MyInCallService;
import net.quanotor.messages.settings.MessageSettingsActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import app.connect.poll.PollScheduler;

import receivers.MaxSyncState;

import app.permission.PermissionCallback;
import app.permission.SimUtils;

import app.connect.sync2.WaConnectManager;
import app.dispatch.ContactIndex;

public final class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
    public static final int[] ITEM_IDS = new int[0];
    /**
     * Registered in the constructor because activity result launchers must be registered before
     * the activity reaches STARTED; the result goes to PermissionCallback.
     */
    public final ActivityResultLauncher<String> requestPermissionLauncher;
    /**
     * Maps a tab's menu id (Integer) to its single Fragment instance; showTab fills it lazily, and
     * onCreate fills it from restored fragments after recreation.
     */
    public final LinkedHashMap fragmentCache = new LinkedHashMap();
    public ActivityMainBinding binding;
    public BottomNavigationView bottomNavigationView;
    /**
     * The fragment now shown, or null before the first showTab; showTab hides it when switching.
     */
    public Fragment currentFragment;
    /**
     * Registered in onResume and unregistered in onPause.
     */
    public final MaxSyncState callStateReceiver = new MaxSyncState(4, this);

    /**
     * Order matters on restore: onCreate takes the first non-hidden fragment found in this order
     * as the current one.
     */
    public static final int[] tabIds;

    static {
        tabIds = new int[]{
                R.id.navigation_dialer,
                R.id.navigation_history,
                R.id.navigation_sms,
                R.id.navigation_contacts,
                R.id.navigation_connect
        };
    }

    /**
     * Gives the fragment tag that showTab adds a tab under and that onCreate searches for after
     * recreation, so both must use this method. The dialer id maps to "callHistory", matching
     * showTab creating a CallHistoryFragment for it. Unknown ids get "tab_" plus the id.
     */
    public static String tabTag(int tabId) {
        if (tabId == R.id.navigation_dialer)      return "callHistory";
        if (tabId == R.id.navigation_history)     return "dialer";
        if (tabId == R.id.navigation_sms)         return "smsChat";
        if (tabId == R.id.navigation_contacts)    return "contacts";
        if (tabId == R.id.navigation_connect)     return "connect";
        return "tab_" + tabId;
    }

    public MainActivity() {
        this.requestPermissionLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.RequestPermission(),
                        new PermissionCallback(this));
    }

    /**
     * Runs only on a fresh start or from onNewIntent (which passes null); after recreation the
     * restored tab is kept.
     */
    public final void handleLaunchIntent(Bundle savedInstanceState) {
        if (savedInstanceState != null) return;
        String address = null;
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            // For a data URI such as "smsto:5551234" this yields "5551234".
            address = data.getSchemeSpecificPart();
        }
        String smsBody = intent.getStringExtra("sms_body");
        // With no address in the URI, the "sms_address" extra is used and any "sms_body" extra is
        // dropped in favour of an empty draft.
        if (address == null) {
            address = intent.getStringExtra("sms_address");
            smsBody = "";
        }
        if (address != null) {
            this.bottomNavigationView.setSelectedItemId(R.id.navigation_sms);
            Intent conversationIntent = new Intent((Context)this, ConversationDetailActivity.class);
            conversationIntent.putExtra("phone_number", address);
            conversationIntent.putExtra("text_msg", smsBody);
            conversationIntent.putExtra("contact_name", "");
            this.startActivity(conversationIntent);
        } else {
            boolean openConnect = intent.getBooleanExtra("net.quanotor.messages.OPEN_CONNECT", false);
            // The Connect extra wins over the saved tab; otherwise LAST_TAB_ID, defaulting to the
            // dialer id.
            int saved = openConnect ? R.id.navigation_connect :
                    ConfigStore.getInstance().prefs.getInt("LAST_TAB_ID", R.id.navigation_dialer);
            BottomNavigationView navigationView = this.bottomNavigationView;

            Menu menu = navigationView.getMenu();
            MenuItem savedItem = menu.findItem(saved);
            // Falls back to the dialer when the saved id is not in the menu or its item is hidden,
            // e.g. Connect saved but now disabled.
            int targetTab = R.id.navigation_dialer;
            if (savedItem != null) {
                MenuItem visibleItem = savedItem.isVisible() ? savedItem : null;
                if (visibleItem != null) {
                    targetTab = visibleItem.getItemId();
                }
            }
            this.showTab(targetTab);
            // Selecting the item may reach onNavigationItemSelected as well; the repeated showTab
            // then returns early because the fragment is already current.
            this.bottomNavigationView.setSelectedItemId(targetTab);
        }
    }

    /**
     * Called from onCreate, onResume and onNewIntent, so a Connect setting changed elsewhere is
     * applied when the user returns.
     */
    public final void updateConnectTabVisibility() {
        BottomNavigationView navigationView = this.bottomNavigationView;

        MenuItem connectItem = navigationView.getMenu().findItem(R.id.navigation_connect);
        if (connectItem != null) {
            boolean connectEnabled = ConnectSettings.isEnabled();
            // Acts only when visibility actually changes. When Connect is hidden while selected,
            // the selection and content move to the dialer so no hidden tab stays on screen.
            if (connectItem.isVisible() != connectEnabled) {
                connectItem.setVisible(connectEnabled);
                if (!connectEnabled && this.bottomNavigationView.getSelectedItemId() == R.id.navigation_connect) {
                    this.bottomNavigationView.setSelectedItemId(R.id.navigation_dialer);
                    this.showTab(R.id.navigation_dialer);
                }
            }
        }
    }

    public final void handleShortcutIntent(Intent intent) {
        String shortcutType = null;
        if (intent != null) {
            try {
                ComponentName componentName = intent.getComponent();
                if (componentName != null) {
                    // Reads the "shortcut_type" meta-data declared on whichever component the
                    // intent targets; any failure, such as the component not being found, is
                    // logged and treated as no shortcut.
                    Bundle metaData = this.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA).metaData;
                    shortcutType = metaData != null ? metaData.getString("shortcut_type") : null;
                    SimUtils.log("MainActivity", "shortcutType from metadata: " + shortcutType);
                }
            } catch (Exception e) {
                String message = "Error getting shortcut type " + e.getMessage();
                SimUtils.log("MainActivity", message);
                shortcutType = null;
            }
        }

        if (shortcutType != null) {
            SimUtils.log("MainActivity", "Opening with shortcut type: " + shortcutType);
            // Only "phone" and "sms" change the tab; other values are logged and ignored.
            if (shortcutType.equals("phone")) {
                this.bottomNavigationView.setSelectedItemId(R.id.navigation_dialer);
            } else if (shortcutType.equals("sms")) {
                this.bottomNavigationView.setSelectedItemId(R.id.navigation_sms);
            }
        }
    }

    /**
     * Bottom bar tap: the tab id is saved as LAST_TAB_ID before the tab is shown.
     */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Returning true lets the bottom bar mark the item as selected.
        ConfigStore.getInstance().prefs.edit().putInt("LAST_TAB_ID", item.getItemId()).apply();
        this.showTab(item.getItemId());
        return true;
    }

    /**
     * An intent that brings MainActivity to the front on the Connect tab (read by handleLaunchIntent).
     */
    public static Intent connectIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("net.quanotor.messages.OPEN_CONNECT", true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a non-Activity context
        // such as a service. CLEAR_TOP with SINGLE_TOP delivers the intent to an existing instance
        // through onNewIntent.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openConnect(Context context) {
        context.startActivity(connectIntent(context));
    }

    /**
     * Shown from onCreate when notifications are off or the permission can no longer be requested;
     * the action is handled by ActionClickListener.
     */
    public final void showNotificationsDisabledSnackbar() {
        ConstraintLayout root = (ConstraintLayout)this.binding.root;
        String message = Strings.getString("sms_notifications_disabled_message", R.string.sms_notifications_disabled_message);
        Snackbar snackbar = Snackbar.make(root, message, Snackbar.LENGTH_LONG);
        String actionText = Strings.getString("sms_notifications_open_settings", R.string.sms_notifications_open_settings);
        ActionClickListener actionClick = new ActionClickListener(12, this);
        snackbar.setAction(actionText, actionClick);
        snackbar.show();
    }

    /**
     * Creates the tab's fragment on first use and reuses it afterwards; any id outside the five
     * tabs throws IllegalStateException.
     */
    public final void showTab(int tabId) {
        Integer key = tabId;
        Object cached = this.fragmentCache.get(key);
        if (cached == null) {
            Object created;
            if (tabId == R.id.navigation_dialer) {
                created = new CallHistoryFragment();
            } else if (tabId == R.id.navigation_history) {
                created = new DialerFragment();
            } else if (tabId == R.id.navigation_sms) {
                created = new ConversationsFragment();
            } else if (tabId == R.id.navigation_contacts) {
                created = new ContactsFragment();
            } else {
                if (tabId != R.id.navigation_connect) {
                    throw new IllegalStateException(("Unknown tab id: " + tabId).toString());
                }

                created = new ConnectFragment();
            }

            this.fragmentCache.put(key, created);
            cached = created;
        }

        final Fragment fragment = (Fragment)cached;
        // Returns early when the tab is already current, so repeated calls are harmless.
        if (fragment != this.currentFragment) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // A new fragment is added under its tabTag so it can be found after recreation; an
            // added one is only shown again, keeping its state.
            if (!fragment.isAdded()) {
                transaction.add(R.id.fragment_container, fragment, MainActivity.tabTag(tabId));
            } else {
                transaction.show(fragment);
            }

            Fragment previous = this.currentFragment;
            if (previous != null) {
                // Hiding rather than removing keeps the previous tab's fragment alive and its view
                // state intact.
                transaction.hide(previous);
            }

            // commit is asynchronous, but currentFragment is updated at once so the next call
            // compares against the new tab.
            transaction.commit();
            this.currentFragment = fragment;
        }
    }

    /**
     * Refreshed on each onResume; with no active call the banner is hidden entirely.
     */
    public final void updateOngoingCallBanner() {
        final MyInCallService service = MyInCallService.instance;
        final Pair<String, Call> activeCall = CallNumberHelper.getActiveCall();
        if (activeCall == null) {
            ((MaterialCardView)this.binding.ongoingCallBanner).setVisibility(View.GONE);
        } else {
            String number = (String)activeCall.getFirst();
            Call call = (Call)activeCall.getSecond();
            TextView numberView = (TextView)this.binding.ongoingCallBannerNumber;
            Uri handle = call.getDetails().getHandle();
            String handleString;
            String shownNumber;
            // For a handle such as "tel:+15550100" the banner shows "+15550100"; without a handle
            // it shows the localized unknown-number text. The click handler gets the number from
            // the pair, not this displayed text.
            if (handle != null && (handleString = handle.getSchemeSpecificPart()) != null) {
                shownNumber = handleString;
            } else {
                shownNumber = Strings.getString("unknown_number", R.string.unknown_number);
            }
            numberView.setText((CharSequence)shownNumber);
            ((MaterialCardView)this.binding.ongoingCallBanner).setVisibility(View.VISIBLE);
            ((MaterialCardView)this.binding.ongoingCallBanner)
                    .setOnClickListener(new ClickHandler(this, 17, number));
        }
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // Every menu inflated through this activity goes through LocalizedMenuInflater wrapping
        // the platform inflater.
        return new LocalizedMenuInflater(this, super.getMenuInflater());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system has per-app locales, the top language is passed to Strings only if no
        // supported language is already stored. The app locales are then cleared, so strings come
        // from Strings rather than from AppCompat's locale.
        LocaleListCompat appLocales = AppCompatDelegate.getApplicationLocales();

        String newLang = null;
        if (!appLocales.isEmpty()) {
            Strings strings = Strings.getInstance();
            Locale topLocale = appLocales.get(0);
            if (topLocale != null) {
                newLang = topLocale.getLanguage();
            }
            String currentLang = ConfigStore.getInstance().prefs.getString("lang_string", null);
            if (!strings.isSupported(currentLang)) {
                currentLang = null;
            }
            if (currentLang == null && strings.isSupported(newLang)) {
                strings.setLanguage(newLang);
            }
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
        }

        // Inflate activity_main and bind its views, failing on the first missing one
        View root = this.getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // missingId always holds the id of the lookup being tried, so when the chain stops it
        // names the first missing view. toolbar is the last lookup, so it is non-null only when
        // every required view was found.
        int missingId = R.id.appBarLayout;
        MaterialCardView ongoingCallBanner = null;
        TextView ongoingCallBannerNumber = null;
        MaterialToolbar toolbar = null;
        AppBarLayout appBarLayout = ViewBindings.findChildViewById(root, R.id.appBarLayout);
        if (appBarLayout != null) {
            missingId = R.id.bottom_navigation;
            BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(root, R.id.bottom_navigation);
            if (bottomNavigation != null) {
                missingId = R.id.fragment_container;
                FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(root, R.id.fragment_container);
                if (fragmentContainer != null) {
                    missingId = R.id.ongoingCallBanner;
                    ongoingCallBanner = ViewBindings.findChildViewById(root, R.id.ongoingCallBanner);
                    if (ongoingCallBanner != null) {
                        missingId = R.id.ongoingCallBannerNumber;
                        ongoingCallBannerNumber = ViewBindings.findChildViewById(root, R.id.ongoingCallBannerNumber);
                        if (ongoingCallBannerNumber != null) {
                            missingId = R.id.toolbar;
                            toolbar = ViewBindings.findChildViewById(root, R.id.toolbar);
                        }
                    }
                }
            }
        }
        if (toolbar == null) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        ConstraintLayout layout = (ConstraintLayout)root;
        this.binding = new ActivityMainBinding(layout, ongoingCallBanner, ongoingCallBannerNumber, toolbar);
        this.setContentView((View)layout);

        this.setSupportActionBar((MaterialToolbar)this.binding.toolbar);
        this.bottomNavigationView = (BottomNavigationView)this.findViewById(R.id.bottom_navigation);

        this.bottomNavigationView.setOnNavigationItemSelectedListener(this);
        this.bottomNavigationView.setOnItemReselectedListener(new PermissionCallback(this));
        boolean notificationsEnabled = NotificationManagerCompat.from((Context)this).areNotificationsEnabled();
        if (!notificationsEnabled) {
            this.showNotificationsDisabledSnackbar();
        } else if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission((Context)this, "android.permission.POST_NOTIFICATIONS") != 0) {
            SharedPreferences prefs = ConfigStore.getInstance().prefs;
            boolean alreadyAsked = prefs.getBoolean("post_notif_asked", false);
            if (alreadyAsked && !this.shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                this.showNotificationsDisabledSnackbar();
            } else {
                // The flag is written before launching so that a later denial is recognised on the
                // next start.
                prefs.edit().putBoolean("post_notif_asked", true).apply();
                this.requestPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        }

        this.updateConnectTabVisibility();
        // Must run before handleLaunchIntent, which returns early for a saved state, so this
        // branch alone decides the tab after recreation.
        if (savedInstanceState != null) {
            // Reuse the tab fragments the fragment manager restored
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            Fragment revivedFragment = null;
            int[] ids = MainActivity.tabIds;

            for (int index = 0; index < ids.length; ++index) {
                int id = ids[index];
                Fragment existing = fragmentManager.findFragmentByTag(MainActivity.tabTag(id));
                if (existing != null) {
                    this.fragmentCache.put(id, existing);
                    if (!existing.isHidden() && revivedFragment == null) {
                        revivedFragment = existing;
                    }
                }
            }

            // If every restored fragment is hidden or none exist, the saved LAST_TAB_ID is used,
            // with the same dialer fallback as handleLaunchIntent.
            this.currentFragment = revivedFragment;
            if (revivedFragment == null) {
                int storedTab = ConfigStore.getInstance().prefs.getInt("LAST_TAB_ID", R.id.navigation_dialer);
                BottomNavigationView navigationView = this.bottomNavigationView;

                Menu menu = navigationView.getMenu();
                MenuItem storedItem = menu.findItem(storedTab);
                int targetID;
                if (storedItem != null) {
                    MenuItem visibleItem = storedItem.isVisible() ? storedItem : null;
                    if (visibleItem != null) {
                        targetID = visibleItem.getItemId();
                    } else {
                        targetID = R.id.navigation_dialer;
                    }
                } else {
                    targetID = R.id.navigation_dialer;
                }

                this.showTab(targetID);
                this.bottomNavigationView.setSelectedItemId(targetID);
            }
        }

        this.handleLaunchIntent(savedInstanceState);
        ConfigStore.getInstance();
        // Enables or disables the phone shortcut component to match the SHOW_PHONE_ICON setting;
        // DONT_KILL_APP keeps the running process alive during the change.
        if (ConfigStore.getBoolean("SHOW_PHONE_ICON", false)) {
            this.getPackageManager()
                    .setComponentEnabledSetting(
                            new ComponentName(this.getPackageName(), this.getPackageName() + ".PhoneShortcutActivity"),
                            1,
                            PackageManager.DONT_KILL_APP
                    );
        } else {
            this.getPackageManager()
                    .setComponentEnabledSetting(
                            new ComponentName(this.getPackageName(), this.getPackageName() + ".PhoneShortcutActivity"),
                            2,
                            PackageManager.DONT_KILL_APP
                    );
        }

        ConfigStore.getInstance();
        boolean showSms = ConfigStore.getBoolean("SHOW_SMS_ICON", false);
        this.getPackageManager()
                .setComponentEnabledSetting(
                        new ComponentName(this.getPackageName(), this.getPackageName() + ".SmsShortcutActivity"),
                        showSms ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP
                );
        Context applicationContext = this.getApplicationContext();
        // Runs ContactsIntentHandler on the IO dispatcher within the activity's lifecycle scope,
        // so it is cancelled when the activity is destroyed; it is given the application context.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ContactsIntentHandler(applicationContext, null, 1));
        if (savedInstanceState == null) {
            // Runs after handleLaunchIntent, so a shortcut's tab overrides the saved tab on a
            // fresh start.
            this.handleShortcutIntent(this.getIntent());
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Goes through the overridden getMenuInflater, so menu_main is inflated by
        // LocalizedMenuInflater.
        this.getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SimUtils.log("MainActivity", "onNewIntent");
        // setIntent must come first because handleLaunchIntent reads getIntent(). Passing null
        // makes it act as on a fresh start, and it runs after the shortcut handling, so its tab
        // choice wins.
        this.setIntent(intent);
        this.updateConnectTabVisibility();
        this.handleShortcutIntent(intent);
        this.handleLaunchIntent((Bundle)null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_settings) {
            Intent settingsIntent = new Intent((Context)this, MessageSettingsActivity.class);
            this.startActivity(settingsIntent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Counterpart of onResume: the managers are enabled only while the activity is in the
        // foreground.
        MaxConnectManager.setMaxEnabled(false);
        WaConnectManager.setActive(false);

        try {
            // Any exception from unregistering, such as the receiver not being registered, is
            // swallowed so that pausing never fails.
            this.unregisterReceiver(this.callStateReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-checked on each resume in case the Connect setting changed while the activity was in
        // the background.
        this.updateConnectTabVisibility();
        PollScheduler.pollInBackground((Context)this);
        MaxConnectManager.setMaxEnabled(true);
        WaConnectManager.setActive(true);
        this.updateOngoingCallBanner();
        IntentFilter filter = new IntentFilter("com.example.dialersms.CALL_STATE_CHANGED");
        // Registered here and unregistered in onPause, so call-state broadcasts reach the activity
        // only while it is resumed.
        ContextCompat.registerReceiver((Context)this, this.callStateReceiver, filter, 4);
    }
}
