/*
 * Gathers many unrelated callbacks in one class whose instances are built from a kind and a
 * target: consent maps, analytics sessions and log routing, crash handling and breadcrumbs, popup,
 * toolbar and bottom-navigation menu callbacks, byte reading from an InputStream, view-model
 * creation, a thread pool and the dialogs for connection limits, notes and pauses. Each instance
 * method casts target to the type its behaviour needs, so an instance can serve only the methods
 * that match how it was built. kind chooses a branch only in onMenuItemSelected, onMenuDismissed,
 * toString and the int constructor. The static number helpers serve the dialogs, and the session
 * methods chain: checkForegroundSession and endSession may both end in startSession, and all three
 * check first that they are on the worker thread.
 */
package app.core;

import settings.SettingsProvider;

import lang.Counter;
import lang.Intrinsics;
import lang.RepeatState;

import android.app.ActivityManager;
import android.app.Service;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.b1_2;
import androidx.fragment.app.x_2;
import androidx.lifecycle.n0_2;
import androidx.lifecycle.u0_2;
import androidx.lifecycle.x0;

import app.callfilter.ActionClickListener;
import app.chat.SmsLoadCoroutine;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser$Reader$EndOfFileException;
import com.google.android.gms.internal.measurement.h1_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.j1_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import loader.Loader;
import loader.LoaderFactory;
import loader.LoaderRegistry;

import app.regex.Numbers;
import app.regex.StringUtils;

import viewmodel.ViewModelExtras;
import viewmodel.ViewModelInitializer;

import measurement.ConsentStatus;
import measurement.ConsentType;
import measurement.ErrorEventListener;
import measurement.EventLogger;
import measurement.EventRecorder;
import measurement.LogLevelSwitch;
import measurement.MeasurementApi;
import measurement.MeasurementCore;
import measurement.MeasurementHelper;
import measurement.MeasurementService;
import measurement.MenuRunnable;
import measurement.RepeatRunnable;
import measurement.SessionPrefs;
import measurement.SymbolMapper;
import measurement.SymbolValue;

import bytes.ByteReader;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.connect.ui.ConfirmDialogListener;
import connect.ConnectFragment;
import app.connect.ui.FlagSetter;
import app.connect.ui.LimitSettings;
import connect.LimitSpinnerListener;
import connect.RepeatTouchListener;
import app.connect.ui.TimeShifter;

import menu.CascadingPopup;
import menu.MenuBuilder;
import menu.MenuCallback;
import menu.MenuItemEntry;
import menu.MenuPresenterCallback;
import menu.PopupInfo;
import menu.SubMenuBuilder;

import pages.PageListener;

import analytics.AnalyticsEventLogger;
import analytics.AnalyticsListener;

import breadcrumbs.BreadcrumbSource;

import menuwidget.ActionPresenter;
import menuwidget.MenuClickListener;
import menuwidget.MenuHoverListener;
import menuwidget.MenuItemListener;
import menuwidget.MenuListener;
import menuwidget.ToolbarMenuCallback;

import app.util.AppUtils;

import tasks.SuccessListener;
import tasks.TaskCompletion;
import tasks.TaskImpl;

import crash.BreadcrumbRecorder;
import crash.BreadcrumbStore;
import crash.BreadcrumbTask;
import crash.CrashlyticsCore;
import crash.NoteDialogViews;
import crash.TaskUtils;
import crash.UncaughtExceptionTask;

import workers.SerialWorker;

import collections.CollectionUtils;

import menus.MenuItemHandler;

import net.quanotor.messages.MainActivity;
import net.quanotor.messages.R;

import org.json.JSONException;
import org.json.JSONObject;

import ranges.Ranges;

import app.calls.ConfigStore;
import app.calls.Strings;

import bindings.LimitViews;

import functions.Converter;
import functions.Supplier;

import coroutines.BuildersKt;

import screens.DialogShowListener;
import screens.ReselectableFragment;

import main.TabReselectListener;

import threads.NamedThreadFactory;

import app.dialog.DialogBuilder;

import compat.AlertDialog;
import compat.AlertParams;
import compat.ToolbarCallback;

import levels.LevelOrdinals;

import listeners.MeasurementEventListener;

import connector.AnalyticsConnector;
import connector.AnalyticsConnectorImpl;

import actions.NoteSaveListener;

import registry.Registry;

import sources.SourceLoader;

import navigation.ItemSelectedListener;
import navigation.NavBar;

/**
 * One class implements many listener and reader interfaces, but an instance holds a single target.
 * Calling a method whose cast does not match that target ends in a ClassCastException, so callers
 * must use only the methods that belong to the constructor and kind they chose.
 */
