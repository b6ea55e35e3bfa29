/*
 * Routes two unrelated callback interfaces into one wrapped object. Search text changes refresh a
 * call-history list. Bridge callbacks for log lines, JSON messages, receipts, QR codes and
 * connection states become chat events or auth states for a WabridgeController. Message and
 * receipt text is parsed into ChatEvent objects and passed to the controller's dispatchEvent, and
 * that method's boolean is returned; a parse failure is logged and the callback returns true
 * instead. State callbacks map a state name to an AuthState written to the controller's stateFlow,
 * and some of them also call connectAction or change the cached user.
 */
package app.bridge;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.chat.model.AuthState;
import app.chat.model.AwaitingQr;
import app.chat.model.ChatEvent;
import app.chat.model.Connected;
import app.chat.model.Connecting;
import app.chat.model.Contact;
import app.chat.model.DeliveredEvent;
import app.chat.model.Failed;
import app.chat.model.Idle;
import app.chat.model.MessageReceived;
import app.chat.model.NeedLogin;
import app.chat.model.ParsedEvent;
import app.chat.model.ReadSelfEvent;
import app.chat.model.Synced;

import app.calllog.history.CallHistoryFragment;

import wabridge.Events;

import app.bridge2.SyncRequest;
import app.bridge2.WabridgeController;
import android.util.Log;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Optional;
import functions.Combiner;
import functions.Converter;

public final class BridgeAdapter implements SearchView.OnQueryTextListener, Events {
    // Wrapped object; which interface methods work depends on its actual type.
    public final Object delegate;

    /**
     * Stores the object as given with no type check, so a wrong type surfaces as a
     * ClassCastException only when a callback first casts it.
     */
    public BridgeAdapter(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView's default behavior; filtering
        // happens only on text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        CallHistoryFragment callHistoryFragment = (CallHistoryFragment) delegate;
        // A null query is stored as an empty string, so the filter always reads a non-null value.
        callHistoryFragment.searchQuery = query != null ? query : "";
        Context context = callHistoryFragment.getContext();
        // Without an attached context the query is still stored, but the list and empty state are
        // not refreshed until a later change.
        if (context != null) {
            callHistoryFragment.submitFilteredList(context);
            callHistoryFragment.updateEmptyState();
        }
        return true;
    }

    @Override
    public void onLog(String line) {
        Intrinsics.checkNotNullParameter(line, "line");
        WabridgeController controller = (WabridgeController) delegate;
        controller.eventSink.log(line);
    }

    @Override
    public boolean onMessage(String jsonText) {
        Intrinsics.checkNotNullParameter(jsonText, "jsonText");
        Object parsed;
        WabridgeController wabridgeController = (WabridgeController) delegate;
        Throwable error = null;
        // The try covers both the JSON syntax and parseMessage, so any Throwable from either ends
        // in the log branch below instead of propagating to the bridge.
        try {
            parsed = WabridgeController.parseMessage(wabridgeController, new JSONObject(jsonText));
        } catch (Throwable e) {
            parsed = null;
            error = e;
        }
        if (error == null) {
            ChatEvent event = (ChatEvent) parsed;
            // A ParsedEvent is also emitted as MessageReceived on the controller's channel before
            // dispatch, and the tryEmit result is not checked.
            if (event instanceof ParsedEvent) {
                wabridgeController.channel.tryEmit(new MessageReceived(((ParsedEvent) event).message));
            }
            // Every parsed event, ParsedEvent included, is dispatched, and dispatchEvent's result
            // becomes this callback's return value.
            return wabridgeController.dispatchEvent(event);
        }
        wabridgeController.eventSink.log("не разобрано сообщение: " + error.getMessage());
        return true;
    }

    @Override
    public void onQR(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        WabridgeController wabridgeController = (WabridgeController) delegate;
        // The QR state expires 20000 ms after the current wall-clock time; for example, a call at
        // 1000000 ms gives an expiry of 1020000.
        AuthState obj = new AwaitingQr(code, System.currentTimeMillis() + 20000);
        wabridgeController.stateFlow.setValue(obj);
    }

