/*
 * Shows the incoming-call screen for one Telecom call, which is found through the "call_id" intent
 * extra, and switches it to a call-waiting layout while another call is already active. onCreate
 * binds the call first, then looks up every view, attaches the action listeners, fills the caller
 * details and registers three broadcast receivers. onNewIntent repeats the binding and the refresh
 * for a new call id. The view fields are set only in onCreate, so every update method must run
 * after it; reading one earlier throws the uninitialized-property exception. onResume and onPause
 * report this screen's visibility for the bound call to MyInCallService.
 */
package net.quanotor.messages.call;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import app.calls.CallJournal;
import app.calls.CnapCache;
import app.calls.ContactInfo;
import app.calls.ContactLookup;
import app.calls.Strings;

import calls.CallNumberHelper;

import app.incall.ui.CallCapabilities;
import app.incall.ui.IncomingCallActionListener;
import app.incall.ui.IncomingCallAnswerTask;
import app.incall.ui.IncomingCallReceiver;

import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.button.MaterialButton;

import kotlin.Pair;
import kotlin.Result.Failure;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import app.dispatch.CallLineUtils;

import net.quanotor.messages.R;
import net.quanotor.messages.call.widget.CallSwipeSlider;
import net.quanotor.messages.ui.common.AvatarView;

import kotlin.ResultKt;

import app.permission.SimUtils;


/**
 * Activity for incoming call with swipe buttons
 */
public final class IncomingCallActivity extends AppCompatActivity {
    /**
     * Set only by bindCall after a successful lookup; it is the key passed to CallNumberHelper,
     * CallActivity and MyInCallService, and it stays null if no call was ever bound.
     */
    public String callId;
    public Call call;

    /**
     * This field and the other view fields below are filled by findViewById in onCreate, and only
     * when bindCall succeeded; each use checks for null and throws.
     */
    public TextView contactNameTextView;
    public TextView cnapTextView;
    public TextView phoneNumberTextView;
    public TextView simChipTextView;

    public AvatarView callerAvatar;
    public CallSwipeSlider swipeSlider;
    public View quickReplyContainer;
    public View ignoreContainer;
    public TextView incomingCallLabel;
    public View secondaryActionsRow;
    public View swipeHint;

    // === Режим второго входящего при уже идущем звонке ===
    public View activeCallCard;
    public AvatarView activeCallAvatar;
    public TextView activeCallName;
    public Chronometer activeCallTimer;
    public View callWaitingSheet;
    public MaterialButton answerAndHoldButton;
    public MaterialButton answerAndEndButton;
    public MaterialButton rejectWaitingButton;
    public View silenceWaitingButton;
    /**
     * Written on every handleCallStateUpdate; it is true while another call besides this one is
     * active.
     */
    public boolean isCallWaiting;
    /**
     * Line capabilities that were last written to the log; it starts as null, so the first
     * call-waiting update with a line state always logs.
     */
    public CallCapabilities lastLineState;

    /**
     * The three receivers share one class and differ only in the mode index; onCreate registers
     * this one for the details-changed broadcast, and onDestroy unregisters all three.
     */
    public final IncomingCallReceiver detailsReceiver = new IncomingCallReceiver(this, 0);
    public final IncomingCallReceiver ignoredReceiver = new IncomingCallReceiver(this, 1);
    public final IncomingCallReceiver stateReceiver = new IncomingCallReceiver(this, 2);

