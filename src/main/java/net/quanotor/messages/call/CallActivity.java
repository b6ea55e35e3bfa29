/*
 * Shows and controls one telecom call, chosen by the id in the launching intent, and keeps the
 * screen in step with the other lines of the in-call service. onCreate resolves the call, wires
 * the controls, reads the current mute and speaker state, draws the call, and registers three
 * receivers plus an audio-device callback; onDestroy undoes all of that. bind is the single path
 * for changing the shown call. New intents, conference adoption, line swaps and moving to a
 * surviving line all go through it. applyCallState then redraws the status, the timer and the line
 * buttons.
 */
package net.quanotor.messages.call;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccountHandle;
import android.text.InputType;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.calls.CallJournal;
import app.calls.CnapCache;
import app.calls.ContactInfo;
import app.calls.ContactLookup;
import app.calls.ContactSaver;
import app.calls.Strings;
import app.dispatch.CallLineUtils;
import app.incall.ui.AudioDeviceChangeCallback;
import app.incall.ui.CallCapabilities;
import app.incall.ui.CallControlListener;
import app.incall.ui.CallDismissRunnable;
import app.incall.ui.CallStateReceiver;
import app.permission.SimUtils;

import calls.CallNumberHelper;

import kotlin.Pair;

import n8.PermissionRequester;

import net.quanotor.messages.R;
import net.quanotor.messages.ui.common.AvatarView;

/**
 * In-call screen for the call in the "call_id" extra: caller, state and timer, the other line,
 * and the controls (CallControlListener 0 mute, 1 speaker, 2 keypad, 3 hold or swap, 4 hang up,
 * 5 swap, 6 merge, 7 save contact). It follows the service's CALL_STATE_CHANGED,
 * CALL_DETAILS_CHANGED and AUDIO_STATE_CHANGED broadcasts and audio device changes.
 */
public final class CallActivity extends AppCompatActivity {
    /**
     * Static flags readable without a reference to the activity: inForeground follows onResume and
     * onPause, and isActive is set once a call was found and cleared in onDestroy.
     */
    public static boolean inForeground;
    public static boolean isActive;

    /**
     * Id and Call of the shown line. After onCreate they change only together, through bind.
     */
    public String callId;
    public Call call;
    /**
     * Number of the shown line, set by updateCallDisplay; it is null for a conference or a blank
     * handle.
     */
    public String callNumber;
    /**
     * The other live line found by updateLineCards. heldCallId is set only when that line is
     * holding, and a non-null heldCallId is what shows the swap button and lets swapLines act.
     */
    public Call secondCall;
    public String heldCallId;
    /**
     * Recomputed from the shown call at the start of every applyCallState; it stays EMPTY until
     * the first call of that method.
     */
    public CallCapabilities lineCapabilities = CallCapabilities.EMPTY;
    /**
     * Speaker route as last read by syncSpeakerState; it drives the speaker button's style.
     */
    public boolean speakerOn;
    /** The mute state (the name is the original one). */
    public boolean keypadEnabledFlag;

    public AudioManager audioManager;
    public ImageButton muteButton;
    public ImageButton speakerButton;
    public TextView contactNameTextView;
    public TextView cnapTextView;
    public TextView phoneNumberTextView;
    public TextView simChipTextView;
    public TextView callStatusTextView;
    public Chronometer callTimer;
    public AvatarView callerAvatar;
    public View secondLineCard;
    public TextView secondLineName;
    public TextView secondLineState;
    public View holdButton;
    public View swapButton;
    public View mergeButton;

    public final OngoingCallListener ongoingCallListener = new OngoingCallListener();
    /**
     * Receivers 0, 1 and 2 pair with the audio, details and state filters that onCreate registers.
     */
    public final CallStateReceiver audioStateReceiver = new CallStateReceiver(this, 0);
    public final CallStateReceiver detailsReceiver = new CallStateReceiver(this, 1);
    public final CallStateReceiver stateReceiver = new CallStateReceiver(this, 2);
    /**
     * Non-null only after onCreate has registered everything; onDestroy relies on this.
     */
    public AudioDeviceChangeCallback audioDeviceCallback;

    /** Saves the call's number as a contact; asks WRITE_CONTACTS first (registered before the start). */
    public final PermissionRequester contactRequester = new PermissionRequester(this);

