/*
 * Creates a CallConnection for each call the telecom framework requests, copying the request's
 * address with presentation allowed. Incoming connections start in the ringing state, while
 * outgoing ones pass through initializing straight to active, with no dialing state in between.
 */
package net.quanotor.messages.services;

import android.net.Uri;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import kotlin.jvm.internal.Intrinsics;

import app.calls.CallConnection;

public final class MyConnectionService extends ConnectionService {

    public Connection onCreateIncomingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        CallConnection c = new CallConnection();
        Uri address = request.getAddress();
        // 1 is TelecomManager.PRESENTATION_ALLOWED, the same value the outgoing path names.
        c.setAddress(address, 1);
        c.setRinging();
        return c;
    }

    @Override
    public Connection onCreateOutgoingConnection(PhoneAccountHandle connectionManagerPhoneAccount, ConnectionRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");

        CallConnection connectionLog = new CallConnection();
        String number = request.getAddress().getSchemeSpecificPart();
        Uri makeNumber =  request.getAddress();
        connectionLog.setAddress(makeNumber, TelecomManager.PRESENTATION_ALLOWED);
        connectionLog.setInitializing();
        // The connection is marked active right after initializing, within this same call.
        connectionLog.setActive();
        return connectionLog;
    }
}