    /**
     * Переключает экран между обычным входящим и вторым входящим при уже идущем звонке.
     */
    public final void handleCallStateUpdate() {
        // With no bound call id there can be no second call, so the normal incoming layout is
        // kept.
        String callId = this.callId;
        Pair<String, Call> activeCall;
        if (callId != null) {
            activeCall = CallNumberHelper.otherActiveCall(callId);
        } else {
            activeCall = null;
        }
        // Used as a 1/0 flag; it drops to 0 only in the one case tested below, and visible equals
        // View.VISIBLE.
        int showAnswerAndHold = 1;
        int visible = 0;
        // One boolean drives two opposite groups: the slider, the hint and the secondary row show
        // only without waiting, and the active-call card and the waiting sheet show only with it.
        boolean waiting = activeCall != null;
        isCallWaiting = waiting;
        CallSwipeSlider swipeSlider = this.swipeSlider;
        if (swipeSlider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeSlider");
            throw null;
        }
        swipeSlider.setVisibility(!waiting ? View.VISIBLE : View.GONE);
        View swipeHint = this.swipeHint;
        if (swipeHint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeHint");
            throw null;
        }
        swipeHint.setVisibility(!isCallWaiting ? View.VISIBLE : View.GONE);
        View secondaryActionsRow = this.secondaryActionsRow;
        if (secondaryActionsRow == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondaryActionsRow");
            throw null;
        }
        secondaryActionsRow.setVisibility(!isCallWaiting ? View.VISIBLE : View.GONE);
        View activeCallCard = this.activeCallCard;
        if (activeCallCard == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activeCallCard");
            throw null;
        }
        activeCallCard.setVisibility(isCallWaiting ? View.VISIBLE : View.GONE);
        View callWaitingSheet = this.callWaitingSheet;
        if (callWaitingSheet == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callWaitingSheet");
            throw null;
        }
        callWaitingSheet.setVisibility(isCallWaiting ? View.VISIBLE : View.GONE);
        TextView incomingCallLabel = this.incomingCallLabel;
        if (incomingCallLabel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("incomingCallLabel");
            throw null;
        }
        incomingCallLabel.setText(isCallWaiting ? Strings.getString("call_waiting_label", R.string.call_waiting_label)
                : Strings.getString("incoming_call_label", R.string.incoming_call_label));
        // Without another call the timer is stopped and the method returns early, so the
        // answer-and-hold button keeps whatever visibility it had last.
        if (activeCall == null) {
            Chronometer activeCallTimer = this.activeCallTimer;
            if (activeCallTimer == null) {
                Intrinsics.throwUninitializedPropertyAccessException("activeCallTimer");
                throw null;
            }
            activeCallTimer.stop();
            return;
        }
        // The other call's number is the scheme-specific part of its handle, for example
        // "tel:+15551234" gives "+15551234"; a missing handle becomes "" so the lookups below get
        // a non-null string.
        Call activeLine = (Call) activeCall.getSecond();
        Call.Details details = activeLine.getDetails();
        Uri handle;
        String number;
        if (details != null && (handle = details.getHandle()) != null) {
            number = handle.getSchemeSpecificPart();
        } else {
            number = null;
        }
        if (number == null) {
            number = "";
        }
        // The name falls back in this order: phone-book contact name, then cached CNAP name, then
        // the formatted number.
        ContactInfo contact = ContactLookup.lookup(number);
        String name;
        if (contact == null || (name = contact.name) == null) {
            name = CnapCache.lookupName(number);
            if (name == null) {
                name = SimUtils.formatPhoneNumber(number);
            }
        }
        TextView activeCallName = this.activeCallName;
        if (activeCallName == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activeCallName");
            throw null;
        }
        activeCallName.setText(name);
        AvatarView activeCallAvatar = this.activeCallAvatar;
        if (activeCallAvatar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activeCallAvatar");
            throw null;
        }
        // Only a phone-book contact supplies a photo URI; the CNAP and number fallbacks bind the
        // avatar without one.
        String photo = contact != null ? contact.photoUri : null;
        activeCallAvatar.bind(name, number, photo);
        Call.Details activeDetails = activeLine.getDetails();
        long connectTimeMillis;
        if (activeDetails != null) {
            connectTimeMillis = activeDetails.getConnectTimeMillis();
        } else {
            connectTimeMillis = 0L;
        }
        Chronometer activeCallTimer = this.activeCallTimer;
        if (activeCallTimer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activeCallTimer");
            throw null;
        }
        // время подключения переводится из настенных часов в шкалу elapsedRealtime
        activeCallTimer.setBase(connectTimeMillis > 0L
                ? SystemClock.elapsedRealtime() - (System.currentTimeMillis() - connectTimeMillis)
                : SystemClock.elapsedRealtime());
        activeCallTimer.start();
        // The answer-and-hold button is hidden only when the active line and this call come from
        // different sources and the active line cannot hold; calls from the same source always
        // keep the button.
        CallCapabilities lineState = CallLineUtils.capabilitiesOf(activeLine);
        boolean sameSource = CallLineUtils.isSameSource(activeLine, call);
        if (!sameSource && !lineState.canHold) {
            showAnswerAndHold = 0;
        }
        // Logging and the journal line happen only when the capabilities differ from the last
        // logged ones, so repeated state broadcasts do not repeat the entry; a change in
        // sameSource alone does not trigger a log.
        if (!lineState.equals(lastLineState)) {
            String buttonState = showAnswerAndHold != 0 ? "\u041f\u041e\u041a\u0410\u0417\u0410\u041d\u0410"
                    : "\u0421\u041a\u0420\u042b\u0422\u0410";
            String message = "\u044d\u043a\u0440\u0430\u043d \u0432\u0442\u043e\u0440\u043e\u0433\u043e \u0432\u044b\u0437\u043e\u0432\u0430: \u0430\u043a\u0442\u0438\u0432\u043d\u0430\u044f \u043b\u0438\u043d\u0438\u044f "
                    + lineState + "; \u043e\u0434\u0438\u043d \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a=" + sameSource
                    + "; \u043a\u043d\u043e\u043f\u043a\u0430 \u00ab\u041e\u0442\u0432\u0435\u0442\u0438\u0442\u044c \u0438 \u0443\u0434\u0435\u0440\u0436\u0430\u0442\u044c\u00bb="
                    + buttonState;
            Log.d("IncomingCallActivity", message);
            CallJournal.INSTANCE.appendLine(this, message);
            lastLineState = lineState;
        }
        View answerAndHoldButton = this.answerAndHoldButton;
        if (answerAndHoldButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("answerAndHoldButton");
            throw null;
        }
        answerAndHoldButton.setVisibility(showAnswerAndHold == 0 ? View.GONE : visible);
    }

