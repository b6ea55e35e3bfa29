package app.bridge;

import internal.ConverterImpl;
import internal.Intrinsics;

import android.content.Context;
import android.util.Log;

import sqlite.Connection2;
import sqlite.DatabaseFactory;

import sqlitedb.Bindable;
import sqlitedb.OpenHelper;
import sqlitedb.RowBinder;

import ranges.IntRange;
import ranges.IntRangeIterator;

import keys.Key;

import app.regex.StringUtils;

import settings.LegacySettingsTransform;
import app.consent.MultiTypeProvider;
import settings.SettingsContext;

import coroutines.BuildersKt;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Optional;

import widget.SearchListener;

import result.Failure;
import result.Result;

import common.CommonUtils;

import collections.CollectionsUtil;
import collections.IntIterator;

import flow.Flow;
import flow.StateSink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ResultKt;

import room.DatabaseConnection;
import room.SqlStatement;

import storage.CacheDirectory;

import app.chat.model.AwaitingQr;
import app.chat.model.Connected;
import app.chat.model.Contact;
import state.Disconnected;
import app.chat.model.Failed;
import app.chat.model.MessageReceived;
import app.chat.model.NeedLogin;

import app.calllog.history.CallHistoryFragment;

import lookup.OptionalLookup;

import saving.SyncSaver;

import store.MaxSyncState;
import store.SyncHost;

import wabridge.Events;

import messaging.BridgeEvent;
import messaging.ConnectAction;
import messaging.DeliveredEvent;
import messaging.NewMessageEvent;
import messaging.ReadSelfEvent;
import messaging.Synced;
import app.bridge2.SyncRequest;
import app.bridge2.WabridgeController;

import requests.SaveRequest;

import functions.Combiner;
import functions.Converter;

import continuation.Continuation;

/**
 * Adapter that implements many unrelated interfaces over one wrapped object; each method casts the
 * delegate to the type it needs, so calling a method that doesn't match the constructed delegate
 * throws ClassCastException.
 */
