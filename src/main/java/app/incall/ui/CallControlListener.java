/*
 * Click handler for the in-call buttons, one instance per button, with the action code choosing
 * the job: code 0 toggles mute, 1 toggles the speaker, 2 opens the dialpad, 3 holds or swaps, 4
 * hangs up, 5 swaps lines, 6 merges, and any other code runs a number-based deferred action,
 * behind the lock screen if needed. It reads and writes state kept on CallActivity, such as the
 * mute and speaker flags and the current calls. Audio changes go through MyInCallService.instance
 * when it exists and fall back to AudioManager otherwise.
 */
package app.incall.ui;

import android.app.KeyguardManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.InCallService;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;
import app.calls.CallJournal;
import app.chat.DeferredAction;
import app.permission.SimUtils;

import java.util.List;

import net.quanotor.messages.R;
import net.quanotor.messages.call.CallActivity;
import net.quanotor.messages.call.MyInCallService;

public final class CallControlListener implements View.OnClickListener {
    public final int action;
    public final CallActivity activity;

    public CallControlListener(CallActivity callActivity, int i) {
        this.action = i;
        this.activity = callActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        CallActivity callActivity = this.activity;
        switch (i) {
            case 0:
                boolean z = CallActivity.inForeground;
                // With the in-call service present, the new mute value is the inverse of the
                // service's current audio state, not of the activity's flag, so a stale flag on
                // the activity is overwritten here.
                InCallService muteService = MyInCallService.instance;
                if (muteService != null) {
                    boolean muted = !muteService.getCallAudioState().isMuted();
                    callActivity.keypadEnabledFlag = muted;
                    muteService.setMuted(muted);
                } else {
                    // Without the service the flag is flipped first and then pushed to
                    // AudioManager, so on this path the flag is the source of the new mute value.
                    callActivity.keypadEnabledFlag = !callActivity.keypadEnabledFlag;
                    boolean muted = callActivity.keypadEnabledFlag;
                    try {
                        AudioManager audioManager = callActivity.audioManager;
                        if (audioManager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                            throw null;
                        }
                        audioManager.setMicrophoneMute(muted);
                        Call activeCall = callActivity.call;
                        // 4 = active call: re-apply the audio mode (3 = in communication, 2 = in call)
                        if (activeCall != null && activeCall.getState() == 4) {
                            AudioManager modeAudioManager = callActivity.audioManager;
                            if (modeAudioManager == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                                throw null;
                            }
                            modeAudioManager.setMode(Build.VERSION.SDK_INT >= 34 ? 3 : 2);
                        }
                    } catch (Exception e) {
                        SimUtils.log("MuteToggle", "Ошибка при переключении микрофона: " + e.getMessage());
                        // On failure the flip is undone, so the button below shows the previous
                        // mute state again.
                        callActivity.keypadEnabledFlag = !callActivity.keypadEnabledFlag;
                    }
                }
                // Both paths end here: the button style and mic icon are redrawn from
                // keypadEnabledFlag, which is true when muted.
                ImageButton imageButton = callActivity.muteButton;
                if (imageButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("muteButton");
                    throw null;
                }
                callActivity.setToggleButtonStyle(imageButton, callActivity.keypadEnabledFlag);
                ImageView imageView = callActivity.muteButton;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("muteButton");
                    throw null;
                }
                imageView.setImageResource(callActivity.keypadEnabledFlag ? R.drawable.ic_mic_off : R.drawable.ic_mic_on);
                return;
            case 1:
                // The target state is the inverse of the activity's speakerOn flag, not of the
                // route actually in use.
                boolean speakerOn = callActivity.speakerOn;
                boolean enableSpeaker = !speakerOn;
                InCallService routeService = MyInCallService.instance;
                if (routeService != null) {
                    // 8 = speaker route, 1 = earpiece route
                    routeService.setAudioRoute(!speakerOn ? 8 : 1);
                    // With the service the flag is set right after the route request, without
                    // waiting for the audio state broadcast.
                    callActivity.speakerOn = enableSpeaker;
                } else {
                    try {
                        // On API 31 and later routing uses the communication device API; older
                        // versions use setSpeakerphoneOn instead.
                        if (Build.VERSION.SDK_INT >= 31) {
                            if (!speakerOn) {
                                AudioManager audioManager = callActivity.audioManager;
                                if (audioManager == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                                    throw null;
                                }
                                // Takes the first available communication device reporting type 2;
                                // if none is found, no device is set.
                                List<AudioDeviceInfo> devices = audioManager.getAvailableCommunicationDevices();
                                AudioDeviceInfo builtinSpeaker = null;
                                for (AudioDeviceInfo device : devices) {
                                    // 2 = built-in speaker
                                    if (device.getType() == 2) {
                                        builtinSpeaker = device;
                                        break;
                                    }
                                }
                                if (builtinSpeaker != null) {
                                    AudioManager deviceAudioManager = callActivity.audioManager;
                                    if (deviceAudioManager == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                                        throw null;
                                    }
                                    deviceAudioManager.setCommunicationDevice(builtinSpeaker);
                                }
                            } else {
                                AudioManager audioManager = callActivity.audioManager;
                                if (audioManager == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                                    throw null;
                                }
                                // Turning the speaker off clears the chosen communication device,
                                // cancelling the earlier speaker choice.
                                audioManager.clearCommunicationDevice();
                            }
                        } else {
                            AudioManager audioManager = callActivity.audioManager;
                            if (audioManager == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                                throw null;
                            }
                            audioManager.setSpeakerphoneOn(enableSpeaker);
                        }
                        // Reached only if no call above threw, so a failed switch leaves speakerOn
                        // unchanged.
                        callActivity.speakerOn = enableSpeaker;
                    } catch (Exception e) {
                        SimUtils.log("SpeakerToggle", "Ошибка при переключении динамика: " + e.getMessage());
                    }
                }
                // The button is redrawn on every path, including after a logged failure.
                callActivity.updateSpeakerButton();
                return;
            case 2:
                // Without a call id nothing opens; the id is passed to the fragment under the
                // extra_call_id argument key.
                String str = callActivity.callId;
                if (str != null) {
                    DialpadFragment dialpadFragment = new DialpadFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_call_id", str);
                    dialpadFragment.setArguments(bundle);
                    dialpadFragment.show(callActivity.getSupportFragmentManager(), "dialpad");
                    return;
                }
                return;
            case 3:
                // A held second line turns this button into a line swap instead of hold or unhold.
                if (callActivity.heldCallId != null) {
                    callActivity.swapLines();
                    return;
                }
                Call call = callActivity.call;
                if (call != null) {
                    // Lines without hold capability only log and return, leaving the call state as
                    // it is.
                    if (!callActivity.lineCapabilities.canHold) {
                        SimUtils.log("CallActivity", "toggleHold: линия не поддерживает удержание");
                        return;
                    }
                    // State 3, holding in android.telecom.Call, is unheld and state 4 is held; any
                    // other state does nothing.
                    if (call.getState() == 3) {
                        // The journal line is written before the hold request, so it records the
                        // attempt even if the platform later rejects it.
                        CallJournal.INSTANCE.appendLine(callActivity, "действие: снять с удержания " + CallJournal.callerLabel(call));
                        call.unhold();
                        return;
                    }
                    if (call.getState() == 4) {
                        CallJournal.INSTANCE.appendLine(callActivity, "действие: удержать " + CallJournal.callerLabel(call));
                        call.hold();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                Call call2 = callActivity.call;
                if (call2 != null) {
                    call2.disconnect();
                    return;
                }
                return;
            case 5:
                boolean z4 = CallActivity.inForeground;
                callActivity.swapLines();
                return;
            case 6:
                Call call3 = callActivity.call;
                if (call3 != null) {
                    Call secondCall = callActivity.secondCall;
                    String label = CallJournal.callerLabel(call3);
                    String otherLabel;
                    // Without a second call, or if its label is null, the fixed conference wording
                    // is used in the journal text.
                    if (secondCall == null || (otherLabel = CallJournal.callerLabel(secondCall)) == null) {
                        otherLabel = "конференцией";
                    }
                    CallJournal.INSTANCE.appendLine(callActivity, "действие: объединить " + label + " с " + otherLabel);
                    // A second call is merged directly; otherwise an existing conference is merged
                    // only when the line allows it, and the journal line above is written either
                    // way.
                    if (secondCall != null) {
                        call3.conference(secondCall);
                    } else if (callActivity.lineCapabilities.canMerge) {
                        call3.mergeConference();
                    } else {
                        SimUtils.log("CallActivity", "mergeLines: объединять нечего");
                    }
                }
                return;
            default:
                String str2 = callActivity.callNumber;
                if (str2 != null) {
                    // The deferred action carries the call number and code 5; it is only built
                    // when a number is known.
                    DeferredAction deferredAction = new DeferredAction(callActivity, 5, str2);
                    KeyguardManager keyguardManager = (KeyguardManager) callActivity.getSystemService(KeyguardManager.class);
                    // Runs at once when there is no KeyguardManager, the device is unlocked, or
                    // the API is below 26, where requestDismissKeyguard is unavailable.
                    if (keyguardManager == null || !keyguardManager.isKeyguardLocked() || Build.VERSION.SDK_INT < 26) {
                        deferredAction.invoke();
                        return;
                    }
                    // Otherwise KeyguardDismissHandler runs the action on the UI thread only after
                    // the lock screen is dismissed.
                    keyguardManager.requestDismissKeyguard(callActivity, new KeyguardDismissHandler(callActivity, deferredAction));
                    return;
                }
                return;
        }
    }
}
