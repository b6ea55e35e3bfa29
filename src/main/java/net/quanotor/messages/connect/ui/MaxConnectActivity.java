/*
 * Drives the Max connection screen, sharing its state with the listeners and jobs it hands itself
 * to. onCreate binds each required view or throws naming the missing one and wires four
 * MaxClickListener selectors. It then closes at once unless max_enabled is set; otherwise it
 * launches setup job 1, labels the proxy button and picks a panel from the stored consent version.
 * showLoginPanel switches panels and, once per instance, flags MaxConnectManager and activates its
 * service before launching setup job 3. onDestroy cancels any qrJob and, after a started login,
 * schedules a follow-up task only when the activity is really finishing.
 */
package net.quanotor.messages.connect.ui;

import app.tasks.MultiCallback;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.lifecycle.LifecycleOwnerKt;

import net.quanotor.messages.App;

import app.connect.Callback;
import app.connect.ConnectSettings;
import app.connect.StartupTaskCoroutine;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.connect.sync.ProxyConnectionManager;
import app.connect.sync.MaxConnectManager;

import app.regex.ConnectUi;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;

import app.connect.ui.MaxClickListener;
import app.connect.ui.MaxConnectSetupJob;

import app.connect.poll.PollScheduler;

import androidx.viewbinding.ViewBindings;

import net.quanotor.messages.R;

import androidx.core.view.ViewCompat;

import bindings.MaxConnectBinding;

import app.calls.Strings;
import java.util.WeakHashMap;


/**
 * Connects a Max account: shows the consent panel until consent is given,
 * then the login panel with the QR code.
 */
public final class MaxConnectActivity extends AppCompatActivity {

    public static final int EMPTY_INT = 0;
    /**
     * Assigned in onCreate; clearQr and showLoginPanel both dereference it, so they must not run
     * earlier.
     */
    public MaxConnectBinding binding;
    /**
     * Guards the login start in showLoginPanel and is read again in onDestroy. It is a plain
     * field, not written to the saved-state bundle, so a recreated activity starts with it false.
     */
    public boolean loginStarted;
    public boolean qrRequested;
    /**
     * Current QR payload; clearQr resets it to null.
     */
    public String qrData;
    /**
     * Handle to a QR job that onDestroy cancels when it is non-null.
     */
    public Job qrJob;

    /**
     * Drops the stored payload and the displayed image and shows the spinner, putting the QR area
     * back into its waiting state.
     */
    public final void clearQr() {
        qrData = null;
        binding.qrImage.setImageDrawable(null);
        binding.qrProgress.setVisibility(View.VISIBLE);
    }