    /**
     * Заполняет имя звонящего: контакт из телефонной книги, переданное сетью имя (CNAP) или номер.
     */
    public final void fillIncomingCallInfo(String number) {
        // The phone book is queried only for a non-blank number with READ_CONTACTS granted (0 is
        // PERMISSION_GRANTED); otherwise contactName stays null and the CNAP or number fallback
        // decides the header.
        String contactName;
        if (StringsKt.isBlank(number)
                || ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != 0) {
            contactName = null;
        } else {
            Object lookupResult;
            try {
                // The encoded number is appended to the PhoneLookup filter URI, and the
                // display_name of the first matching row is used.
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                Cursor query = getContentResolver().query(uri, new String[]{"display_name"}, null, null, null);
                if (query == null) {
                    lookupResult = null;
                } else {
                    // The cursor is closed on both the normal and the exception path; any
                    // throwable from the query is turned into a Failure, which becomes a null
                    // name, so a lookup error never reaches the caller.
                    try {
                        lookupResult = query.moveToFirst() ? query.getString(0) : null;
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(query, th);
                        throw th;
                    }
                    query.close();
                }
            } catch (Throwable th) {
                lookupResult = ResultKt.createFailure(th);
            }
            contactName = (String) (lookupResult instanceof Failure ? null : lookupResult);
        }
        Call call = this.call;
        Call.Details details;
        String callerDisplayName;
        if (call != null && (details = call.getDetails()) != null) {
            callerDisplayName = details.getCallerDisplayName();
        } else {
            callerDisplayName = null;
        }
        // The network name is taken, in order, from the CnapCache parse of the caller display
        // name, then from that raw display name trimmed and kept only if non-empty, then from the
        // CNAP cache entry for the number.
        String cnapName = CnapCache.parseCnapName(callerDisplayName);
        if (cnapName == null) {
            String trimmed;
            if (callerDisplayName != null && (trimmed = StringsKt.trim((CharSequence) callerDisplayName).toString()) != null) {
                cnapName = trimmed.length() == 0 ? null : trimmed;
            } else {
                cnapName = null;
            }
            if (cnapName == null) {
                cnapName = CnapCache.lookupName(number);
            }
        }
        // The header shows the contact name first, then the CNAP name, and only when both are
        // missing the formatted number.
        String displayName;
        if (contactName == null) {
            if (cnapName == null) {
                displayName = SimUtils.formatPhoneNumber(number);
            } else {
                displayName = cnapName;
            }
        } else {
            displayName = contactName;
        }
        TextView contactNameTextView = this.contactNameTextView;
        if (contactNameTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("contactNameTextView");
            throw null;
        }
        contactNameTextView.setText(displayName);
        TextView phoneNumberTextView = this.phoneNumberTextView;
        if (phoneNumberTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("phoneNumberTextView");
            throw null;
        }
        // номер отдельной строкой нужен, только если в заголовке стоит имя
        phoneNumberTextView.setVisibility(contactName == null && cnapName == null ? View.GONE : View.VISIBLE);
        // The separate CNAP line appears only when both a contact name and a CNAP name exist and
        // differ ignoring case; for example, contact "Anna" with CNAP "ANNA" shows no extra line.
        if (cnapName == null || contactName == null || cnapName.equalsIgnoreCase(contactName)) {
            cnapName = null;
        }
        TextView cnapTextView = this.cnapTextView;
        if (cnapTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cnapTextView");
            throw null;
        }
        if (cnapName != null) {
            cnapTextView.setVisibility(View.VISIBLE);
            cnapTextView.setText(cnapName);
        } else {
            cnapTextView.setVisibility(View.GONE);
        }
        AvatarView callerAvatar = this.callerAvatar;
        if (callerAvatar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("callerAvatar");
            throw null;
        }
        // The avatar gets the display name and number but no photo, even when the phone book
        // matched.
        callerAvatar.bind(displayName, number, null);
    }

