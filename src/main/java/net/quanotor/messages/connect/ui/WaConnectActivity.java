/*
 * Runs a connect screen that shows a consent panel until the stored consent version reaches 1, and
 * then a login panel where an account is linked by QR code or by a phone-number pairing code.
 * Coroutines launched in the activity's lifecycle scope report back through applyState, which
 * stores the latest AuthState and redraws the views for it. The fields state, phoneMode,
 * pendingPhone and codeJob are shared by applyState, setPhoneMode and submitPendingPhone, so
 * switching modes re-applies the last state under the new mode. After the first Connected state,
 * the registering flag stops all further view updates. onDestroy schedules a startup task, but
 * only when the login flow had started and the activity is finishing.
 */
package net.quanotor.messages.connect.ui;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.chat.model.AuthState;
import app.chat.model.AwaitingPassword;
import app.chat.model.AwaitingQr;
import app.chat.model.Connected;
import app.chat.model.Connecting;
import app.chat.model.Contact;
import app.chat.model.Failed;
import app.chat.model.Idle;
import app.chat.model.NeedLogin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import app.connect.ui.ConnectClickListener;
import app.connect.ui.ServiceRegistrar;
import app.connect.ui.WaConnectSetupJob;

import net.quanotor.messages.App;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.concurrent.CancellationException;

import databinding.ActivityWaConnectBinding;

import app.regex.ConnectUi;

import kotlin.collections.MapsKt;

import com.google.zxing.common.BitMatrix;

import net.quanotor.messages.R;

import kotlin.Pair;

import app.connect.poll.PollScheduler;

import app.connect.ConnectSettings;

import com.google.zxing.EncodeHintType;

import app.connect.Callback;
import app.connect.StartupTaskCoroutine;

import app.calls.Strings;

import app.contacts.CoroutineTask;
import app.contacts.ContactRegistrationBlock;

import app.connect.sync2.SyncOptions;
import app.connect.sync2.WaConnectManager;

/**
 * Connect screen: a consent step first, then login either by scanning a QR code
 * or by requesting a pairing code for a phone number. Once connected, the
 * account is registered through {@link ContactRegistrationBlock}.
 */
public final class WaConnectActivity extends AppCompatActivity{

    public static final int INITIAL_VALUE = 0;

    public ActivityWaConnectBinding binding;
    public Job stateJob;
    public String lastQrData;

    /**
     * Latest state received, kept even while registering so that setPhoneMode can re-apply it; it
     * starts as Idle.
     */
    public AuthState state = Idle.INSTANCE;

    /**
     * Set on the first Connected state; after that applyState only records states, so the views
     * stay as they are and no second registration is launched.
     */
    public boolean registering;
    /**
     * Makes showLoginPanel start the setup job at most once per activity instance, and decides
     * whether onDestroy schedules the startup task.
     */
    public boolean flowStarted;

    /**
     * When true, the pairing-code panel replaces the QR panel, and AwaitingQr states request a
     * code instead of starting the QR expiry job.
     */
    public boolean phoneMode;
    public String pendingPhone;
    /**
     * Running pairing-code request; its isActive state stops a second request and decides whether
     * the status text may be cleared.
     */
    public Job codeJob;
    /**
     * Tells whether a pairing code is on screen; hideProgress does nothing while it is false.
     */
    public boolean progressShown;

    public final void resetQr(){
        // Clearing the cached payload as well as the image makes the next AwaitingQr redraw, even
        // when it carries the same data.
        lastQrData = null;
        binding.qrImage.setImageDrawable(null);
        binding.qrProgress.setVisibility(View.VISIBLE);
    }

    /** Hides the shown pairing code, if any. */
    public final void hideProgress(){
        if(!progressShown) return;
        progressShown = false;
        binding.codeShown.setVisibility(View.GONE);
    }

