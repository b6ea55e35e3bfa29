/*
 * Checks MyConnectionService under Robolectric: an incoming request yields a ringing connection
 * and an outgoing request yields an active one, each carrying the requested tel: address, and
 * disconnecting the outgoing connection moves it to the disconnected state.
 */
package net.quanotor.messages.services;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyConnectionServiceTest {

    @Test
    public void incomingConnectionRingsAndOutgoingIsActiveAtOnce() {
        MyConnectionService service = Robolectric.buildService(MyConnectionService.class).create().get();
        Uri number = Uri.fromParts("tel", "+79001234567", null);

        // Null is passed for the phone account handle and the request extras, so the service
        // builds both connections from the address alone.
        Connection incoming = service.onCreateIncomingConnection(null, new ConnectionRequest(null, number, null));
        assertEquals(Connection.STATE_RINGING, incoming.getState());
        assertEquals(number, incoming.getAddress());

        Connection outgoing = service.onCreateOutgoingConnection(null, new ConnectionRequest(null, number, null));
        assertEquals(Connection.STATE_ACTIVE, outgoing.getState());
        assertEquals(number, outgoing.getAddress());

        outgoing.onDisconnect();
        assertEquals(Connection.STATE_DISCONNECTED, outgoing.getState());
    }
}