    /**
     * The title and panel switch run on every call and are harmless to repeat; the guard below
     * limits the login start itself to one run per instance.
     */
    public final void showLoginPanel() {
        binding.toolbar.setTitle(Strings.getString("connect_max_login_title", R.string.connect_max_login_title));
        binding.consentPanel.setVisibility(View.GONE);
        binding.loginPanel.setVisibility(View.VISIBLE);
        binding.buttonAccept.setVisibility(View.GONE);
        // The flag is set before the manager flag and the launch, so a second call during this
        // instance returns here even if the job has not started yet.
        if (loginStarted) return;
        loginStarted = true;
        // loginRequested is a static field and setActive acts on the shared service, so these
        // steps change state that outlives this activity.
        MaxConnectManager.loginRequested = true;
        MaxConnectManager.getService().setActive(true);
        // Setup job with selector 3 runs in the lifecycle scope, which cancels it when the
        // activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MaxConnectSetupJob(this, null, 3));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled ahead of super.onCreate and before the content view is set.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        View inflate = getLayoutInflater().inflate(R.layout.activity_max_connect, null, false);
        // id tracks the view currently being looked up, so the exception at the end names the
        // first one that is missing.
        int id = R.id.buttonAccept;
        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.buttonAccept);
        if (materialButton != null) {
            id = R.id.buttonCancel;
            MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.buttonCancel);
            if (materialButton2 != null) {
                id = R.id.buttonProxy;
                MaterialButton materialButton3 = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.buttonProxy);
                if (materialButton3 != null) {
                    id = R.id.consentPanel;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.consentPanel);
                    if (linearLayout != null) {
                        id = R.id.loginPanel;
                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.loginPanel);
                        if (linearLayout2 != null) {
                            id = R.id.loginStatus;
                            TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.loginStatus);
                            if (textView != null) {
                                // The inflated root itself is cast and passed to the binding
                                // twice, as its root and as rootLayout.
                                LinearLayout linearLayout3 = (LinearLayout) inflate;
                                id = R.id.passwordGroup;
                                LinearLayout linearLayout4 = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.passwordGroup);
                                if (linearLayout4 != null) {
                                    id = R.id.passwordInput;
                                    TextInputEditText textInputEditText = (TextInputEditText) ViewBindings.findChildViewById(inflate, R.id.passwordInput);
                                    if (textInputEditText != null) {
                                        id = R.id.passwordLayout;
                                        TextInputLayout textInputLayout = (TextInputLayout) ViewBindings.findChildViewById(inflate, R.id.passwordLayout);
                                        if (textInputLayout != null) {
                                            id = R.id.passwordSend;
                                            MaterialButton materialButton4 = (MaterialButton) ViewBindings.findChildViewById(inflate, R.id.passwordSend);
                                            if (materialButton4 != null) {
                                                id = R.id.progress;
                                                LinearProgressIndicator linearProgressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(inflate, R.id.progress);
                                                if (linearProgressIndicator != null) {
                                                    id = R.id.qrCard;
                                                    MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(inflate, R.id.qrCard);
                                                    if (materialCardView != null) {
                                                        id = R.id.qrImage;
                                                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(inflate, R.id.qrImage);
                                                        if (imageView != null) {
                                                            id = R.id.qrProgress;
                                                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(inflate, R.id.qrProgress);
                                                            if (progressBar != null) {
                                                                id = R.id.toolbar;
                                                                MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(inflate, R.id.toolbar);
                                                                if (materialToolbar != null) {
                                                                    // Argument order must match the MaxConnectBinding
                                                                    // constructor; swapping two MaterialButtons would
                                                                    // compile but bind the wrong widgets.
                                                                    binding = new MaxConnectBinding(linearLayout3, materialButton, materialButton2, materialButton3, linearLayout, linearLayout2, textView, linearLayout3, linearLayout4, textInputEditText, textInputLayout, materialButton4, linearProgressIndicator, imageView, progressBar, materialToolbar);
                                                                    setContentView(linearLayout3);
                                                                    LinearLayout linearLayout5 = binding.rootLayout;
                                                                    MultiCallback listener = new MultiCallback(29);
                                                                    ViewCompat.setOnApplyWindowInsetsListener(linearLayout5, listener);
                                                                    // Selectors 0 to 3 are attached before the
                                                                    // max_enabled check, so they are set even on the
                                                                    // path that finishes immediately.
                                                                    binding.toolbar.setNavigationOnClickListener(new MaxClickListener(this, 0));
                                                                    binding.buttonCancel.setOnClickListener(new MaxClickListener(this, 1));
                                                                    binding.buttonAccept.setOnClickListener(new MaxClickListener(this, 2));
                                                                    binding.passwordSend.setOnClickListener(new MaxClickListener(this, 3));
                                                                    // With Max disabled, the activity finishes without
                                                                    // launching setup, labelling the proxy button or
                                                                    // choosing a panel.
                                                                    if (!ConnectSettings.getPrefs().getBoolean("max_enabled", false)) {
                                                                        finish();
                                                                        return;
                                                                    } else {
                                                                        // Setup job with selector 1 starts before the
                                                                        // consent check, so it runs whichever panel ends up
                                                                        // shown.
                                                                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new MaxConnectSetupJob(this, null, 1));
                                                                        // The proxy label is taken once from the shared
                                                                        // ProxyConnectionManager instance at creation time.
                                                                        binding.buttonProxy.setText(ConnectUi.getProxyButtonLabel(ProxyConnectionManager.INSTANCE));
                                                                        binding.buttonProxy.setOnClickListener(new MaxClickListener(this, 4));
                                                                        // Mode 0 is Context.MODE_PRIVATE; the consent
                                                                        // version comes from the "connect" file directly,
                                                                        // while max_enabled above came from
                                                                        // ConnectSettings.getPrefs().
                                                                        SharedPreferences connectPrefs = App.getContext().getSharedPreferences("connect", 0);
                                                                        // A missing key reads as 0 and falls through to the
                                                                        // consent panel, while any stored version of 1 or
                                                                        // above, such as 1 or 2, goes straight to login.
                                                                        if (connectPrefs.getInt("max_consent_version", 0) >= 1) { // already consented
                                                                            showLoginPanel();
                                                                            return;
                                                                        }
                                                                        // Consent state sets the connect title, shows the
                                                                        // consent panel and accept button and hides the
                                                                        // login panel, the reverse of what showLoginPanel
                                                                        // sets.
                                                                        binding.toolbar.setTitle(Strings.getString("connect_max_connect_title", R.string.connect_max_connect_title));
                                                                        binding.consentPanel.setVisibility(View.VISIBLE);
                                                                        binding.loginPanel.setVisibility(View.GONE);
                                                                        binding.buttonAccept.setVisibility(View.VISIBLE);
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
    public final void onDestroy() {
        // Read into a local before the null check and cancelled with no cause, before
        // super.onDestroy runs.
        Job job = qrJob;
        if (job != null) job.cancel((java.util.concurrent.CancellationException) null);
        // isFinishing is false when the activity is destroyed only to be recreated, as on
        // rotation. So this task is scheduled only when a login was started and the screen is
        // really closing.
        if (loginStarted && isFinishing()) PollScheduler.launchTask(
                new StartupTaskCoroutine(1, null, 2), new Callback(15));
        super.onDestroy();
    }
}