public class AppEventHandler implements x0, LoaderFactory, ErrorEventListener, ByteReader, MenuHoverListener, PageListener,
        AnalyticsListener, BreadcrumbSource, AnalyticsEventLogger, MenuPresenterCallback, MenuCallback, MenuListener,
        SuccessListener {

    // Selects which of the behaviours of this class an instance provides.
    public final int kind;

    // The object the selected behaviour works on.
    public Object target;

    /**
     * Stores both values unchecked. The caller is responsible for pairing kind with a target of
     * the type that the matching methods cast to.
     */
    public AppEventHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds an object with two keys: the event name, and a nested parameters object copied key by
     * key from the Bundle. For example, event "x" with k=1 gives
     * {"name":"x","parameters":{"k":1}}. A JSONException from put reaches the caller, and onEvent
     * catches it.
     */
    public static String eventToJson(String eventName, Bundle parameters) throws JSONException {
        JSONObject eventJson = new JSONObject();
        JSONObject paramsJson = new JSONObject();
        for (String key : parameters.keySet()) {
            paramsJson.put(key, parameters.get(key));
        }

        eventJson.put("name", eventName);
        eventJson.put("parameters", paramsJson);

        return eventJson.toString();
    }

    public static void attachRepeatListener(ImageButton button, Supplier supplier) {
        // The handler uses the main looper, so repeated steps posted through it run on the UI
        // thread that owns the button.
        Handler handler = new Handler(Looper.getMainLooper());

        // A single RepeatState is shared by the runnable and the touch listener, so both see the
        // same repeat status for this button.
        RepeatState repeatState = new RepeatState();

        RepeatRunnable repeatRunnable = new RepeatRunnable(supplier, repeatState, handler, 10);

        // A plain click and a held touch both act through the same supplier. The touch listener
        // gets the shared state, the handler and the runnable so it can drive repetition.
        button.setOnClickListener(new ActionClickListener(3, supplier));

        button.setOnTouchListener(new RepeatTouchListener(supplier, repeatState, handler, repeatRunnable));
    }

    /**
     * Only a string of exactly one character is mapped through SymbolMapper. Null, empty or longer
     * input becomes SymbolValue.UNINITIALIZED, for example "ab" maps to UNINITIALIZED. The result
     * is wrapped with kind 5.
     */
    public static AppEventHandler fromSymbol(String str) {
        SymbolValue h;
        if (TextUtils.isEmpty(str) || str.length() > 1) {
            h = SymbolValue.UNINITIALIZED;
        } else {
            h = SymbolMapper.fromChar(str.charAt(0));
        }
        return new AppEventHandler(5, h);
    }

    /**
     * Reads the input as a trimmed integer, adds delta and writes the result back clamped to
     * 1..1000000. Text that is empty or not a number counts as 0.
     */
    public static final void adjustValue(LimitViews viewBinding, int delta) {
        EditText input = (EditText) viewBinding.input;
        Editable text = input.getText();
        String value;
        String trimmed;
        Integer parsed;
        int current;
        if (text != null && (value = text.toString()) != null && (trimmed = StringUtils.trim(value).toString()) != null
                && (parsed = Numbers.toIntOrNull(trimmed)) != null) {
            current = parsed;
        } else {
            current = 0;
        }
        // For example, "  42 " with delta -1 gives 41, "abc" with delta 1 gives 0+1=1, and "1"
        // with delta -5 gives -4, which is raised to 1.
        input.setText(String.valueOf(Ranges.coerceIn(current + delta, 1, 1000000)));
        // Puts the cursor after the new text so further typing appends to the number.
        input.setSelection(input.getText().length());
        // Clears any error shown on the field, since the value was just rewritten inside the
        // allowed range.
        input.setError(null);
    }

    /**
     * Returns minutes*60+seconds from the two fields of the pause binding. Each field is trimmed
     * and parsed on its own, and a field that is missing or not a number counts as 0.
     */
    public static final int parseMinutesSeconds(m4_2 viewBinding) {
        Editable minutesText = ((EditText) viewBinding.q).getText();
        int seconds = 0;
        String value;
        String trimmed;
        Integer parsed;
        int minutes;
        if (minutesText != null && (value = minutesText.toString()) != null
                && (trimmed = StringUtils.trim(value).toString()) != null
                && (parsed = Numbers.toIntOrNull(trimmed)) != null) {
            minutes = parsed;
        } else {
            minutes = 0;
        }
        // The seconds are parsed the same way as the minutes, but seconds is already 0 and is left
        // at 0 when any step fails.
        Editable secondsText = ((EditText) viewBinding.r).getText();
        if (secondsText != null) {
            String secondsValue = secondsText.toString();
            if (secondsValue != null) {
                String secondsTrimmed = StringUtils.trim(secondsValue).toString();
                if (secondsTrimmed != null) {
                    Integer secondsParsed = Numbers.toIntOrNull(secondsTrimmed);
                    if (secondsParsed != null) {
                        seconds = secondsParsed;
                    }
                }
            }
        }
        // For example, "2" and "30" give 150, an empty minutes field with "45" gives 45, and "1"
        // with "75" gives 135, because seconds are not limited to 0..59.
        return minutes * 60 + seconds;
    }

    /**
     * The inverse of parseMinutesSeconds for totals of zero or more. For example, 150 writes "2"
     * and "30", and 3600 writes "60" and "0".
     */
    public static final void writeMinutesSeconds(m4_2 viewBinding, int totalSeconds) {
        ((EditText) viewBinding.q).setText(String.valueOf(totalSeconds / 60));
        ((EditText) viewBinding.r).setText(String.valueOf(totalSeconds % 60));
    }

    private final void ignoreMenu(MenuBuilder menu) {}

    /**
     * Runs on the crashing thread while holding the core's monitor, so a second uncaught exception
     * waits until this one has been handled.
     */
    public void handleUncaughtException(SettingsProvider settingsProvider, Thread thread, Throwable e) {
        CrashlyticsCore core = (CrashlyticsCore) this.target;
        synchronized (core) {
            String message = "Handling uncaught exception \"" + e + "\" from thread " + thread.getName();
            // Level 3 is Log.DEBUG, so the message is written only when debug logging is enabled
            // for this tag.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", message, null);
            }
            long currentTimeMillis = System.currentTimeMillis();
            SerialWorker worker = core.backgroundWorker.serialWorker;
            UncaughtExceptionTask task = new UncaughtExceptionTask(core, currentTimeMillis, e, thread, settingsProvider);
            TaskImpl result;
            // Under the worker's lock, the report task is chained after the current tail and
            // becomes the new tail. It therefore runs only after any work queued earlier on this
            // serial worker.
            synchronized (worker.lock) {
                result = worker.tail = worker.tail.continueWithTask(worker.executor, new b1_2(14, task));
            }
            try {
                // Blocks until the chained task finishes. A timeout is reported as a
                // settings-fetch timeout, and any other failure is logged, so the method does not
                // throw back to the thread that crashed.
                TaskUtils.await(result);
            } catch (TimeoutException e1) {
                Log.e("FirebaseCrashlytics", "Cannot send reports. Timed out while fetching settings.", null);
            } catch (Exception e1) {
                Log.e("FirebaseCrashlytics", "Error handling uncaught exception", e1);
            }
        }
    }

    /**
     * Registers the listener at most once. A listener equal to one already listed only logs a
     * warning and returns, before any remote call is made.
     */
    public void registerEventListener(MeasurementEventListener listener) {
        i1_2 client = (i1_2) this.target;

        h1_2 remoteListener;
        // The list is scanned and changed under its own monitor, so concurrent registrations
        // cannot both add the same listener.
        synchronized (client.e) {
            int index = 0;
            while (true) {
                if (index >= client.e.size()) {
                    remoteListener = new h1_2(listener);
                    client.e.add(new Pair(listener, remoteListener));
                    break;
                } else if (listener.equals(((Pair) client.e.get(index)).first)) {
                    String str = client.a;
                    Log.w(str, "OnEventListener already registered.");
                    return;
                } else {
                    index++;
                }
            }
        }

        // When client.h is present, registration is first tried directly on it. Any of the listed
        // exceptions is logged and the code falls through to the deferred path.
        if (client.h != null) {
            try {
                client.h.registerOnMeasurementEventListener(remoteListener);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                String str2 = client.a;
                Log.w(str2, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        // Reached when client.h is null or the direct call failed. The wrapper j1_2 is handed to
        // client.b with the client and the h1_2 created above.
        client.b(new j1_2(client, remoteListener, 4));
    }

    /**
     * Starts a SmsLoadCoroutine carrying timeoutMs, the task and this handler, using the scope
     * that n0_2.e returns for the fragment's r().
     */
    public void launchTimedTask(long timeoutMs, Converter task) {
        ConnectFragment fragment = (ConnectFragment) this.target;
        BuildersKt.launch(n0_2.e(fragment.r()), null, 0, new SmsLoadCoroutine(timeoutMs, task, this, null, 3), 3);
    }

    /**
     * Must run on the worker thread. When the session has expired, it marks that a new session is
     * needed, and it starts one at once only if the process is in the foreground.
     */
    public void checkForegroundSession() {
        MeasurementHelper helper = (MeasurementHelper) this.target;
        helper.checkOnWorkerThread();
        SessionPrefs prefs = helper.prefs();
        MeasurementCore core = (MeasurementCore) helper.owner;
        // getClass() on the clock only forces a null check on it. The time itself comes from
        // System.currentTimeMillis().
        core.clock.getClass();
        // The startNewSession flag is set even when the app is in the background, so a later
        // endSession call can start the session.
        if (prefs.isSessionExpired(System.currentTimeMillis())) {
            helper.prefs().startNewSession.set(true);
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(processInfo);
            // 100 is ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
            if (processInfo.importance == 100) {
                helper.log().verbose.log("Detected application was in foreground");
                core.clock.getClass();
                startSession(System.currentTimeMillis());
            }
        }
    }

    /**
     * Chooses a logger from the severity ordinal, then passes up to three parameters. Severities
     * not in cases 1 to 4 go to the info logger.
     */
    public void logEvent(int eventType, String eventName, List params, boolean debugMode, boolean malformedEvent) {
        EventRecorder eventRecorder = (EventRecorder) this.target;

        EventLogger eventLogger;
        // LevelOrdinals.ordinal turns eventType into an index into LogLevelSwitch.map, and the
        // value found there picks the case.
        switch (LogLevelSwitch.map[LevelOrdinals.ordinal(eventType)]) {
            case 1:
                eventLogger = eventRecorder.log().debug;
                break;
            case 2:
                // For the error and warning cases, debugMode takes priority. Otherwise a
                // well-formed event goes to the local logger and a malformed one to the plain
                // error or warning logger.
                if (debugMode) {
                    eventLogger = eventRecorder.log().debugError;
                } else if (!malformedEvent) {
                    eventLogger = eventRecorder.log().localError;
                } else {
                    eventLogger = eventRecorder.log().error;
                }
                break;
            case 3:
                if (debugMode) {
                    eventLogger = eventRecorder.log().debugWarning;
                } else if (!malformedEvent) {
                    eventLogger = eventRecorder.log().localWarning;
                } else {
                    eventLogger = eventRecorder.log().warning;
                }
                break;
            case 4:
                eventLogger = eventRecorder.log().verbose;
                break;
            default:
                eventLogger = eventRecorder.log().info;
                break;
        }
        // One to three parameters go to the logger method of matching arity. An empty list, or
        // more than three parameters, logs only the event name.
        switch (params.size()) {
            case 1:
                eventLogger.logOne(params.get(0), eventName);
                return;
            case 2:
                eventLogger.logTwo(params.get(0), params.get(1), eventName);
                return;
            case 3:
                eventLogger.logThree(eventName, params.get(0), params.get(1), params.get(2));
                return;
            default:
                eventLogger.log(eventName);
                return;
        }
    }

    /**
     * Must run on the worker thread after initialization. The expiry check runs before
     * lastActivityTime is overwritten with timeMillis.
     */
    public void endSession(long timeMillis) {
        MeasurementHelper helper = (MeasurementHelper) this.target;
        helper.checkOnWorkerThread();
        helper.checkInitialized();
        if (helper.prefs().isSessionExpired(timeMillis)) {
            helper.prefs().startNewSession.set(true);
            ((MeasurementCore) helper.owner).sessionManager().resetSession();
        }
        helper.prefs().lastActivityTime.set(timeMillis);
        // startNewSession can be true from this expiry check or from an earlier check. In either
        // case a session is started with the same timeMillis.
        if (helper.prefs().startNewSession.get()) {
            startSession(timeMillis);
        }
    }

    /**
     * Maps the numeric code to a status and stores it for the type: -30 gives TCF, -20 and 0 give
     * API, -10 gives MANIFEST, 30 gives INITIALIZATION, and any other value gives UNSET.
     */
    public void putConsentFromCode(ConsentType type, int code) {
        ConsentStatus status;
        if (code != -30) {
            if (code != -20) {
                if (code == -10) {
                    status = ConsentStatus.MANIFEST;
                } else if (code != 0) {
                    status = code != 30 ? ConsentStatus.UNSET : ConsentStatus.INITIALIZATION;
                } else {
                    status = ConsentStatus.API;
                }
            } else {
                status = ConsentStatus.API;
            }
        } else {
            status = ConsentStatus.TCF;
        }
        ((EnumMap) this.target).put(type, status);
    }

    /**
     * Overwrites any status already stored for the type, because EnumMap keeps one value per key.
     */
    public void putConsent(ConsentType type, ConsentStatus status) {
        ((EnumMap) this.target).put(type, status);
    }

    /**
     * Does nothing when the core is disabled, and then leaves startNewSession as it was.
     */
    public void startSession(long timeMillis) {
        MeasurementHelper helper = (MeasurementHelper) this.target;
        helper.checkOnWorkerThread();
        MeasurementCore core = (MeasurementCore) helper.owner;
        if (core.isEnabled()) {
            helper.prefs().lastActivityTime.set(timeMillis);
            core.clock.getClass();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            helper.log().verbose.logOne(Long.valueOf(elapsedRealtime), "Session started, time");
            // The session id is timeMillis in whole seconds, rounded down, so 5432100 ms gives
            // 5432.
            long sessionId = timeMillis / 1000;
            Long sessionIdValue = Long.valueOf(sessionId);
            helper.events().setUserProperty(timeMillis, sessionIdValue, "auto", "_sid");
            helper.prefs().sessionId.set(sessionId);
            // The flag is cleared after the new id is stored, so endSession does not start another
            // session until the expiry check sets it again.
            helper.prefs().startNewSession.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId);
            helper.events().logEvent(timeMillis, bundle, "auto", "_s");
            // A referrer is logged only when one is stored. An empty or null value skips the
            // event.
            String referrer = helper.prefs().firstReferrer.get();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle bundle2 = new Bundle();
                bundle2.putString("_ffr", referrer);
                helper.events().logEvent(timeMillis, bundle2, "auto", "_ssr");
            }
        }
    }

    /**
     * Looks up the shared core for this Service and makes sure its service is initialized before
     * returning it.
     */
    public MeasurementService getMeasurementService() {
        MeasurementService service = MeasurementCore.getInstance((Service) this.target, null, null).service;
        MeasurementCore.ensureInitialized(service);
        return service;
    }

    /**
     * A non-empty first argument is rejected with IllegalStateException. Otherwise the bundle is
     * logged as an "_err" event with origin "auto" at the current time.
     */
    @Override
    public void onLogError(String str, String str2, Bundle bundle) {
        MeasurementApi api = (MeasurementApi) this.target;
        MeasurementCore core = (MeasurementCore) api.owner;
        if (!TextUtils.isEmpty(str)) {
            core.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        }
        core.clock.getClass();
        api.logEventInternal("auto", "_err", bundle, true, true, System.currentTimeMillis());
    }

    /**
     * For a submenu, the root of its parent menu is closed first. The callback is then told in
     * every case, when one is set.
     */
    @Override
    public void onMenuPrepared(MenuBuilder menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).parentMenu.getRootMenu().close(false);
        }
        MenuPresenterCallback callback = ((ActionPresenter) this.target).callback;
        if (callback != null) {
            callback.onMenuPrepared(menu, allMenusAreClosing);
        }
    }

    /**
     * Cancels every pending message on the popup's handler, then finds the showing menu. The next
     * menu in the list, or null when this one is last, is passed to a delayed MenuRunnable.
     */
    @Override
    public void scheduleMenuItem(MenuBuilder menu, MenuItemEntry item) {
        CascadingPopup popup = (CascadingPopup) this.target;
        Handler handler = popup.handler;
        PopupInfo none = null;
        handler.removeCallbacksAndMessages(null);
        ArrayList showingMenus = popup.showingMenus;
        int size = showingMenus.size();
        int index = 0;
        // A linear search by identity. A menu that is not showing leaves index at -1, and the
        // method returns without posting.
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            if (menu == ((PopupInfo) showingMenus.get(index)).menu) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return;
        }
        // For example, with three showing menus and a match at 1, nextInfo is entry 2. With a
        // match at 2, nextInfo is null.
        index++;
        PopupInfo nextInfo = index < showingMenus.size() ? (PopupInfo) showingMenus.get(index) : none;
        // The menu is the message token and the delay is 200 ms from uptime, so
        // clearPendingCallbacks can cancel exactly this post.
        handler.postAtTime(new MenuRunnable(this, nextInfo, item, menu, 8), menu, SystemClock.uptimeMillis() + 200L);
    }

    /**
     * Removes only the messages posted with this menu as token, leaving posts for other menus in
     * place.
     */
    @Override
    public void clearPendingCallbacks(MenuBuilder menu, MenuItem menuItem) {
        ((CascadingPopup) this.target).handler.removeCallbacksAndMessages(menu);
    }

    /**
     * Tab selection is ignored by this handler.
     */
    @Override
    public void onTabSelected(int index) {
    }

    /**
     * Looks for an initializer whose class equals modelClass and converts the extras with it. A
     * result that is not a u0_2 counts as missing.
     */
    @Override
    public u0_2 g(Class modelClass, ViewModelExtras extras) {
        ViewModelInitializer[] initializers = (ViewModelInitializer[]) this.target;
        u0_2 viewModel = null;
        // The loop does not stop at a match, so with duplicate entries the last matching
        // initializer decides the result.
        for (ViewModelInitializer entry : initializers) {
            if (entry.modelClass.equals(modelClass)) {
                Object created = ((Converter) entry.initializer).convert(extras);
                if (created instanceof u0_2) {
                    viewModel = (u0_2) created;
                } else {
                    viewModel = null;
                }
            }
        }
        // Thrown both when no entry matches and when the matching entry yields something other
        // than a u0_2.
        if (viewModel == null) {
            throw new IllegalArgumentException("No initializer set for given class ".concat(modelClass.getName()));
        }
        return viewModel;
    }

    /**
     * Reads a single byte, so the value is 0..255 despite the short type. End of stream throws
     * instead of returning -1.
     */
    @Override
    public short readShort() throws IOException {
        int read = ((InputStream) this.target).read();
        if (read != -1) {
            return (short) read;
        }
        throw new DefaultImageHeaderParser$Reader$EndOfFileException();
    }

    /**
     * The target is another handler whose own target is the TaskCompletion. Any result, including
     * null, completes its task.
     */
    @Override
    public void onResult(Object result) {
        ((TaskCompletion) ((AppEventHandler) this.target).target).task.complete();
    }

    /**
     * Joins two bytes in big-endian order. For example, 0x12 then 0x34 give 0x1234.
     */
    @Override
    public int readUnsignedShort() throws IOException {
        return (readShort() << 8) | readShort();
    }

    /**
     * Returns false for the presenter's own root menu. For a submenu it records the item id in
     * openSubMenuId before forwarding, and returns false when there is no callback.
     */
    @Override
    public boolean onSubMenuSelected(MenuBuilder menu) {
        ActionPresenter presenter = (ActionPresenter) this.target;
        if (menu != presenter.menu) {
            presenter.openSubMenuId = ((SubMenuBuilder) menu).item.id;
            MenuPresenterCallback callback = presenter.callback;
            return callback != null ? callback.onSubMenuSelected(menu) : false;
        }
        return false;
    }

    /**
     * Kind 22 routes through the toolbar of an ActionMenuView. Every other kind treats target as a
     * bottom navigation bar.
     */
    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        int kind = this.kind;
        boolean handled = false;
        switch (kind) {
            case 22: {
                MenuItemListener listener = ((ActionMenuView) this.target).P;
                if (listener != null) {
                    Toolbar toolbar = ((ToolbarMenuCallback) listener).toolbar;
                    // Registered item handlers are asked first, and the first one that returns
                    // true ends the search.
                    Iterator iterator = ((CopyOnWriteArrayList) toolbar.V.r).iterator();
                    boolean consumed;
                    while (true) {
                        if (!iterator.hasNext()) {
                            // Only when no handler consumed the item is it offered to the window
                            // callback, with feature id 0. A missing click listener gives false.
                            MenuClickListener clickListener = toolbar.a0;
                            consumed = clickListener != null
                                    ? ((ToolbarCallback) clickListener).actionBar.windowCallback.onMenuItemSelected(0, item)
                                    : false;
                            break;
                        }
                        if (((MenuItemHandler) iterator.next()).handle(item)) {
                            consumed = true;
                            break;
                        }
                    }
                    if (consumed) {
                        handled = true;
                    }
                    return handled;
                }
                return handled;
            }
            default: {
                NavBar navBar = (BottomNavigationView) this.target;
                // Selecting the tab that is already selected, while a reselect listener exists,
                // counts as a reselection.
                if (navBar.reselectedListener != null && item.getItemId() == navBar.getSelectedItemId()) {
                    MainActivity activity = ((TabReselectListener) navBar.reselectedListener).activity;
                    int[] ids = MainActivity.IDS;
                    x_2 fragment = activity.currentFragment;
                    ReselectableFragment reselectable;
                    if (fragment instanceof ReselectableFragment) {
                        reselectable = (ReselectableFragment) fragment;
                    } else {
                        reselectable = null;
                    }
                    if (reselectable != null) {
                        reselectable.onReselected();
                    }
                    // handled becomes true only in this branch. A new selection below still
                    // returns false.
                    handled = true;
                } else {
                    // With no selection listener, a new selection does nothing.
                    ItemSelectedListener selectedListener = navBar.selectedListener;
                    if (selectedListener != null) {
                        MainActivity activity = (MainActivity) selectedListener;
                        Intrinsics.checkNotNullParameter(item, "item");
                        // The chosen tab id is saved before the tab is shown, so it is kept even
                        // if showTab fails.
                        ConfigStore.getInstance().prefs.edit().putInt("LAST_TAB_ID", item.getItemId()).apply();
                        activity.showTab(item.getItemId());
                    }
                }
                return handled;
            }
        }
    }

    /**
     * Reads until length bytes are in, or until the stream ends, and returns the count. For
     * example, asking for 10 bytes from a stream with 4 left returns 4.
     */
    @Override
    public int readFully(int length, byte[] bytes) throws IOException {
        int totalRead = 0;
        int lastRead = 0;
        while (totalRead < length && (lastRead = ((InputStream) this.target).read(bytes, totalRead, length - totalRead)) != -1) {
            totalRead += lastRead;
        }
        // Throws only when the stream was already at its end and nothing was read. A length of 0
        // returns 0 without reading.
        if (totalRead == 0 && lastRead == -1) {
            throw new DefaultImageHeaderParser$Reader$EndOfFileException();
        }
        return totalRead;
    }

    /**
     * Page selection is ignored by this handler.
     */
    @Override
    public void onPageSelected(int index) {
    }

    /**
     * Forwards the bundle as event "_ae" with origin "clx" through the connector held in target.
     */
    @Override
    public void logCrashEvent(Bundle bundle) {
        ((AnalyticsConnectorImpl) (AnalyticsConnector) this.target).logEvent("clx", "_ae", bundle);
    }

    /**
     * Events that arrive before setBreadcrumbReceiver has set a receiver are dropped.
     */
    @Override
    public void onEvent(String eventName, Bundle parameters) {
        BreadcrumbRecorder breadcrumbReceiver = (BreadcrumbRecorder) this.target;

        if (breadcrumbReceiver == null) {
            return;
        }

        try {
            // The breadcrumb text is the "$A$:" marker followed by the event JSON.
            String breadcrumbMessage = "$A$:" + eventToJson(eventName, parameters);
            BreadcrumbStore breadcrumbHandler = breadcrumbReceiver.store;
            // Timestamps are stored relative to the store's startTime rather than as wall-clock
            // time.
            long relativeTime = System.currentTimeMillis() - breadcrumbHandler.startTime;
            // The write goes to the disk-write worker, so this callback does not block on storage.
            breadcrumbHandler.workers.diskWrite.submit(new BreadcrumbTask(breadcrumbHandler, relativeTime, breadcrumbMessage, 0));
        } catch (JSONException e) {
            Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
        }
    }

    /**
     * Slide progress is ignored by this handler.
     */
    @Override
    public void onSlide(int index, float positionOffset) {
    }

    /**
     * Only kind 22 forwards dismissal, to the ActionMenuView's callback when one is set. Other
     * kinds do nothing.
     */
    @Override
    public void onMenuDismissed(MenuBuilder menu) {
        switch (this.kind) {
            case 22: {
                MenuCallback listener = ((ActionMenuView) this.target).K;
                if (listener != null) {
                    listener.onMenuDismissed(menu);
                }
                return;
            }
            default:
                return;
        }
    }

    /**
     * The registry argument is not used. The loader is built over the Registry held in target.
     */
    @Override
    public Loader createInstanceProvider(LoaderRegistry registry) {
        return new SourceLoader((Registry) this.target);
    }

    /**
     * Replaces target, so this handler reads the new receiver from then on. Before this call
     * onEvent sees a null target and ignores events.
     */
    @Override
    public void setBreadcrumbReceiver(BreadcrumbRecorder breadcrumbHandler) {
        this.target = breadcrumbHandler;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    /**
     * Returns the number of bytes actually skipped, and 0 for a negative request.
     */
    @Override
    public long skip(long total) throws IOException {
        if (total < 0) {
            return 0;
        }
        long toSkip = total;
        while (toSkip > 0) {
            InputStream inputStream = (InputStream) this.target;
            long skipped = inputStream.skip(toSkip);
            // When skip makes no progress, one byte is read to tell a slow stream from the end.
            // Reaching the end stops the loop, and a successful read counts as one byte skipped.
            if (skipped <= 0) {
                if (inputStream.read() == -1) {
                    break;
                }
                skipped = 1;
            }
            toSkip -= skipped;
        }
        // For example, a request for 100 bytes on a stream with 30 left returns 30.
        return total - toSkip;
    }

    /**
     * Builds the limit dialog from the settings and title. The views must be found in the order
     * shown, or a NullPointerException names the first missing one.
     */
    public void showConnectLimitDialog(LimitSettings limitSettings, String title) {

        Integer limitValue = limitSettings.limit;
        ConnectFragment fragment = (ConnectFragment) this.target;
        LayoutInflater layoutInflater = fragment.n();

        Intrinsics.checkNotNullExpressionValue(layoutInflater, "getLayoutInflater(...)");
        View inflatedView = layoutInflater.inflate(R.layout.dialog_connect_limit, null, false);
        // id is updated before each lookup, so on failure it still holds the id of the view that
        // was not found.
        int id = R.id.limitCountRow;
        LinearLayout limitCountRow = (LinearLayout) AppUtils.findViewByIdRecursive(inflatedView, R.id.limitCountRow);
        if (limitCountRow != null) {
            id = R.id.limitDown;
            ImageButton limitDown = (ImageButton) AppUtils.findViewByIdRecursive(inflatedView, R.id.limitDown);
            if (limitDown != null) {
                id = R.id.limitInput;
                EditText limitInput = (EditText) AppUtils.findViewByIdRecursive(inflatedView, R.id.limitInput);
                if (limitInput != null) {
                    id = R.id.limitType;
                    MaterialAutoCompleteTextView limitType = (MaterialAutoCompleteTextView) AppUtils.findViewByIdRecursive(inflatedView, R.id.limitType);
                    if (limitType != null) {
                        id = R.id.limitTypeLayout;
                        TextInputLayout limitTypeLayout = (TextInputLayout) AppUtils.findViewByIdRecursive(inflatedView, R.id.limitTypeLayout);
                        if (limitTypeLayout != null) {
                            id = R.id.limitUp;
                            ImageButton limitUp = (ImageButton) AppUtils.findViewByIdRecursive(inflatedView, R.id.limitUp);
                            if (limitUp != null) {
                                LinearLayout root;
                                LimitViews dialogBinding = new LimitViews(root = (LinearLayout) inflatedView, limitCountRow, limitDown, limitInput, limitType, limitUp);
                                // The value list and the label list run in parallel by index:
                                // position 0 means no period, then hour, day and month.
                                List periodValuesList = CollectionUtils.listOf(new String[]{null, "H", "D", "M"});
                                List periodLabelList = CollectionUtils.listOf(new String[]{
                                        Strings.getString2("connect_limit_none", R.string.connect_limit_none),
                                        Strings.getString2("connect_limit_period_hour", R.string.connect_limit_period_hour),
                                        Strings.getString2("connect_limit_period_day", R.string.connect_limit_period_day),
                                        Strings.getString2("connect_limit_period_month", R.string.connect_limit_period_month)});
                                Counter selectedPeriod = new Counter();
                                int periodIndex;
                                // With no limit, "none" (index 0) is selected, whatever the stored
                                // period is.
                                if (limitValue == null) {
                                    periodIndex = 0;
                                } else {
                                    // unknown or missing periods fall back to the day entry
                                    int indexOf = periodValuesList.indexOf(limitSettings.period);
                                    Integer index = indexOf;
                                    // Index 0 (a null period) and -1 (an unknown period) both
                                    // become null. For example, "H" gives 1, "M" gives 3, and both
                                    // null and "X" give 2, the day entry.
                                    if (indexOf <= 0) {
                                        index = null;
                                    }
                                    periodIndex = index != null ? index.intValue() : 2;
                                }
                                selectedPeriod.value = periodIndex;
                                limitType.setSimpleItems((String[]) ((Collection) periodLabelList).toArray(new String[0]));
                                limitType.setText((CharSequence) periodLabelList.get(selectedPeriod.value), false);
                                // The count row is shown (0, VISIBLE) for any period and hidden
                                // (8, GONE) for "none".
                                limitCountRow.setVisibility(selectedPeriod.value != 0 ? 0 : 8);
                                limitType.setOnItemClickListener(new LimitSpinnerListener(selectedPeriod, dialogBinding));
                                // With no limit the count starts at 100.
                                limitInput.setText(String.valueOf(limitValue != null ? limitValue.intValue() : 100));

                                // The up and down buttons use FlagSetter modes 0 and 1 on the same
                                // binding, and repeat while they are held.
                                attachRepeatListener(limitUp, new FlagSetter(dialogBinding, 0));
                                attachRepeatListener(limitDown, new FlagSetter(dialogBinding, 1));

                                DialogBuilder dialogBuilder = new DialogBuilder(fragment.U());
                                AlertParams alertParams = (AlertParams) dialogBuilder.params;
                                alertParams.title = title;
                                alertParams.view = root;

                                dialogBuilder.setNegativeButton(Strings.getString2("cancel", R.string.cancel), null);
                                // The save button gets no listener here. The DialogShowListener
                                // attached next gets the period counter, the settings, this
                                // handler, the binding and the value list.
                                dialogBuilder.setPositiveButton(Strings.getString2("action_save", R.string.action_save), null);
                                AlertDialog create = dialogBuilder.create();
                                create.setOnShowListener(new DialogShowListener(create, selectedPeriod, limitSettings, this, dialogBinding, periodValuesList, 1));
                                create.show();
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup failed. The resource name of the last id tried goes into the
        // exception message.
        String resourceName = inflatedView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Kind 4 prints "1" followed by one status code for each ConsentType, in enum order, with
     * UNSET for types not stored. Every other kind uses Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 4:
                StringBuilder sb = new StringBuilder("1");
                for (ConsentType consentType : ConsentType.values()) {
                    ConsentStatus consentStatus = (ConsentStatus) ((EnumMap) this.target).get(consentType);
                    if (consentStatus == null) {
                        consentStatus = ConsentStatus.UNSET;
                    }
                    sb.append(consentStatus.code);
                }
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Shows a single-field note editor. It throws NullPointerException naming the field when
     * noteInput is missing from the layout.
     */
    public void showNoteDialog(LimitSettings limitSettings) {

        ConnectFragment fragment = (ConnectFragment) this.target;
        LayoutInflater layoutInflater = fragment.n();
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "getLayoutInflater(...)");
        View inflate = layoutInflater.inflate(R.layout.dialog_connect_note, null, false);
        EditText input = (EditText) AppUtils.findViewByIdRecursive(inflate, R.id.noteInput);
        if (input == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(R.id.noteInput)));
        }
        LinearLayout root;
        NoteDialogViews views = new NoteDialogViews(root = (LinearLayout) inflate, input);

        String note = limitSettings.note;
        // A null note shows as empty text, and the cursor is placed at the end of whatever text is
        // shown.
        input.setText(note != null ? note : "");
        CharSequence charSequence = input.getText();
        input.setSelection(charSequence != null ? charSequence.length() : 0);

        DialogBuilder builder = new DialogBuilder(fragment.U());
        String noteTitle = Strings.getString2("connect_sim_note_title", R.string.connect_sim_note_title);
        AlertParams alertParams = (AlertParams) builder.params;
        alertParams.title = noteTitle;
        alertParams.view = root;
        builder.setNegativeButton(Strings.getString2("cancel", R.string.cancel), null);
        // Only the save button has a listener, and it receives the views, the settings and this
        // handler. Cancel just closes the dialog.
        builder.setPositiveButton(Strings.getString2("action_save", R.string.action_save), new NoteSaveListener(views, limitSettings, this, 2));
        builder.show();
    }

    /**
     * Builds the pause dialog. Views are looked up in order, and the first missing one is named in
     * the NullPointerException thrown at the end.
     */
    public void showPauseDialog(LimitSettings limitSettings, String title) {
        ConnectFragment fragment = (ConnectFragment) this.target;
        LayoutInflater layoutInflater = fragment.n();
        Intrinsics.checkNotNullExpressionValue(layoutInflater, "getLayoutInflater(...)");
        View inflatedView = layoutInflater.inflate(R.layout.dialog_connect_pause, null, false);
        int id = R.id.minutesDown;
        ImageButton minutesDown = (ImageButton) AppUtils.findViewByIdRecursive(inflatedView, R.id.minutesDown);
        if (minutesDown != null) {
            id = R.id.minutesInput;
            EditText minutesInput = (EditText) AppUtils.findViewByIdRecursive(inflatedView, R.id.minutesInput);
            if (minutesInput != null) {
                id = R.id.minutesUp;
                ImageButton minutesUp = (ImageButton) AppUtils.findViewByIdRecursive(inflatedView, R.id.minutesUp);
                if (minutesUp != null) {
                    id = R.id.pauseHint;
                    TextView pauseHint = (TextView) AppUtils.findViewByIdRecursive(inflatedView, R.id.pauseHint);
                    if (pauseHint != null) {
                        id = R.id.secondsDown;
                        ImageButton secondsDown = (ImageButton) AppUtils.findViewByIdRecursive(inflatedView, R.id.secondsDown);
                        if (secondsDown != null) {
                            id = R.id.secondsInput;
                            EditText secondsInput = (EditText) AppUtils.findViewByIdRecursive(inflatedView, R.id.secondsInput);
                            if (secondsInput != null) {
                                id = R.id.secondsUp;
                                ImageButton secondsUp = (ImageButton) AppUtils.findViewByIdRecursive(inflatedView, R.id.secondsUp);
                                if (secondsUp != null) {
                                    LinearLayout root;
                                    m4_2 views = new m4_2(root = (LinearLayout) inflatedView, minutesDown, minutesInput, minutesUp,
                                            pauseHint, secondsDown, secondsInput, secondsUp);
                                    // the smallest allowed pause depends on the SDK level
                                    int minSeconds;
                                    // The same minimum bounds the hint, the initial clamp, every
                                    // TimeShifter and the save listener.
                                    if (Build.VERSION.SDK_INT >= 31) {
                                        minSeconds = 1;
                                    } else {
                                        minSeconds = 3;
                                    }
                                    pauseHint.setText(Strings.getFormattedString("connect_pause_dialog_hint", R.string.connect_pause_dialog_hint,
                                            Integer.valueOf(minSeconds)));
                                    // The stored pause is clamped to minSeconds..3600 before
                                    // display. For example, 5000 shows 60:00, and 0 shows 0:03
                                    // below SDK 31.
                                    writeMinutesSeconds(views, Ranges.coerceIn(limitSettings.pauseSeconds, minSeconds, 3600));
                                    // The four buttons use TimeShifter modes 0 to 3 over the same
                                    // binding, each repeating while held.
                                    attachRepeatListener(minutesUp, new TimeShifter(minSeconds, views, 0));
                                    attachRepeatListener(minutesDown, new TimeShifter(minSeconds, views, 1));
                                    attachRepeatListener(secondsUp, new TimeShifter(minSeconds, views, 2));
                                    attachRepeatListener(secondsDown, new TimeShifter(minSeconds, views, 3));
                                    DialogBuilder builder = new DialogBuilder(fragment.U());
                                    AlertParams alertParams = (AlertParams) builder.params;
                                    alertParams.title = title;
                                    alertParams.view = root;
                                    builder.setNegativeButton(Strings.getString2("cancel", R.string.cancel), null);
                                    // The save listener gets minSeconds as well as the binding,
                                    // the settings and this handler.
                                    builder.setPositiveButton(Strings.getString2("action_save", R.string.action_save),
                                            new ConfirmDialogListener(minSeconds, limitSettings, this, views));
                                    builder.show();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup failed, and id still holds the view that was not found.
        String resourceName = inflatedView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Builds a kind-4 consent handler over a new EnumMap filled from map. Later puts change only
     * the copy, not the caller's map.
     */
    public AppEventHandler(EnumMap map) {
        this.kind = 4;
        EnumMap copy = new EnumMap<>(ConsentType.class);
        this.target = copy;
        copy.putAll(map);
    }

    /**
     * Kind 4 starts with an empty consent map, 15 with an empty insertion-ordered set, 25 with a
     * nested kind-27 handler, and 27 with a new TaskImpl. Kind 19 and all other kinds are set up
     * below.
     */
    public AppEventHandler(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                this.target = new EnumMap<>(ConsentType.class);
                return;
            case 15:
                this.target = new LinkedHashSet<>();
                return;
            case 19:
                // Kind 19 leaves target null until someone assigns it, as setBreadcrumbReceiver
                // does.
                return;
            case 25:
                this.target = new AppEventHandler(27);
                return;
            case 27:
                this.target = new TaskImpl();
                return;
            // Any kind not listed above gets a Registry(28) as its target.
            default:
                this.target = new Registry(28);
                return;
        }
    }

    /**
     * Kind 2, used by g. A null array is rejected by the parameter check.
     */
    public AppEventHandler(ViewModelInitializer[] initializers) {
        this.kind = 2;
        Intrinsics.checkNotNullParameter(initializers, "initializers");
        this.target = initializers;
    }

    /**
     * Kind 12 holds a pool with no core threads, no upper limit and a 60-second keep-alive. The
     * SynchronousQueue hands each task straight to a thread, creating one when none is idle.
     */
    public AppEventHandler(NamedThreadFactory threadFactory) {
        this.kind = 12;
        this.target = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory);
    }
}
