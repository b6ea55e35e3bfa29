/*
 * Re-syncs the call screen's speaker state whenever the set of audio devices changes, by calling
 * CallActivity.syncSpeakerState for its activity on both additions and removals.
 */
package app.incall.ui;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.call.CallActivity;

public final class AudioDeviceChangeCallback extends AudioDeviceCallback {
    public final CallActivity activity;

    public AudioDeviceChangeCallback(CallActivity callActivity) {
        this.activity = callActivity;
    }

    @Override // android.media.AudioDeviceCallback
    public final void onAudioDevicesAdded(AudioDeviceInfo[] audioDeviceInfoArr) {
        // Kotlin's null check throws for a null array before any sync happens; the array's
        // contents are never inspected, only the fact that something changed.
        Intrinsics.checkNotNullParameter(audioDeviceInfoArr, "addedDevices");
        super.onAudioDevicesAdded(audioDeviceInfoArr);
        CallActivity.syncSpeakerState(this.activity);
    }

    @Override // android.media.AudioDeviceCallback
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] audioDeviceInfoArr) {
        Intrinsics.checkNotNullParameter(audioDeviceInfoArr, "removedDevices");
        super.onAudioDevicesRemoved(audioDeviceInfoArr);
        CallActivity.syncSpeakerState(this.activity);
    }
}