    /** Updates the screen for the given auth state. */
    public final void applyState(AuthState value){
        // Stored before the registering check, so the latest state stays available even when the
        // screen is not updated.
        state = value;

        if(registering) return;

        // Cancelling the previous expiry job first keeps at most one QrExpiryJob running, tied to
        // the current state.
        if(stateJob != null){
            stateJob.cancel((CancellationException) null);
        }

        if(value instanceof AwaitingQr){
            final String qr = ((AwaitingQr) value).qrData;
            binding.qrProgress.setVisibility(View.GONE);
            // Redraw only when the payload changes; a repeated AwaitingQr with the same data keeps
            // the existing bitmap.
            if(!qr.equals(lastQrData)){
                lastQrData = qr;

                // Render the QR payload as a black-on-white bitmap, at most 900 px wide.
                final int display = getResources().getDisplayMetrics().widthPixels;
                // A 1080 px wide display gives size 900, and a 720 px display gives 720; w and h
                // are then read from the matrix instead of being taken as equal to size.
                final int size = display > 900 ? 900 : display;
                final BitMatrix matrix;
                try{
                    // MARGIN 1 asks for a one-module quiet zone around the code; an encoding
                    // failure becomes an unchecked exception.
                    matrix = new QRCodeWriter().encode(qr, BarcodeFormat.QR_CODE, size, size, MapsKt.mapOf(new Pair(EncodeHintType.MARGIN, 1)));
                }catch(WriterException e){
                    throw new IllegalStateException(e);
                }
                final int w = matrix.getWidth();
                final int h = matrix.getHeight();
                // Pixels are stored row by row at index y * w + x, which is the layout
                // createBitmap expects with stride w.
                final int[] pixels = new int[w * h];
                for(int y = 0; y < h; y++){
                    final int row = y * w;
                    for(int x = 0; x < w; x++){
                        pixels[row + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
                final Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
                binding.qrImage.setImageBitmap(bitmap);
            }

            if(!phoneMode){
                stateJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new QrExpiryJob((AwaitingQr) value, this, null));
                return;
            }

            // In phone mode, a fresh QR state is the cue to request a code for a number entered
            // earlier, unless a code is already shown.
            if(pendingPhone != null && !progressShown) submitPendingPhone();

            // A running code request keeps its status text; otherwise stale text from an earlier
            // state is cleared.
            if(codeJob == null || !codeJob.isActive()){
                binding.loginStatus.setText("");
            }
        }
        else if(value instanceof Connected){
            final Contact me = ((Connected) value).me;
            if(!registering){
                registering = true;
                resetQr();

                binding.qrProgress.setVisibility(View.GONE);
                binding.codeShown.setVisibility(View.GONE);
                binding.progress.setVisibility(View.VISIBLE);

                // Cancel and code requests are disabled so that registration cannot be interrupted
                // from this screen.
                binding.buttonCancel.setEnabled(false);
                binding.codeGet.setEnabled(false);
                binding.loginStatus.setText(Strings.getString("connect_wa_registering_site", R.string.connect_wa_registering_site));

                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                        new ContactRegistrationBlock(me, getApplicationContext(), this, null, 4));
            }
        }
        else if(value instanceof Failed){
            resetQr();
            hideProgress();

            final Failed failed = (Failed) value;
            final Number retry = failed.retryInMs;
            String v;
            // A retryInMs of 15500 shows 15 seconds through integer division; if retryInMs is null
            // or the retry text comes back null, the plain failure text is used.
            if(retry == null || (v = Strings.getFormatted("connect_wa_retry", R.string.connect_wa_retry,
                    failed.reason, (int) (retry.longValue() / 1000))) == null){
                v = Strings.getFormatted("connect_wa_failed", R.string.connect_wa_failed, failed.reason);
            }
            binding.loginStatus.setText(v);
        }
        else if(value instanceof Connecting || value instanceof Idle || value instanceof NeedLogin || value instanceof AwaitingPassword){
            resetQr();
            hideProgress();
            binding.loginStatus.setText(Strings.getString("connect_wa_connecting", R.string.connect_wa_connecting));
        }
    }

    public final void submitPendingPhone(){
        final String phone = pendingPhone;
        if(phone == null) return;
        // Returns while a request is active, so repeated QR states cannot start parallel code
        // requests.
        if(codeJob != null && codeJob.isActive()) return;
        codeJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new CoroutineTask(this, phone, null, 12));
    }

