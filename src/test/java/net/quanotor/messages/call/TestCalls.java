/*
 * Builds android.telecom.Call objects without telecom. call fills a ParcelableCall with the given
 * id, state, number, display name and capabilities, turns it into Details on a shadow-created
 * Call, and attaches one shared InCallAdapter. That adapter records each command as text in
 * commands. Tests read commands to check what the code under test asked of telecom, and
 * InCallTestBase clears it before each test. Because the list and the adapter are static, every
 * call in every test writes to the same log.
 */
package net.quanotor.messages.call;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;

import com.android.internal.telecom.IInCallAdapter;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadow.api.Shadow;

/**
 * Telecom Call objects for tests: Robolectric's ShadowCall carries the details and state, and a
 * recording in-call adapter stands for telecom (answer, reject, disconnect, hold ...).
 */
final class TestCalls {
    /** Commands sent to telecom, e.g. "answer tc1", "reject tc1", "disconnect tc2". */
    static final List<String> commands = new ArrayList<>();

    /**
     * IInCallAdapter.Default leaves every method empty, so only the overridden commands are
     * recorded. Each entry is the verb followed by the call id and any value, such as the digit of
     * a tone.
     */
    private static final InCallAdapter ADAPTER = new InCallAdapter(new IInCallAdapter.Default() {
        @Override public void answerCall(String id, int videoState) { commands.add("answer " + id); }
        @Override public void rejectCall(String id, boolean withMessage, String text) { commands.add("reject " + id); }
        @Override public void disconnectCall(String id) { commands.add("disconnect " + id); }
        @Override public void holdCall(String id) { commands.add("hold " + id); }
        @Override public void unholdCall(String id) { commands.add("unhold " + id); }
        @Override public void mute(boolean on) { commands.add("mute " + on); }
        // Only the route is logged; the address is dropped.
        @Override public void setAudioRoute(int route, String address) { commands.add("route " + route); }
        @Override public void playDtmfTone(String id, char digit) { commands.add("dtmf " + id + " " + digit); }
        @Override public void stopDtmfTone(String id) { commands.add("stopDtmf " + id); }
        @Override public void conference(String id, String other) { commands.add("conference " + id + " " + other); }
    });

    static Call call(String id, int state, String number, String cnap, int capabilities) {
        // A null number gives a call with no handle. The connect time is now only for an active
        // call and 0 otherwise, the direction is always incoming, and the list and bundle fields
        // get empty values.
        ParcelableCall pc = new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(number == null ? null : Uri.fromParts("tel", number, null)).setCallerDisplayName(cnap)
                .setCapabilities(capabilities).setConnectTimeMillis(state == Call.STATE_ACTIVE ? System.currentTimeMillis() : 0L)
                .setCallDirection(Call.Details.DIRECTION_INCOMING).setCannedSmsResponses(List.of())
                .setChildCallIds(List.of()).setConferenceableCallIds(List.of()).setExtras(new Bundle())
                .setIntentExtras(new Bundle()).createParcelableCall();
        Call call = Shadow.newInstanceOf(Call.class);
        // Field initialisers do not run for shadow-created objects: give the lists their values.
        for (java.lang.reflect.Field f : Call.class.getDeclaredFields()) {
            // Only instance fields of a List type are touched, and only when they are still null,
            // so a list that is already set is kept.
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !List.class.isAssignableFrom(f.getType())) {
                continue;
            }
            f.setAccessible(true);
            try {
                if (f.get(call) == null) {
                    // A CopyOnWriteArrayList tolerates the list being changed while it is being
                    // iterated.
                    f.set(call, new java.util.concurrent.CopyOnWriteArrayList<>());
                }
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(call).setDetails(Call.Details.createFromParcelableCall(pc));
        shadowOf(call).setState(state);
        shadowOf(call).setInCallAdapter(ADAPTER);
        // The id is written into mTelecomCallId by reflection; the Call passes that id to the
        // adapter, which is why commands name the call as tc1.
        org.robolectric.util.ReflectionHelpers.setField(call, "mTelecomCallId", id);
        return call;
    }
}