    @Override
    public boolean onReceipt(String jsonText) throws JSONException {
        WabridgeController controller = (WabridgeController) delegate;
        Intrinsics.checkNotNullParameter(jsonText, "jsonText");
        Object parsed;
        Throwable error = null;
        try {
            parsed = new JSONObject(jsonText);
        } catch (Throwable e) {
            parsed = null;
            error = e;
        }
        if (error == null) {
            JSONObject obj = (JSONObject) parsed;
            // A missing or non-array "ids" becomes an empty array, so the receipt is still
            // dispatched with no ids.
            JSONArray ids = obj.optJSONArray("ids");
            if (ids == null) {
                ids = new JSONArray();
            }
            String chatId = obj.optString("chatId");
            Intrinsics.checkNotNullExpressionValue(chatId, "optString(...)");
            ArrayList<String> arrayList = new ArrayList<>(ids.length());
            // A JSONException from this loop propagates to the caller, because only the JSONObject
            // construction is inside the try.
            for (int i = 0; i < ids.length(); i++) {
                arrayList.add(ids.getString(i));
            }
            // The flag is true for every type except "delivered": "read_self" gives true,
            // "delivered" gives false, and a missing type gives true. A missing time becomes 0
            // through optLong.
            SyncRequest request = new SyncRequest(chatId, arrayList, !Intrinsics.areEqual(obj.optString("type"), "delivered"), obj.optLong("time"));
            // Only "read_self" yields ReadSelfEvent; every other type, including an empty one, is
            // wrapped as DeliveredEvent.
            ChatEvent event = Intrinsics.areEqual(obj.optString("type"), "read_self") ? new ReadSelfEvent(request) : new DeliveredEvent(request);
            return controller.dispatchEvent(event);
        }
        controller.eventSink.log("не разобрана отметка: " + error.getMessage());
        return true;
    }

    @Override
    public void onState(String state, String detail) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(detail, "detail");
        WabridgeController controller = (WabridgeController) delegate;
        // Default state; "disconnected" leaves it as Idle, "connecting" shows Connecting.
        AuthState newState = Idle.INSTANCE;
        switch (state) {
            case "connecting":
                newState = Connecting.INSTANCE;
                break;
            case "qr":
                // A "qr" state leaves whatever state onQR last set untouched.
                return;
            case "qr_expired":
                controller.eventSink.log("серия QR истекла, запрашиваю новую");
                // After connectAction(2) is called, the state published below is the default Idle.
                controller.connectAction(2);
                break;
            case "connected":
                Object user;
                try {
                    // If either the JSON or parseUser fails, user is null: cachedUser is cleared
                    // and Connected carries an empty Contact("", null, null) placeholder.
                    user = WabridgeController.parseUser(new JSONObject(detail));
                } catch (Throwable e) {
                    user = null;
                }
                Contact cached = (Contact) user;
                controller.cachedUser = cached;
                newState = new Connected(cached == null ? new Contact("", null, null) : cached);
                break;
            case "logged_out":
                controller.cachedUser = null;
                // When the controller is active, a logout calls connectAction(2) and publishes
                // Idle; otherwise it calls connectAction(0) and publishes NeedLogin with the
                // detail appended.
                if (controller.active) {
                    controller.connectAction(2);
                } else {
                    controller.connectAction(0);
                    newState = new NeedLogin("вышли из аккаунта: ".concat(detail));
                }
                break;
            case "synced":
                // The synced flag is set before Synced is dispatched, and stateFlow keeps its
                // current auth state because of the early return.
                controller.synced.setValue(true);
                controller.dispatchEvent(Synced.INSTANCE);
                return;
            case "disconnected":
                break;
            case "need_login":
                // A blank detail is replaced by a default message, so NeedLogin never carries an
                // empty reason.
                if (StringsKt.isBlank(detail)) {
                    detail = "нет сохранённой сессии";
                }
                newState = new NeedLogin(detail);
                break;
            default:
                // Unknown states become Failed with the detail as the message, or with the state
                // name when the detail is blank; ("error", "") gives Failed("error", null) and
                // ("error", "timeout") gives Failed("timeout", null).
                if (!StringsKt.isBlank(detail)) {
                    state = detail;
                }
                newState = new Failed(state, null);
                break;
        }
        controller.stateFlow.setValue(newState);
    }
}
