/*
 * Builds the connection settings screen and keeps it in step with stored preferences. onCreate
 * inflates the layout, looks up each required child view and wraps them in a
 * ConnectSettingsBinding, throwing with the resource name of the first missing view. It then wires
 * click listeners, told apart by integer selectors, and starts two lifecycle-scoped coroutines.
 * onResume closes the screen when ConnectSettings reports it disabled; otherwise it redraws the
 * battery block and calls the refresh helpers, which reread preferences on every call. The binding
 * must be set by onCreate before any refresh helper runs.
 */
package net.quanotor.messages.connect.ui;

import app.tasks.MultiCallback;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.lifecycle.LifecycleOwnerKt;

import app.connect.ConnectSettings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import androidx.appcompat.app.AppCompatActivity;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import app.connect.ui.ConnectSettingsClickListener;
import app.connect.ui.ConnectSettingsCoroutine;

import androidx.viewbinding.ViewBindings;

import kotlin.collections.ArraysKt;

import net.quanotor.messages.R;

import androidx.core.view.ViewCompat;

import bindings.ConnectSettingsBinding;

import app.calls.Strings;

import net.quanotor.messages.App;
import java.util.WeakHashMap;

/**
 * Settings screen for messenger connections:
 *   - Battery optimisation status
 *   - Poll interval selector
 *   - Max / WA rows, switch-off / unlink / delete-account rows
 */
public final class ConnectSettingsActivity extends AppCompatActivity {

    public static final int EMPTY_INT = 0;
    /**
     * Assigned once in onCreate; every refresh method dereferences it, so none of them may run
     * before onCreate has finished.
     */
    public ConnectSettingsBinding binding;

    /**
     * Maps a poll interval in minutes to its label, fetched through Strings.getString by key and
     * resource id. Only 1 and 5 have their own labels; every other value, for example 15 or an
     * unexpected 30, gets the 15-minute label.
     */
    public static String pollLabel(int minutes) {
        if (minutes == 1) return Strings.getString("connect_poll_1", R.string.connect_poll_1);
        if (minutes == 5) return Strings.getString("connect_poll_5", R.string.connect_poll_5);
        return Strings.getString("connect_poll_15", R.string.connect_poll_15);
    }

    public final void refreshPollText() {
        // Mode 0 is Context.MODE_PRIVATE; this reads the "connect" file directly rather than going
        // through ConnectSettings.getPrefs(), which the row helpers use.
        SharedPreferences prefs = App.getContext().getSharedPreferences("connect", 0);
        int[] options = ConnectSettings.POLL_MINUTES_OPTIONS;
        // The default is the first entry of POLL_MINUTES_OPTIONS, so that array must not be empty.
        // For example, a stored 10 that is not among the options is shown with the label for
        // options[0], while a stored 5 that is among them shows the 5-minute label.
        int minutes = prefs.getInt("poll_minutes", options[0]);
        // Stored values that are not among the options fall back to the first one
        binding.pollValue.setText(pollLabel(ArraysKt.indexOf(options, minutes) >= 0 ? minutes : options[0]));
    }