    /**
     * Показывает чип с именем SIM-карты, через которую идёт звонок,
     * и скрывает его, если SIM не определена.
     */
    public final void updateSimChip() {
        Call call = this.call;
        Call.Details details;
        PhoneAccountHandle accountHandle;
        if (call != null && (details = call.getDetails()) != null) {
            accountHandle = details.getAccountHandle();
        } else {
            accountHandle = null;
        }
        // The call's account handle is mapped to a subscription id and then to a label; a null
        // handle is passed through as well, and a null label hides the chip.
        String simLabel = SimUtils.getSimLabel(SimUtils.getSubscriptionIdFromHandle(accountHandle));
        TextView simChipTextView = this.simChipTextView;
        if (simChipTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("simChipTextView");
            throw null;
        }
        if (simLabel != null) {
            simChipTextView.setVisibility(View.VISIBLE);
            simChipTextView.setText(simLabel);
            return;
        }
        simChipTextView.setVisibility(View.GONE);
    }

    /**
     * Returns false and leaves callId and call unchanged when the extra is missing or names no
     * known call; every caller finishes the activity on false.
     */
    public final boolean bindCall(Intent intent) {
        String stringExtra = intent.getStringExtra("call_id");
        Call call;
        if (stringExtra != null) {
            call = CallNumberHelper.findCall(stringExtra);
        } else {
            call = null;
        }
        if (call == null) {
            Log.w("IncomingCallActivity", "bindCall: звонок " + stringExtra + " не найден");
            return false;
        }
        this.callId = stringExtra;
        this.call = call;
        return true;
    }

    /**
     * Отклоняет входящий звонок через Telecom.
     */
    public final void rejectCall() {
        // reject(false, null) declines the call without sending a text reply; the screen closes
        // even when no call was bound.
        Call call = this.call;
        if (call != null) {
            call.reject(false, null);
        }
        finish();
    }

