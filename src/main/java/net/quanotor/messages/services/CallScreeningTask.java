/*
 * Answers one screened call. The caller-ID lookup judges the number, and the built response either
 * keeps the default, which allows the call, or disallows, rejects and silences it. The response is
 * then sent back to the service for these call details.
 */
package net.quanotor.messages.services;

import android.telecom.Call;
import android.telecom.CallScreeningService;

import app.callfilter.CallFilterReason;

import callfilter.CallerIdLookup;

/**
 * Runs on MyCallScreeningService's executor: asks the call filter about the number and lets the
 * call through (NONE) or blocks it (rejected, no notification; it stays in the call log).
 */
public final class CallScreeningTask implements Runnable {
    public final String number;
    public final CallScreeningService service;
    public final Call.Details details;

    public CallScreeningTask(String number, CallScreeningService service, Call.Details details) {
        this.number = number;
        this.service = service;
        this.details = details;
    }

    @Override
    public void run() {
        CallFilterReason reason = CallerIdLookup.evaluateCallFilter(number);
        CallScreeningService.CallResponse.Builder response = new CallScreeningService.CallResponse.Builder();
        // Any reason but NONE blocks the call, including a null result, because null differs from
        // NONE.
        if (reason != CallFilterReason.NONE) {
            response.setDisallowCall(true).setRejectCall(true).setSkipNotification(true);
        }
        service.respondToCall(details, response.build());
    }
}