    /** Asks for the contact's name (prefilled with the caller's) and an email, then saves the number. */
    public final class OngoingCallListener {
        /**
         * Builds the add-contact dialog in code: two fields stacked in a vertical layout, saved
         * through ContactSaver with contactRequester, which holds the contact while WRITE_CONTACTS
         * is asked for.
         */
        public void handleNumberAction(String number, String name) {
            ContactLookup.evict(number);
            EditText nameInput = new EditText(CallActivity.this);
            nameInput.setHint(Strings.getString("contacts_name", R.string.contacts_name));
            nameInput.setText(name);
            EditText emailInput = new EditText(CallActivity.this);
            emailInput.setHint(Strings.getString("contacts_email", R.string.contacts_email));
            emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            LinearLayout fields = new LinearLayout(CallActivity.this);
            fields.setOrientation(LinearLayout.VERTICAL);
            // Converts 24 dp to pixels; at density 2.75 that is round(66.0), so 66 px on each
            // side.
            int inset = Math.round(24 * getResources().getDisplayMetrics().density); // a dialog's content inset
            fields.setPadding(inset, 0, inset, 0);
            fields.addView(nameInput);
            fields.addView(emailInput);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(CallActivity.this);
            builder.setTitle(Strings.getString("incall_add_contact", R.string.incall_add_contact));
            builder.setView(fields);
            builder.setPositiveButton(Strings.getString("contacts_save", R.string.contacts_save), (dialog, which) ->
                    new ContactSaver(number, contactRequester).combine(nameInput.getText().toString(), emailInput.getText().toString()));
            // A null listener makes Cancel just dismiss the dialog.
            builder.setNegativeButton(Strings.getString("cancel", R.string.cancel), null);
            builder.show();
        }
    }

    /** Reads the speaker route from telecom (or the AudioManager without the service). */
    public static void syncSpeakerState(CallActivity activity) {
        // Telecom's route wins whenever the service is running and reports a state. With neither
        // that nor an AudioManager, speakerOn keeps its previous value and only the button is
        // restyled.
        MyInCallService service = MyInCallService.instance;
        CallAudioState state = service != null ? service.getCallAudioState() : null;
        if (state != null) {
            activity.speakerOn = state.getRoute() == CallAudioState.ROUTE_SPEAKER;
        } else if (activity.audioManager != null) {
            activity.speakerOn = activity.audioManager.isSpeakerphoneOn();
        }
        activity.updateSpeakerButton();
    }

    /**
     * When the shown call has become part of a conference, the screen switches to the conference
     * call. Returns true when it switched.
     */
    public static boolean adoptParentConference(CallActivity activity) {
        Call current = activity.call;
        // A line merged into a conference reports the conference as its parent; a standalone line
        // has none, and then nothing changes.
        Call parent = current != null ? current.getParent() : null;
        if (parent == null) {
            return false;
        }
        String parentId = CallNumberHelper.findCallId(parent);
        // A parent with no known id, or one that is already shown, is left alone, so bind is not
        // repeated for the same call.
        if (parentId == null || parentId.equals(activity.callId)) {
            return false;
        }
        activity.bind(parentId, parent);
        return true;
    }

    /**
     * Writing the id back into the intent keeps its call_id extra equal to callId. The header and
     * state are then redrawn for the new call, in that order.
     */
    private void bind(String id, Call newCall) {
        this.callId = id;
        this.call = newCall;
        getIntent().putExtra("call_id", id);
        updateCallDisplay();
        applyCallState(newCall.getState());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the screen appear over the lock screen and wake the display, while the window flag
        // keeps the display on for the whole call. All three are set before the layout is
        // inflated.
        setShowWhenLocked(true);
        setTurnScreenOn(true);
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_call);
        String id = getIntent().getStringExtra("call_id");
        Call found = id != null ? CallNumberHelper.findCall(id) : null;
        // When the id is missing or the call is no longer known, the screen closes before isActive
        // is set or anything is registered. onDestroy has to cope with that case.
        if (found == null) {
            finish();
            return;
        }
        isActive = true;
        callId = id;
        call = found;
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        muteButton = findViewById(R.id.muteButton);
        speakerButton = findViewById(R.id.speakerButton);
        contactNameTextView = findViewById(R.id.contactNameTextView);
        cnapTextView = findViewById(R.id.cnapTextView);
        phoneNumberTextView = findViewById(R.id.phoneNumberTextView);
        simChipTextView = findViewById(R.id.simChipTextView);
        callStatusTextView = findViewById(R.id.callStatusTextView);
        callTimer = findViewById(R.id.callTimer);
        callerAvatar = findViewById(R.id.callerAvatar);
        secondLineCard = findViewById(R.id.secondLineCard);
        secondLineName = findViewById(R.id.secondLineName);
        secondLineState = findViewById(R.id.secondLineState);
        holdButton = findViewById(R.id.holdButton);
        swapButton = findViewById(R.id.swapButton);
        mergeButton = findViewById(R.id.mergeButton);