    public final void setPhoneMode(boolean on){
        phoneMode = on;
        // The values 8 and 0 are View.GONE and View.VISIBLE, so exactly one of the two groups is
        // visible.
        binding.qrGroup.setVisibility(on ? 8 : 0);
        binding.codeGroup.setVisibility(on ? 0 : 8);
        if(on){
            binding.phoneInput.requestFocus();
        }
        else{
            // Leaving phone mode drops the pending number and cancels any request in flight, so no
            // code arrives for a hidden panel.
            pendingPhone = null;
            if(codeJob != null){
                codeJob.cancel((CancellationException) null);
            }
            binding.codeShown.setVisibility(View.GONE);
        }
        // Re-applying the stored state updates the newly visible panel; for example, returning to
        // QR mode restarts the expiry job for the current AwaitingQr.
        applyState(state);
    }

    public final void showLoginPanel(){
        binding.toolbar.setTitle(Strings.getString("connect_wa_login_title", R.string.connect_wa_login_title));

        binding.consentPanel.setVisibility(View.GONE);
        binding.loginPanel.setVisibility(View.VISIBLE);
        binding.buttonAccept.setVisibility(View.GONE);

        // The title and panel changes above repeat on every call, but the login flow itself starts
        // only once.
        if(flowStarted) return;

        flowStarted = true;
        WaConnectManager.loginFlowActive = true;
        WaConnectManager.setLoginFlow(true);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new WaConnectSetupJob(this, null, 3));
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Edge-to-edge is enabled before super.onCreate, and the window insets listener on the
        // root container handles the system bars.
        androidx.activity.EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        ActivityWaConnectBinding b = ActivityWaConnectBinding.inflate(getLayoutInflater());
        binding = b;
        setContentView(b.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(b.rootContainer, new ServiceRegistrar(0));

        binding.toolbar.setNavigationOnClickListener(new ConnectClickListener(this, 0));
        binding.buttonCancel.setOnClickListener(new ConnectClickListener(this, 1));
        binding.buttonAccept.setOnClickListener(new ConnectClickListener(this, 2));
        binding.codeSwitch.setOnClickListener(new ConnectClickListener(this, 3));
        binding.qrSwitch.setOnClickListener(new ConnectClickListener(this, 4));
        binding.codeGet.setOnClickListener(new ConnectClickListener(this, 5));
        binding.codeCopy.setOnClickListener(new ConnectClickListener(this, 6));

        // Listeners are attached before this check; if the feature is disabled, the activity
        // closes at once without launching the setup job.
        if(!ConnectSettings.getPrefs().getBoolean("wa_enabled", false)){
            finish();
            return;
        }

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new WaConnectSetupJob(this, null, 1));

        binding.buttonProxy.setText(
                ConnectUi.getProxyButtonLabel(SyncOptions.INSTANCE));
        binding.buttonProxy.setOnClickListener(new ConnectClickListener(this, 7));

        final SharedPreferences prefs = App.getContext().getSharedPreferences("connect", 0);

        // A missing key reads as 0, so the consent panel is shown until a version of at least 1
        // has been stored.
        if(prefs.getInt("wa_consent_version", 0) >= 1){
            showLoginPanel();
            return;
        }

        binding.toolbar.setTitle(Strings.getString("connect_wa_connect_title", R.string.connect_wa_connect_title));

        binding.consentPanel.setVisibility(View.VISIBLE);
        binding.loginPanel.setVisibility(View.GONE);
        binding.buttonAccept.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy(){
        // Stops the QR expiry job so that it does not outlive the activity.
        if(stateJob != null){
            stateJob.cancel((CancellationException) null);
        }
        // isFinishing is false for a configuration-change recreation, so the task is scheduled
        // only when the screen is really closing after the login flow started.
        if(flowStarted && isFinishing()){
            PollScheduler.launchTask(new StartupTaskCoroutine(1, null, 3),
                    new Callback(16));
        }
        super.onDestroy();
    }

}