    /**
     * Recomputes the shared messengers card first, then shows the WA row only while wa_enabled is
     * true, then launches a coroutine with selector 8 in the lifecycle scope, which cancels it
     * when the activity is destroyed.
     */
    public final void refreshWaRow() {
        refreshMessengersCard();
        binding.rowWa.setVisibility(ConnectSettings.getPrefs().getBoolean("wa_enabled", false) ? View.VISIBLE : View.GONE);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectSettingsCoroutine(this, null, 8));
    }

    /**
     * Same sequence as refreshWaRow but for the Max row, driven by max_enabled and launching the
     * coroutine with selector 7.
     */
    public final void refreshMaxRow() {
        refreshMessengersCard();
        binding.rowMax.setVisibility(ConnectSettings.getPrefs().getBoolean("max_enabled", false) ? View.VISIBLE : View.GONE);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectSettingsCoroutine(this, null, 7));
    }

    /**
     * The card is visible when either max_enabled or wa_enabled is true and gone only when both
     * are false. Each row refresh calls this first, so the container never stays hidden while one
     * of its rows is shown.
     */
    public final void refreshMessengersCard() {
        binding.cardMessengers.setVisibility(ConnectSettings.getPrefs().getBoolean("max_enabled", false) || ConnectSettings.getPrefs().getBoolean("wa_enabled", false) ? View.VISIBLE : View.GONE);
    }

    /**
     * Resolves a theme attribute to a colour through a one-element styled-attributes array read at
     * index 0. If the attribute is missing or is not a colour, the system darker_gray is returned
     * instead.
     */
    public final int resolveColor(int attr) {
        TypedArray array = obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, getColor(android.R.color.darker_gray));
        } finally {
            // Recycling in finally returns the TypedArray even when getColor throws.
            array.recycle();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is switched on before super.onCreate and before any content view is set.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        // Inflated with no parent and not attached, because setContentView attaches the root
        // later. The root must be a LinearLayout, since it is cast to one below.
        View inflate = getLayoutInflater().inflate(R.layout.activity_connect_settings, null, false);
        // id always holds the resource id of the view currently being looked up, so when a lookup
        // returns null the exception at the end names exactly that view.
        int id = R.id.batteryButton;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.batteryButton);
        if (materialButton != null) {
            id = R.id.batteryIcon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.batteryIcon);
            if (imageView != null) {
                id = R.id.batteryText;
                TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.batteryText);
                if (textView != null) {
                    id = R.id.cardMessengers;
                    MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(inflate, R.id.cardMessengers);
                    if (materialCardView != null) {
                        // The inflated root itself is cast and passed to the binding twice, as its
                        // root and as rootLayout.
                        LinearLayout linearLayout = (LinearLayout) inflate;
                        id = R.id.maxValue;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.maxValue);
                        if (textView2 != null) {
                            id = R.id.pollValue;
                            TextView textView3 = (TextView) ViewBindings.findChildViewById(inflate, R.id.pollValue);
                            if (textView3 != null) {
                                id = R.id.rowDeleteAccount;
                                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowDeleteAccount);
                                if (linearLayout2 != null) {
                                    id = R.id.rowMax;
                                    LinearLayout linearLayout3 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowMax);
                                    if (linearLayout3 != null) {
                                        id = R.id.rowPoll;
                                        LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowPoll);
                                        if (linearLayout4 != null) {
                                            id = R.id.rowSwitchOff;
                                            LinearLayout linearLayout5 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowSwitchOff);
                                            if (linearLayout5 != null) {
                                                id = R.id.rowTestNumber;
                                                LinearLayout linearLayout6 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowTestNumber);
                                                if (linearLayout6 != null) {
                                                    id = R.id.rowUnlink;
                                                    LinearLayout linearLayout7 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowUnlink);
                                                    if (linearLayout7 != null) {
                                                        id = R.id.rowWa;
                                                        LinearLayout linearLayout8 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.rowWa);
                                                        if (linearLayout8 != null) {
                                                            id = R.id.testNumberValue;
                                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(inflate, R.id.testNumberValue);
                                                            if (textView4 != null) {
                                                                id = R.id.toolbar;
                                                                MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar);
                                                                if (materialToolbar != null) {
                                                                    id = R.id.waValue;
                                                                    TextView textView5 = (TextView) ViewBindings.findChildViewById(inflate, R.id.waValue);
                                                                    if (textView5 != null) {
                                                                        // Argument order must match the
                                                                        // ConnectSettingsBinding constructor. Swapping two
                                                                        // views of the same type, such as two TextViews,
                                                                        // would still compile but bind the wrong widgets.
                                                                        binding = new ConnectSettingsBinding(linearLayout, materialButton, imageView, textView, materialCardView, linearLayout, textView2, textView3, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, linearLayout8, textView4, materialToolbar, textView5);
                                                                        setContentView(linearLayout);
                                                                        LinearLayout linearLayout9 = binding.rootLayout;
                                                                        MultiCallback listener = new MultiCallback(28);
                                                                        // The insets listener goes on the same root view
                                                                        // that was just passed to setContentView.
                                                                        ViewCompat.setOnApplyWindowInsetsListener(linearLayout9, listener);
                                                                        binding.toolbar.setTitle(Strings.getString("connect_settings_title", R.string.connect_settings_title));
                                                                        // Each ConnectSettingsClickListener receives this
                                                                        // activity and its own selector from 0 to 8. That is
                                                                        // how one listener class serves toolbar navigation,
                                                                        // the battery button and every row.
                                                                        binding.toolbar.setNavigationOnClickListener(new ConnectSettingsClickListener(this, 0));
                                                                        binding.batteryButton.setOnClickListener(new ConnectSettingsClickListener(this, 1));
                                                                        binding.rowPoll.setOnClickListener(new ConnectSettingsClickListener(this, 2));
                                                                        // The test number row shows this fixed string; it is
                                                                        // not read from preferences.
                                                                        binding.testNumberValue.setText("+7 000 000-00-00");
                                                                        binding.rowTestNumber.setOnClickListener(new ConnectSettingsClickListener(this, 3));
                                                                        binding.rowMax.setOnClickListener(new ConnectSettingsClickListener(this, 4));
                                                                        binding.rowWa.setOnClickListener(new ConnectSettingsClickListener(this, 5));
                                                                        // Coroutines with selectors 2 and 4 start once per
                                                                        // onCreate, while selectors 7 and 8 are launched
                                                                        // again by the row refreshes on every resume.
                                                                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectSettingsCoroutine(this, null, 2));
                                                                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectSettingsCoroutine(this, null, 4));
                                                                        binding.rowSwitchOff.setOnClickListener(new ConnectSettingsClickListener(this, 6));
                                                                        binding.rowUnlink.setOnClickListener(new ConnectSettingsClickListener(this, 7));
                                                                        binding.rowDeleteAccount.setOnClickListener(new ConnectSettingsClickListener(this, 8));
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
        // Reached only when some lookup above returned null; getResourceName turns the remembered
        // id into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When connections are disabled the screen closes, and the return skips updating the views
        // of an activity that is already finishing.
        if (!ConnectSettings.isEnabled()) {
            finish();
            return;
        }
        // Starts false, so any failure below is shown as still needing an exemption rather than as
        // granted.
        boolean isIgnoringBatteryOptimizations = false;
        try {
            // Any exception from the PowerManager lookup or query, including a null service, is
            // swallowed and leaves the flag false.
            isIgnoringBatteryOptimizations = getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(getPackageName());
        } catch (Exception unused) {
        }
        // When exempt, the screen shows a check icon tinted with colorPrimary, the OK text and no
        // button. Otherwise it shows the battery alert icon tinted with colorError, the request
        // text and a visible button.
        binding.batteryIcon.setImageResource(isIgnoringBatteryOptimizations ? R.drawable.ic_check_circle_24 : R.drawable.ic_battery_alert_24);
        binding.batteryIcon.setColorFilter(resolveColor(isIgnoringBatteryOptimizations ? R.attr.colorPrimary : R.attr.colorError));
        binding.batteryText.setText(isIgnoringBatteryOptimizations ? Strings.getString("connect_battery_ok", R.string.connect_battery_ok) : Strings.getString("connect_battery_need", R.string.connect_battery_need));
        binding.batteryButton.setVisibility(isIgnoringBatteryOptimizations ? View.GONE : View.VISIBLE);
        // These run on every resume, so settings changed while the screen was in the background
        // are redrawn. The card visibility is recomputed by both row helpers.
        refreshPollText();
        refreshMaxRow();
        refreshWaRow();
    }
}