public final class BridgeAdapter implements SyncSaver, SearchListener, OptionalLookup,
        DatabaseFactory, Bindable, Events, SyncHost {
    // Wrapped object; which interface methods work depends on its actual type.
    public final Object delegate;

    public BridgeAdapter(Object delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object save(Combiner query, Continuation continuation) {
        // Wraps the query in a SaveRequest with null and 0 for the other two arguments and hands
        // it to the delegate's sync.
        return ((MaxSyncState) delegate).sync(new SaveRequest(query, null, 0), continuation);
    }

    public BridgeAdapter(OpenHelper openHelper) {
        Intrinsics.checkNotNullParameter(openHelper, "openHelper");
        delegate = openHelper;
    }

    @Override
    public Connection2 openDatabase(String fileName) {
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        // The file name is checked for null but not used; the connection always wraps the helper's
        // writable database.
        return new DatabaseConnection(((OpenHelper) delegate).getWritableDatabase());
    }

    @Override
    public Object find(Object key) {
        // Null from the delegate becomes an empty Optional, so callers never receive null here.
        return Optional.ofNullable(((OptionalLookup) delegate).find((Key) key));
    }

    @Override
    public Flow getFlow() {
        return ((MaxSyncState) delegate).flow;
    }

    @Override
    public String getSql() {
        return ((SqlStatement) delegate).sql;
    }

    public BridgeAdapter(CacheDirectory directory) {
        // The delegate becomes the settings cache file inside the given directory;
        // readCachedSettings relies on this.
        delegate = new File(directory.directory, "com.crashlytics.settings.json");
    }

    public AppSettings parseSettings(JSONObject obj) throws JSONException {
        // Only version 3 uses MultiTypeProvider; any other version, older or newer, logs an error
        // and falls back to LegacySettingsTransform. A missing key throws JSONException.
        if (obj.getInt("settings_version") != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + obj.getInt("settings_version") + ". Using default settings values.", null);
            return new LegacySettingsTransform(21).transform((SettingsContext) delegate, obj);
        }
        return new MultiTypeProvider(21).transform((SettingsContext) delegate, obj);
    }

    public BridgeAdapter(Converter converter) {
        delegate = (ConverterImpl) converter;
    }

    /**
     * Returns null when the file is absent, unreadable or not valid JSON; errors are logged, never
     * thrown.
     */
    public JSONObject readCachedSettings() {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        FileInputStream fis = null;
        try {
            File file = (File) delegate;
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
                return null;
            }
            fis = new FileInputStream(file);
            String content = CommonUtils.streamToString(fis);
            return new JSONObject(content);
        } catch (Exception e) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
            return null;
        } finally {
            // Runs on every path, including the early return, where fis is still null.
            CommonUtils.closeOrLog(fis, "Error while closing settings cache file.");
        }
    }

    @Override
    public void bind(RowBinder statement) {
        SqlStatement sqlStatement = (SqlStatement) delegate;
        int length = sqlStatement.types.length;
        // Index 0 is skipped: bind positions are 1-based, so the arrays are indexed by position
        // and slot 0 is unused. Type codes outside 1..5 bind nothing.
        for (int i = 1; i < length; i++) {
            int type = sqlStatement.types[i];
            if (type == 1) {
                statement.bindDouble(i, sqlStatement.doubleArgs[i]);
            } else if (type == 2) {
                statement.bindLong(i, sqlStatement.longArgs[i]);
            } else if (type == 3) {
                String value = sqlStatement.stringArgs[i];
                Intrinsics.checkNotNull(value);
                // Argument order is (value, index) here, unlike the other bind calls.
                statement.bindString(value, i);
            } else if (type == 4) {
                byte[] blob = sqlStatement.blobArgs[i];
                Intrinsics.checkNotNull(blob);
                statement.bindBlob(i, blob);
            } else if (type == 5) {
                statement.bindNull(i);
            }
        }
    }

    @Override
    public void setSearchQuery(String query) {
        CallHistoryFragment callHistoryFragment = (CallHistoryFragment) delegate;
        // A null query becomes an empty string, so the filter never sees null.
        callHistoryFragment.searchQuery = query != null ? query : "";
        Context context = callHistoryFragment.getContext();
        // Without an attached context the query is stored but the list and empty state are
        // refreshed later, not now.
        if (context != null) {
            callHistoryFragment.submitFilteredList(context);
            callHistoryFragment.updateEmptyState();
        }
    }

    @Override
    public void onLog(String line) {
        Intrinsics.checkNotNullParameter(line, "line");
        WabridgeController controller = (WabridgeController) delegate;
        controller.eventSink.log(line);
    }

    /**
     * Returns true after a parse failure, so a bad message is logged and dropped instead of being
     * reported as unhandled.
     */
    @Override
    public boolean onMessage(String jsonText) {
        Intrinsics.checkNotNullParameter(jsonText, "jsonText");
        Object parsed;
        WabridgeController wabridgeController = (WabridgeController) delegate;
        try {
            parsed = WabridgeController.parseMessage(wabridgeController, new JSONObject(jsonText));
        } catch (Throwable e) {
            parsed = ResultKt.createFailure(e);
        }
        Throwable error = Result.exceptionOrNull(parsed);
        if (error == null) {
            BridgeEvent event = (BridgeEvent) parsed;
            if (event instanceof NewMessageEvent) {
                // New messages go to the channel as MessageReceived and are also dispatched as an
                // event.
                wabridgeController.channel.send(new MessageReceived(((NewMessageEvent) event).message));
            }
            return wabridgeController.dispatchEvent(event);
        }
        wabridgeController.eventSink.log("не разобрано сообщение: " + error.getMessage());
        return true;
    }

    @Override
    public void onQR(String code) {
        Intrinsics.checkNotNullParameter(code, "code");
        WabridgeController wabridgeController = (WabridgeController) delegate;
        StateSink stateSink = wabridgeController.stateFlow;
        // The QR is treated as valid for 20 seconds from now, e.g. 1000000 ms now gives an expiry
        // of 1020000 ms.
        Object obj = new AwaitingQr(code, System.currentTimeMillis() + 20000);
        stateSink.getClass();
        stateSink.update(null, obj);
    }

    @Override
    public boolean onReceipt(String jsonText) throws JSONException {
        WabridgeController controller = (WabridgeController) delegate;
        Intrinsics.checkNotNullParameter(jsonText, "jsonText");
        Object parsed;
        try {
            parsed = new JSONObject(jsonText);
        } catch (Throwable e) {
            parsed = ResultKt.createFailure(e);
        }
        Throwable error = Result.exceptionOrNull(parsed);
        if (error == null) {
            JSONObject obj = (JSONObject) parsed;
            // A missing "ids" array means an empty id list, not an error.
            JSONArray ids = obj.optJSONArray("ids");
            if (ids == null) {
                ids = new JSONArray();
            }
            String chatId = obj.optString("chatId");
            Intrinsics.checkNotNullExpressionValue(chatId, "optString(...)");
            IntRange until = ResultKt.until(0, ids.length());
            ArrayList arrayList = new ArrayList(CollectionsUtil.collectionSizeOrDefault(until, 10));
            Iterator it = until.iterator();
            while (((IntRangeIterator) it).hasNext) {
                arrayList.add(ids.getString(((IntIterator) it).nextInt()));
            }
            // The flag is true for every type except "delivered"; "read_self" yields
            // ReadSelfEvent, any other type, including none, a DeliveredEvent.
            SyncRequest request = new SyncRequest(chatId, arrayList, !Intrinsics.areEqual(obj.optString("type"), "delivered"), obj.optLong("time"));
            BridgeEvent event = Intrinsics.areEqual(obj.optString("type"), "read_self") ? new ReadSelfEvent(request) : new DeliveredEvent(request);
            return controller.dispatchEvent(event);
        }
        controller.eventSink.log("не разобрана отметка: " + error.getMessage());
        // As in onMessage, an unparsable receipt is logged and reported as handled.
        return true;
    }

    @Override
    public void onState(String state, String detail) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(detail, "detail");
        WabridgeController controller = (WabridgeController) delegate;
        // Default state; "connecting" and "disconnected" leave it as Disconnected.
        Object newState = Disconnected.INSTANCE;
        StateSink stateSink = controller.stateFlow;
        switch (state) {
            case "connecting":
                newState = Disconnected.INSTANCE;
                break;
            case "qr":
                // "qr" changes no state here; onQR publishes AwaitingQr with the code.
                return;
            case "qr_expired":
                controller.eventSink.log("серия QR истекла, запрашиваю новую");
                // Starts a new connect attempt for a fresh QR; the state still becomes
                // Disconnected below.
                BuildersKt.launch(controller.scope, null, 0, new ConnectAction(controller, null, 2), 3);
                break;
            case "connected":
                Object user;
                try {
                    user = WabridgeController.parseUser(new JSONObject(detail));
                } catch (Throwable e) {
                    user = ResultKt.createFailure(e);
                }
                // A user that fails to parse is cached as null and shown as a Contact with an
                // empty name.
                Contact cached = (Contact) (user instanceof Failure ? null : user);
                controller.cachedUser = cached;
                newState = new Connected(cached == null ? new Contact("", null, null) : cached);
                break;
            case "logged_out":
                controller.cachedUser = null;
                // When active, only reconnect; otherwise connect with a different argument and
                // show NeedLogin with the detail.
                if (controller.active) {
                    BuildersKt.launch(controller.scope, null, 0, new ConnectAction(controller, null, 2), 3);
                } else {
                    BuildersKt.launch(controller.scope, null, 0, new ConnectAction(controller, null, 0), 3);
                    newState = new NeedLogin("вышли из аккаунта: ".concat(detail));
                }
                break;
            case "synced":
                controller.dispatchEvent(Synced.INSTANCE);
                // Sync completion only dispatches an event and leaves the state unchanged.
                return;
            case "disconnected":
                break;
            case "need_login":
                if (StringUtils.isBlank(detail)) {
                    detail = "нет сохранённой сессии";
                }
                newState = new NeedLogin(detail);
                break;
            default:
                // Unknown states fail with the detail as message when it isn't blank, else the
                // state name itself.
                if (!StringUtils.isBlank(detail)) {
                    state = detail;
                }
                newState = new Failed(state, null);
                break;
        }
        stateSink.getClass();
        stateSink.update(null, newState);
    }
}
