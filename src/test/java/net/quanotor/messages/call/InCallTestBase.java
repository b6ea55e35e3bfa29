/*
 * Gives each test a freshly created MyInCallService and an empty TestCalls.commands log. After the
 * test it destroys the service and empties its static call maps, which would otherwise carry calls
 * into the next test. add is how tests hand calls to the service.
 */
package net.quanotor.messages.call;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telecom.Call;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Starts MyInCallService and hands it calls the way telecom does (onCallAdded). */
public abstract class InCallTestBase {
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<MyInCallService> controller;
    MyInCallService service;

    @Before
    public void startService() {
        TestCalls.commands.clear();
        controller = Robolectric.buildService(MyInCallService.class).create();
        service = controller.get();
    }

    @After
    public void stopService() {
        controller.destroy();
        MyInCallService.callsById.clear();
        MyInCallService.handledCallIds.clear();
    }

    /**
     * Adds the call to the service shadow so the service's call list holds it, then calls
     * onCallAdded as telecom would. The returned key is found by identity in callsById; an
     * AssertionError means the service did not store the call.
     */
    String add(Call call) {
        shadowOf(service).addCall(call);
        service.onCallAdded(call);
        for (java.util.Map.Entry<String, Call> e : MyInCallService.callsById.entrySet()) {
            if (e.getValue() == call) {
                return e.getKey();
            }
        }
        throw new AssertionError("call not registered");
    }
}