        // Each control gets its own CallControlListener, and the number passed in selects the
        // action.
        muteButton.setOnClickListener(new CallControlListener(this, 0));
        speakerButton.setOnClickListener(new CallControlListener(this, 1));
        findViewById(R.id.keypadButton).setOnClickListener(new CallControlListener(this, 2));
        holdButton.setOnClickListener(new CallControlListener(this, 3));
        findViewById(R.id.endCallButton).setOnClickListener(new CallControlListener(this, 4));
        swapButton.setOnClickListener(new CallControlListener(this, 5));
        mergeButton.setOnClickListener(new CallControlListener(this, 6));
        findViewById(R.id.addContactButton).setOnClickListener(new CallControlListener(this, 7));

        MyInCallService service = MyInCallService.instance;
        CallAudioState audioState = service != null ? service.getCallAudioState() : null;
        // Mute starts from telecom's audio state when available, otherwise from the AudioManager's
        // microphone mute. The button's style and icon are both set from that one value.
        keypadEnabledFlag = audioState != null ? audioState.isMuted() : audioManager.isMicrophoneMute();
        setToggleButtonStyle(muteButton, keypadEnabledFlag);
        muteButton.setImageResource(keypadEnabledFlag ? R.drawable.ic_mic_off : R.drawable.ic_mic_on);
        // Runs after audioManager and speakerButton are assigned, since it reads the first and
        // restyles the second.
        syncSpeakerState(this);

        // The caller is drawn before the state. The state may already be disconnected, in which
        // case applyCallState moves to another line or schedules closing.
        updateCallDisplay();
        applyCallState(call.getState());

