/*
 * Collects flows for MaxConnectActivity: with kind 0 it receives Booleans and closes the screen on
 * false, and with any other kind it receives AuthState values and drives the login UI. Each
 * handled auth state cancels the pending QR expiry job and shows the password group only for
 * AwaitingPassword. It then renders a QR code, a password prompt, a retry message or a connecting
 * message. Reaching Connected sets qrRequested and starts ContactRegistrationBlock, after which
 * every further auth state is ignored. Each AwaitingQr launches a new QrExpiryJob and stores it in
 * qrJob, so the next emission can cancel it.
 */
package app.connect.ui;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.util.concurrent.CancellationException;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowCollector;

import net.quanotor.messages.R;
import net.quanotor.messages.connect.ui.MaxConnectActivity;

import app.calls.Strings;
import app.chat.model.AuthState;
import app.chat.model.AwaitingPassword;
import app.chat.model.AwaitingQr;
import app.chat.model.Connected;
import app.chat.model.Connecting;
import app.chat.model.Contact;
import app.chat.model.Failed;
import app.chat.model.Idle;
import app.chat.model.NeedLogin;
import app.contacts.ContactRegistrationBlock;

public final class ConnectStateObserver implements FlowCollector {
    public final int kind;
    public final MaxConnectActivity activity;

    /** The QR code of data as a width x height matrix (zxing). */
    static BitMatrix encodeQr(String data, int width, int height, java.util.Map hints) {
        try {
            return new com.google.zxing.qrcode.QRCodeWriter().encode(data, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hints);
        } catch (com.google.zxing.WriterException e) {
            // WriterException is checked, so it is rethrown unchecked; emit does not catch it.
            throw new IllegalStateException(e);
        }
    }

    public ConnectStateObserver(MaxConnectActivity a, int k) {
        kind = k;
        activity = a;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (kind) {
            case 0:
                // The unboxing cast means a null or non-Boolean value throws here.
                if (!(Boolean) obj) {
                    activity.finish();
                }
                return Unit.INSTANCE;
            default: {
                final AuthState state = (AuthState) obj;
                final MaxConnectActivity act = activity;
                // Once qrRequested is true the observer no longer touches the UI, so later states
                // cannot overwrite the registration progress.
                if (!act.qrRequested) {
                    final Job qrJob = act.qrJob;
                    if (qrJob != null) {
                        // The job is cancelled before any branch so that an expiry job from an
                        // older QR never outlives the state that started it; the AwaitingQr branch
                        // starts a fresh one.
                        qrJob.cancel((CancellationException) null);
                    }
                    final View l = act.binding.passwordGroup;
                    final int vis = (state instanceof AwaitingPassword) ? View.VISIBLE : View.GONE;
                    l.setVisibility(vis);

                    if (state instanceof AwaitingQr) {
                        final String qrData = ((AwaitingQr) state).qrData;
                        act.binding.qrProgress.setVisibility(View.GONE);
                        // The bitmap is rebuilt only when the payload changes; a repeated
                        // AwaitingQr with the same data keeps the existing image but still
                        // restarts the expiry job.
                        if (!qrData.equals(act.qrData)) {
                            act.qrData = qrData;

                            final ImageView imageView = act.binding.qrImage;
                            int qsize = act.getResources().getDisplayMetrics().widthPixels;
                            // The square side is the screen width capped at 900 pixels: a
                            // 1080-pixel-wide screen gets 900 and a 720-pixel one gets 720.
                            if (qsize > 900) {
                                qsize = 900;
                            }

                            final BitMatrix matrix = encodeQr(qrData, qsize, qsize,
                                    MapsKt.mapOf(new Pair(EncodeHintType.MARGIN, 1)));
                            // Width and height are read back from the matrix rather than assumed
                            // to equal qsize, and they size the pixel array.
                            final int width = matrix.getWidth();
                            final int height = matrix.getHeight();
                            // Render the QR matrix row by row into black and white pixels.
                            final int[] pixels = new int[width * height];
                            for (int y = 0; y < height; y++) {
                                // The layout is row-major, so pixel (x, y) goes to y * width + x;
                                // with width 900, cell (5, 2) lands at index 1805.
                                final int offset = y * width;
                                for (int x = 0; x < width; x++) {
                                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                                }
                            }
                            final Bitmap createBitmap = Bitmap.createBitmap(pixels, width, height,
                                    Bitmap.Config.ARGB_8888);
                            imageView.setImageBitmap(createBitmap);
                        }
                        act.qrJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(act), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new QrExpiryJob((AwaitingQr) state, act));
                    } else {
                        if (vis == View.VISIBLE) {
                            final TextView statusText = act.binding.loginStatus;
                            final AwaitingPassword awaiting = ((AwaitingPassword) state);
                            String tip = awaiting.hint;
                            // A blank hint counts as no hint, so no tip is shown for whitespace.
                            if (tip != null && StringsKt.isBlank(tip)) tip = null;
                            final String flag = (tip != null)
                                    ? Strings.getFormatted("connect_max_password_tip", R.string.connect_max_password_tip, tip)
                                    : null;
                            // An empty string rather than null clears a tip left from an earlier
                            // prompt.
                            statusText.setText(flag == null ? "" : flag);
                            // The wrong-password error appears only when wrongAttempt is set and
                            // is cleared otherwise.
                            act.binding.passwordLayout.setError(
                                    awaiting.wrongAttempt
                                            ? Strings.getString("connect_max_password_wrong", R.string.connect_max_password_wrong)
                                            : null);
                            // The send button is re-enabled on each password prompt.
                            act.binding.passwordSend.setEnabled(true);
                        } else if (state instanceof Connected) {
                            final Contact me = ((Connected) state).me;
                            if (!act.qrRequested) {
                                // Setting qrRequested first makes this branch run only once; the
                                // outer check ignores later emissions, including a repeated
                                // Connected.
                                act.qrRequested = true;
                                act.clearQr();
                                act.binding.qrProgress.setVisibility(View.GONE);
                                act.binding.passwordGroup.setVisibility(View.GONE);
                                act.binding.progress.setVisibility(View.VISIBLE);
                                act.binding.buttonAccept.setEnabled(false);
                                act.binding.loginStatus.setText(Strings.getString("connect_max_registering_site", R.string.connect_max_registering_site));
                                final Context applicationContext = act.getApplicationContext();
                                // Registration runs in the activity's lifecycle scope with the
                                // application context and the connected contact, while the accept
                                // button stays disabled and the progress indicator shows.
                                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(act), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ContactRegistrationBlock(me, applicationContext, act, null, 3));
                            }
                        } else if (state instanceof Failed) {
                            act.clearQr();
                            final TextView sp = act.binding.loginStatus;
                            final Failed failed = (Failed) state;
                            final String reason = failed.reason;
                            final Long l2 = failed.retryInMs;
                            // retryInMs is converted to whole seconds by truncation, and null
                            // shows 0; for example, 15500 ms gives 15.
                            sp.setText(Strings.getFormatted("connect_max_retry",
                                    R.string.connect_max_retry,
                                    reason,
                                    ((int) ((l2 != null ? l2 : 0L) / 1000L))));
                        } else {
                            // Idle, Connecting and NeedLogin share the connecting message; any
                            // other AuthState subtype throws NoWhenBranchMatchedException.
                            if (!(state instanceof Idle) && !(state instanceof Connecting)
                                    && !(state instanceof NeedLogin)) {
                                throw new NoWhenBranchMatchedException();
                            }
                            act.clearQr();
                            act.binding.loginStatus.setText(Strings.getString("connect_max_connecting", R.string.connect_max_connecting));
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        }
    }
}
