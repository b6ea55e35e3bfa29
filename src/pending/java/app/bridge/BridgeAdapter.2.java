// Left out of src/main/java/app/bridge/BridgeAdapter.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 16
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

// first-commit line 52
import util.ResultKt;

import room.DatabaseConnection;
import room.SqlStatement;

import storage.CacheDirectory;


// first-commit line 69
import lookup.OptionalLookup;

import saving.SyncSaver;

import store.MaxSyncState;
import store.SyncHost;


// first-commit line 78
import messaging.BridgeEvent;
import messaging.ConnectAction;
import messaging.DeliveredEvent;
import messaging.NewMessageEvent;
import messaging.ReadSelfEvent;
import messaging.Synced;

// first-commit line 109
    public Object save(Combiner query, Continuation continuation) {
        // Wraps the query in a SaveRequest with null and 0 for the other two arguments and hands
        // it to the delegate's sync.
        return ((MaxSyncState) delegate).sync(new SaveRequest(query, null, 0), continuation);
    }

    public BridgeAdapter(OpenHelper openHelper) {
        Intrinsics.checkNotNullParameter(openHelper, "openHelper");
        delegate = openHelper;

// first-commit line 121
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