    /**
     * Открывает полноэкранный CallActivity через явный Intent.
     */
    public final void openCallActivity() {
        Intent intent = new Intent(this, CallActivity.class);
        intent.putExtra("call_id", this.callId);
        // NEW_TASK together with REORDER_TO_FRONT brings an existing CallActivity forward instead
        // of stacking a new copy, and the call id travels in the same "call_id" extra that
        // bindCall reads.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    public final void populateCallInfo() {
        Call call = this.call;
        Call.Details details;
        Uri handle;
        String number;
        // When the call, its details, its handle or the number part is missing, the "unknown
        // number" text is used, and that text then also goes through formatting and the name
        // lookups.
        if (call == null || (details = call.getDetails()) == null || (handle = details.getHandle()) == null
                || (number = handle.getSchemeSpecificPart()) == null) {
            number = Strings.getString("unknown_number", R.string.unknown_number);
        }
        TextView phoneNumberTextView = this.phoneNumberTextView;
        if (phoneNumberTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("phoneNumberTextView");
            throw null;
        }
        Intrinsics.checkNotNull(number);
        phoneNumberTextView.setText(SimUtils.formatPhoneNumber(number));
        // The name is filled at once from the caches in their current state, then filled again
        // after the background reload, so the header can change from a number to a name while the
        // screen is visible.
        fillIncomingCallInfo(number);
        updateSimChip();
        // A final copy of the number so the coroutine and the UI-thread callback use the value
        // from this call.
        final String lookupNumber = number;
        // The coroutine runs on the IO dispatcher inside the activity's lifecycle scope, so it is
        // cancelled when the activity is destroyed; the refill is posted back with runOnUiThread
        // because it touches views.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            // Loads the network names and the contacts, then fills the caller name again on the
            // main thread.
            CnapCache.loadFromProviders();
            ContactLookup.load();
            runOnUiThread(() -> fillIncomingCallInfo(lookupNumber));
            return Unit.INSTANCE;
        });
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Edge-to-edge is enabled before super.onCreate, and the insets listener below pads the
        // root so content stays clear of the system bars.
        EdgeToEdge.enable(this);
        super.onCreate(bundle);
        // On API 27 and newer the activity methods are used; older versions get the same effect
        // from window flags.
        if (Build.VERSION.SDK_INT >= 27) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            // показ поверх экрана блокировки, включение экрана и снятие блокировки
            getWindow().addFlags(6815744);
        }
        // экран не гаснет, пока открыт звонок
        getWindow().addFlags(128);
        setContentView(R.layout.activity_incoming_call);
        View main = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(main, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
        Intent intent = getIntent();
        Intrinsics.checkNotNullExpressionValue(intent, "getIntent(...)");
        // The call is bound before any view lookup; on failure the activity finishes with every
        // view field still null and no receiver registered, which onDestroy allows for.
        if (!bindCall(intent)) {
            finish();
            return;
        }
        this.contactNameTextView = (TextView) findViewById(R.id.contactNameTextView);
        this.cnapTextView = (TextView) findViewById(R.id.cnapTextView);
        this.phoneNumberTextView = (TextView) findViewById(R.id.phoneNumberTextView);
        this.simChipTextView = (TextView) findViewById(R.id.simChipTextView);
        this.callerAvatar = (AvatarView) findViewById(R.id.callerAvatar);
        this.swipeSlider = (CallSwipeSlider) findViewById(R.id.swipeSlider);
        this.quickReplyContainer = findViewById(R.id.quickReplyContainer);
        this.ignoreContainer = findViewById(R.id.ignoreContainer);
        this.incomingCallLabel = (TextView) findViewById(R.id.incomingCallLabel);
        this.secondaryActionsRow = findViewById(R.id.secondaryActionsRow);
        this.swipeHint = findViewById(R.id.swipeHint);
        this.activeCallCard = findViewById(R.id.activeCallCard);
        this.activeCallAvatar = (AvatarView) findViewById(R.id.activeCallAvatar);
        this.activeCallName = (TextView) findViewById(R.id.activeCallName);
        this.activeCallTimer = (Chronometer) findViewById(R.id.activeCallTimer);
        this.callWaitingSheet = findViewById(R.id.callWaitingSheet);
        this.answerAndHoldButton = (MaterialButton) findViewById(R.id.answerAndHoldButton);
        this.answerAndEndButton = (MaterialButton) findViewById(R.id.answerAndEndButton);
        this.rejectWaitingButton = (MaterialButton) findViewById(R.id.rejectWaitingButton);
        this.silenceWaitingButton = findViewById(R.id.silenceWaitingButton);

        // The slider's accept and reject actions and the click listeners below each get this
        // activity and a distinct mode index, which selects the action they run.
        CallSwipeSlider swipeSlider = this.swipeSlider;
        if (swipeSlider == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeSlider");
            throw null;
        }
        swipeSlider.setOnAccept(new IncomingCallAnswerTask(this, 0));
        swipeSlider.setOnReject(new IncomingCallAnswerTask(this, 1));
        View quickReplyContainer = this.quickReplyContainer;
        if (quickReplyContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("quickReplyContainer");
            throw null;
        }
        quickReplyContainer.setOnClickListener(new IncomingCallActionListener(this, 1));
        View ignoreContainer = this.ignoreContainer;
        if (ignoreContainer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ignoreContainer");
            throw null;
        }
        ignoreContainer.setOnClickListener(new IncomingCallActionListener(this, 2));
        View answerAndHoldButton = this.answerAndHoldButton;
        if (answerAndHoldButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("answerAndHoldButton");
            throw null;
        }
        answerAndHoldButton.setOnClickListener(new IncomingCallActionListener(this, 3));
        View answerAndEndButton = this.answerAndEndButton;
        if (answerAndEndButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("answerAndEndButton");
            throw null;
        }
        answerAndEndButton.setOnClickListener(new IncomingCallActionListener(this, 4));
        View rejectWaitingButton = this.rejectWaitingButton;
        if (rejectWaitingButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rejectWaitingButton");
            throw null;
        }
        rejectWaitingButton.setOnClickListener(new IncomingCallActionListener(this, 5));
        View silenceWaitingButton = this.silenceWaitingButton;
        if (silenceWaitingButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("silenceWaitingButton");
            throw null;
        }
        silenceWaitingButton.setOnClickListener(new IncomingCallActionListener(this, 0));
        // The caller details and the layout mode are filled before the receivers are registered,
        // so the views already hold a consistent state when the first broadcast arrives.
        populateCallInfo();
        handleCallStateUpdate();
        IntentFilter stateFilter = new IntentFilter("com.example.dialersms.CALL_STATE_CHANGED");
        ContextCompat.registerReceiver(this, this.stateReceiver, stateFilter, 4);
        IntentFilter detailsFilter = new IntentFilter("com.example.dialersms.CALL_DETAILS_CHANGED");
        ContextCompat.registerReceiver(this, this.detailsReceiver, detailsFilter, 4);
        IntentFilter ignoredFilter = new IntentFilter("com.example.dialersms.CALL_IGNORED");
        ContextCompat.registerReceiver(this, this.ignoredReceiver, ignoredFilter, 4);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The timer can be null here when onCreate returned early after a failed bind.
        Chronometer activeCallTimer = this.activeCallTimer;
        if (activeCallTimer != null) {
            activeCallTimer.stop();
        }
        // Each unregister has its own try: when onCreate finished early nothing was registered,
        // and unregisterReceiver then throws IllegalArgumentException, which is ignored so the
        // other two are still attempted.
        try {
            unregisterReceiver(this.stateReceiver);
        } catch (Exception ignore) {
        }
        try {
            unregisterReceiver(this.detailsReceiver);
        } catch (Exception ignore) {
        }
        try {
            unregisterReceiver(this.ignoredReceiver);
        } catch (Exception ignore) {
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest call id before the new call is bound.
        setIntent(intent);
        // A successful bind refreshes the caller details and the waiting layout for the new call;
        // otherwise the screen closes, and the previous call stays in the fields.
        if (bindCall(intent)) {
            populateCallInfo();
            handleCallStateUpdate();
            return;
        }
        finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
        String callId = this.callId;
        if (callId != null) {
            MyInCallService service = MyInCallService.instance;
            if (service != null) {
                // Reports that this screen is no longer in front for the bound call; the last
                // argument is false only when the activity is finishing.
                service.updateActiveCall(callId, false, !isFinishing());
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        String callId = this.callId;
        if (callId != null) {
            MyInCallService service = MyInCallService.instance;
            if (service != null) {
                // Reports that the screen is in front again; nothing is sent when no call is bound
                // or the service instance is null.
                service.updateActiveCall(callId, true, true);
            }
        }
    }
}