        // Not exported, so these receivers get only broadcasts sent from within the app; each is
        // unregistered in onDestroy.
        ContextCompat.registerReceiver(this, audioStateReceiver,
                new IntentFilter("com.example.dialersms.AUDIO_STATE_CHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, detailsReceiver,
                new IntentFilter("com.example.dialersms.CALL_DETAILS_CHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, stateReceiver,
                new IntentFilter("com.example.dialersms.CALL_STATE_CHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED);
        audioDeviceCallback = new AudioDeviceChangeCallback(this);
        // With a null handler, the device callbacks arrive on the main looper.
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String id = intent.getStringExtra("call_id");
        Call found = id != null ? CallNumberHelper.findCall(id) : null;
        // An intent naming an unknown call is ignored entirely: the old intent and the shown call
        // both stay.
        if (found != null) {
            // setIntent comes first, so bind writes the id into the new intent rather than the old
            // one.
            setIntent(intent);
            bind(id, found);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // callTimer is null when onCreate ended early.
        if (callTimer != null) {
            callTimer.stop();
        }
        // audioDeviceCallback is set only after every registration, so it marks whether there is
        // anything to undo. Unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (audioDeviceCallback != null) {
            audioManager.unregisterAudioDeviceCallback(audioDeviceCallback);
            isActive = false;
            unregisterReceiver(audioStateReceiver);
            unregisterReceiver(detailsReceiver);
            unregisterReceiver(stateReceiver);
        }
    }

    /**
     * Toggle look shared by the mute and speaker buttons: a background colour from the on or off
     * resource, plus the selected state for drawables that react to it.
     */
    public final void setToggleButtonStyle(View button, boolean on) {
        button.setBackgroundColor(ContextCompat.getColor(this, on ? R.color.incall_button_on : R.color.incall_button_off));
        button.setSelected(on);
    }

    public final void updateSpeakerButton() {
        // Guards against calls that arrive before onCreate has assigned the button, for example
        // from syncSpeakerState.
        if (speakerButton != null) {
            setToggleButtonStyle(speakerButton, speakerOn);
        }
    }

    /** Number, caller name and SIM chip of the shown call; a conference shows its label only. */
    public final void updateCallDisplay() {
        Call current = call;
        if (current == null) {
            return;
        }
        // A conference has no single number, so callNumber is cleared, the header shows the
        // conference label and the avatar is bound from the label alone.
        if (CallNumberHelper.isConference(current)) {
            callNumber = null;
            String label = Strings.getString("call_conference", R.string.call_conference);
            contactNameTextView.setText(label);
            cnapTextView.setVisibility(View.GONE);
            phoneNumberTextView.setVisibility(View.GONE);
            callerAvatar.bind(label, null, null);
        } else {
            Uri handle = current.getDetails() != null ? current.getDetails().getHandle() : null;
            String number = handle != null ? handle.getSchemeSpecificPart() : null;
            // A blank handle counts as no number. For example, a handle of a single space leaves
            // callNumber null, and the header shows the unknown-number text instead.
            callNumber = number == null || number.trim().isEmpty() ? null : number;
            updateCallerInfo(callNumber != null ? callNumber : Strings.getString("unknown_number", R.string.unknown_number));
        }
        // Runs in both branches, so the SIM chip follows the shown call's account whether or not
        // it is a conference.
        updateSimChip();
    }

    public final void updateCallerInfo(String number) {
        // Made visible again here, undoing the GONE set for a conference when the screen moves
        // back to a single line.
        phoneNumberTextView.setVisibility(View.VISIBLE);
        phoneNumberTextView.setText(SimUtils.formatPhoneNumber(number));
        showCallerName(number);
    }

    /** Header name: phonebook contact, then the network name (CNAP), then the number. */
    public final void showCallerName(String number) {
        // CNAP from the call details is tried before CNAP cached for the number. For example, with
        // contact Office and CNAP OFFICE the header shows Office and the CNAP line stays hidden,
        // because the two match ignoring case; with CNAP Reception, that name appears under the
        // contact name.
        ContactInfo contact = ContactLookup.lookup(number);
        String contactName = contact != null ? contact.name : null;
        Call.Details details = call != null ? call.getDetails() : null;
        String cnapName = CnapCache.parseCnapName(details != null ? details.getCallerDisplayName() : null);
        if (cnapName == null) {
            cnapName = CnapCache.lookupName(number);
        }
        String displayName = contactName != null ? contactName
                : cnapName != null ? cnapName : SimUtils.formatPhoneNumber(number);
        contactNameTextView.setText(displayName);
        boolean showCnap = cnapName != null && contactName != null && !cnapName.equalsIgnoreCase(contactName);
        cnapTextView.setVisibility(showCnap ? View.VISIBLE : View.GONE);
        if (showCnap) {
            cnapTextView.setText(cnapName);
        }
        // The avatar gets the same name the header shows, the number, and the contact's photo when
        // there is one.
        callerAvatar.bind(displayName, number, contact != null ? contact.photoUri : null);
    }

    public final void updateSimChip() {
        Call.Details details = call != null ? call.getDetails() : null;
        PhoneAccountHandle handle = details != null ? details.getAccountHandle() : null;
        // A null account handle still goes through, and the chip is hidden whenever no label comes
        // back.
        String label = SimUtils.getSimLabel(SimUtils.getSubscriptionIdFromHandle(handle));
        simChipTextView.setVisibility(label != null ? View.VISIBLE : View.GONE);
        if (label != null) {
            simChipTextView.setText(label);
        }
    }

    /** Status line and timer for the shown call's state; a disconnected call closes the screen. */
    public final void applyCallState(int state) {
        // Capabilities are refreshed before the switch, so updateLineCards at the end sees the
        // current call's hold and merge abilities.
        lineCapabilities = CallLineUtils.capabilitiesOf(call);
        switch (state) {
            case Call.STATE_ACTIVE:
                callStatusTextView.setText("");
                // The chronometer counts from elapsedRealtime, while telecom gives a wall-clock
                // connect time, so the wall time already elapsed is subtracted. For example, a
                // call connected 60000 ms ago with elapsedRealtime at 500000 gives base 440000,
                // and the timer shows 1:00. Without a connect time the timer starts from zero.
                long connect = call != null && call.getDetails() != null ? call.getDetails().getConnectTimeMillis() : 0L;
                callTimer.setBase(connect > 0L
                        ? SystemClock.elapsedRealtime() - (System.currentTimeMillis() - connect)
                        : SystemClock.elapsedRealtime());
                callTimer.setVisibility(View.VISIBLE);
                callTimer.start();
                break;
            // The timer is not stopped for a held call, so it keeps counting; only the status text
            // changes.
            case Call.STATE_HOLDING:
                callStatusTextView.setText(Strings.getString("incall_on_hold", R.string.incall_on_hold));
                break;
            case Call.STATE_DISCONNECTED:
                callTimer.stop();
                callStatusTextView.setText(Strings.getString("call_ended", R.string.call_ended));
                // If another line is still live, the screen rebinds to it. Otherwise it closes one
                // second later through CallDismissRunnable, and the call-ended text stays visible
                // until then.
                if (!attachToActiveLine()) {
                    callStatusTextView.postDelayed(new CallDismissRunnable(this, 0), 1000L);
                }
                // Skips updateLineCards: either bind has already redrawn the new line through
                // applyCallState, or the screen is about to close.
                return;
            default:
                // Any other state shows the name CallJournal gives it.
                callStatusTextView.setText(CallJournal.stateName(state));
                break;
        }
        updateLineCards();
    }

    /** The other line's card, and which of hold / swap / merge apply. */
    public final void updateLineCards() {
        // The other line is looked up relative to the shown id; a second line that is holding is
        // what makes swapping possible.
        Pair<String, Call> other = callId != null ? CallNumberHelper.otherActiveCall(callId) : null;
        secondCall = other != null ? other.getSecond() : null;
        heldCallId = other != null && secondCall.getState() == Call.STATE_HOLDING ? other.getFirst() : null;
        secondLineCard.setVisibility(secondCall != null ? View.VISIBLE : View.GONE);
        if (secondCall != null) {
            secondLineName.setText(MyInCallService.Companion.getCallDisplayName(secondCall));
            secondLineState.setText(secondCall.getState() == Call.STATE_HOLDING
                    ? Strings.getString("incall_on_hold", R.string.incall_on_hold) : CallJournal.stateName(secondCall.getState()));
        }
        // Hold shows when the line can hold or when there is a held line to swap with. Merge shows
        // with any second line, or when the call itself allows merging. For example, a held second
        // line on a call with no capabilities shows hold, swap and merge.
        holdButton.setVisibility(lineCapabilities.canHold || heldCallId != null ? View.VISIBLE : View.GONE);
        swapButton.setVisibility(heldCallId != null ? View.VISIBLE : View.GONE);
        mergeButton.setVisibility(secondCall != null || lineCapabilities.canMerge ? View.VISIBLE : View.GONE);
    }

    /**
     * When the shown call is over but another line is live, the screen moves to that line.
     * Returns true when it moved.
     */
    public final boolean attachToActiveLine() {
        // Nothing to do while the shown call is live and still known to the service. A null call,
        // a disconnected one, or one the service no longer finds all go on to look for another
        // line.
        if (call != null && call.getState() != Call.STATE_DISCONNECTED && CallNumberHelper.findCall(callId) != null) {
            return false;
        }
        // Without an id there is nothing to exclude, so any active call is taken.
        Pair<String, Call> other = callId != null ? CallNumberHelper.otherActiveCall(callId) : CallNumberHelper.getActiveCall();
        if (other == null) {
            return false;
        }
        bind(other.getFirst(), other.getSecond());
        return true;
    }

    /** Holds the shown line and resumes the held one, which becomes the shown call. */
    public final void swapLines() {
        String otherId = heldCallId;
        Call other = otherId != null ? CallNumberHelper.findCall(otherId) : null;
        // Needs both a held line and a shown call; otherwise the tap does nothing.
        if (other == null || call == null) {
            return;
        }
        CallJournal.INSTANCE.appendLine(this, "действие: переключить на " + CallJournal.callerLabel(other));
        // The shown line is asked to hold before the other is asked to resume. The screen then
        // switches to the resumed line at once, without waiting for the state broadcasts.
        call.hold();
        other.unhold();
        bind(otherId, other);
    }
}
