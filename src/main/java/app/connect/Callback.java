/*
 * Serves as one Function0 whose id picks what invoke produces: flags and a timestamp from the
 * connect preferences, a configured OkHttp client, two Retrofit services, reflective SQLite method
 * handles, a SecureStore, and running Max and WhatsApp clients. Ids 11 and 17 launch coroutines on
 * their managers' scopes before returning the client, so each invoke of those ids starts new
 * background work. Several ids only touch a singleton or field and return Unit. Id 8 depends on id
 * 7 by invoking a fresh id-7 callback.
 */
package app.connect;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import app.api.ApiClient;
import app.api.AuthInterceptor;
import app.api.ExchangeApi;
import app.api.SyncApi;
import app.bridge2.WabridgeController;
import app.call.MaxClient;
import app.call.MaxConfig;
import app.calls.Clipboard;
import app.callfilter.CallFilterAction;
import app.connect.sync.FlowCollectJob;
import app.connect.sync.MaxConnectManager;
import app.connect.sync.ProxyConnectionManager;
import app.connect.sync2.WaConnectManager;
import app.connect.sync2.WaConnectSync;
import app.connect.sync2.WhatsAppSync;
import app.connect2.ExpiryFilter;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import okhttp3.OkHttpClient;
import app.tasks.CoroutineTask;
import net.quanotor.messages.App;
import net.quanotor.messages.connect.ui.ConnectIntroActivity;
import net.quanotor.messages.connect.ui.ConnectSettingsActivity;
import net.quanotor.messages.connect.ui.MaxConnectActivity;
import net.quanotor.messages.connect.ui.WaConnectActivity;

// Each id selects one value or action computed on demand
public final class Callback implements kotlin.jvm.functions.Function0<Object> {

    /**
     * Ids outside 0 to 22, negatives included, reach the default branch, which returns the
     * application context.
     */
    public final int id;

    public Callback(int id) {
        this.id = id;
    }

    @Override // z9.a_2
    public final Object invoke() {
        switch (this.id) {
            case 0: {
                // Ids 0 to 2 read the "connect" preferences in mode 0 and yield false or 0L when
                // the key has never been written.
                App app = App.instance;
                return Boolean.valueOf(App.getContext().getSharedPreferences("connect", 0).getBoolean("wa_enabled", false));
            }
            case 1: {
                App app = App.instance;
                return Boolean.valueOf(App.getContext().getSharedPreferences("connect", 0).getBoolean("max_enabled", false));
            }
            case 2: {
                App app = App.instance;
                return Long.valueOf(App.getContext().getSharedPreferences("connect", 0).getLong("last_exchange_at", 0L));
            }
            case 3: {
                // Reading this non-constant static field makes the JVM initialize ConnectSync if
                // that has not happened yet; the value itself is discarded.
                ConnectSync connectSync = ConnectSync.instance;
                return Unit.INSTANCE;
            }
            case 4: {
                // Timeouts are in seconds: 15 to connect, 25 per read and per write, and 40 for
                // the whole call. A slow exchange is therefore cut off at 40 s even when each
                // single read stays under 25 s.
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.SECONDS;
                Intrinsics.checkNotNullParameter(unit, "unit");
                builder.connectTimeout(15L, unit);
                builder.readTimeout(25L, unit);
                builder.writeTimeout(25L, unit);
                Intrinsics.checkNotNullParameter(unit, "unit");
                builder.callTimeout(40L, unit);
                // Every request sent through this client passes the AuthInterceptor.
                AuthInterceptor authInterceptor = new AuthInterceptor();
                builder.addInterceptor(authInterceptor);
                return builder.build();
            }
            case 5:
                // Ids 5 and 6 each build through ApiClient.buildRetrofit on their own base path
                // and create the service interface from the result.
                return (SyncApi) ApiClient.buildRetrofit("https://service.example/api/android/connect/").create(SyncApi.class);
            case 6:
                return (ExchangeApi) ApiClient.buildRetrofit("https://service.example/connect/api/").create(ExchangeApi.class);
            case 7:
                try {
                    // Looks up getThreadSession declared on SQLiteDatabase and opens it to
                    // reflection. Any failure, such as the method not existing, returns null.
                    Method declaredMethod = SQLiteDatabase.class.getDeclaredMethod("getThreadSession", new Class[0]);
                    declaredMethod.setAccessible(true);
                    return declaredMethod;
                } catch (Throwable ignored) {
                    return null;
                }
            case 8:
                try {
                    // A new id-7 callback is invoked here, so the reflective lookup runs again on
                    // every call; a null method ends with null.
                    Method method = (Method) new Callback(7).invoke();
                    Class<?> returnType = method == null ? null : method.getReturnType();
                    if (returnType == null) {
                        return null;
                    }
                    // Searches the type that getThreadSession returns for beginTransaction taking
                    // int, SQLiteTransactionListener, int and CancellationSignal. A missing
                    // overload throws and is caught as null.
                    return returnType.getDeclaredMethod("beginTransaction", Integer.TYPE, SQLiteTransactionListener.class, Integer.TYPE, CancellationSignal.class);
                } catch (Throwable ignored) {
                    return null;
                }
            case 9:
                return Unit.INSTANCE;
            case 10: {
                App app = App.instance;
                Context context = App.getContext();
                // Both string arguments are "connect_max". Id 11 does not call this; it takes its
                // store from MaxConnectManager.statusLazy.
                return new SecureStore(context, "connect_max", "connect_max");
            }
            case 11: {
                SecureStore secureStore = (SecureStore) MaxConnectManager.statusLazy.getValue();
                // Only "ru" is kept, and any other language becomes "en". For example, "de" gives
                // "en" while "ru" stays "ru".
                String language = Clipboard.getLocale().getLanguage();
                if (!Intrinsics.areEqual(language, "ru")) {
                    language = "en";
                }
                ExpiryFilter expiryFilter = new ExpiryFilter(16);
                MaxConfig maxConfig = new MaxConfig(language, expiryFilter);
                // The client is built from the Max proxy preference as it reads at this moment.
                OkHttpClient client = ProxyConnectionManager.buildClient(ProxyConnectionManager.maxProxyPreference.get());
                MaxClient maxClient = new MaxClient(secureStore, maxConfig, client);
                CoroutineScope scope = MaxConnectManager.scope;
                // FlowCollectJob variants 0 and 1 are launched on MaxConnectManager.scope and are
                // not awaited, so they keep running after the client is returned.
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FlowCollectJob(maxClient, null, 0));
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FlowCollectJob(maxClient, null, 1));
                return maxClient;
            }
            case 12: {
                MaxConnectManager maxConnectManager = MaxConnectManager.INSTANCE;
                return Unit.INSTANCE;
            }
            case 13: {
                // Ids 13 to 16 read an int field of a connect screen class and return Unit; the
                // value is unused.
                int unused = ConnectIntroActivity.NONE;
                return Unit.INSTANCE;
            }
            case 14: {
                int unused = ConnectSettingsActivity.EMPTY_INT;
                return Unit.INSTANCE;
            }
            case 15: {
                int unused = MaxConnectActivity.EMPTY_INT;
                return Unit.INSTANCE;
            }
            case 16: {
                int unused = WaConnectActivity.INITIAL_VALUE;
                return Unit.INSTANCE;
            }
            case 17: {
                App app = App.instance;
                File filesDir = App.getContext().getFilesDir();
                // The session database lives at filesDir/connect_whatsapp/session.db.
                File file = new File(filesDir, "connect_whatsapp");
                File sessionFile = new File(file, "session.db");
                ExpiryFilter expiryFilter = new ExpiryFilter(18);
                WaConnectManager waConnectManager = WaConnectManager.INSTANCE;
                // Updates from the controller go to WaConnectManager.INSTANCE's handle method.
                CallFilterAction callFilterAction = new CallFilterAction(1, WaConnectManager.INSTANCE, WaConnectManager.class, "handle", "handle(Lmessenger/whatsapp/WhatsAppClient$Update;)Z", 0, 0, 1);
                WabridgeController wabridgeController = new WabridgeController(sessionFile, expiryFilter, callFilterAction);
                // Starts CoroutineTask variant 5 for the controller on WaConnectManager.scope
                // without waiting, so it outlives this call.
                BuildersKt.launch(WaConnectManager.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(wabridgeController, null, 5));
                return wabridgeController;
            }
            case 18: {
                // Ids 18 to 20 read a singleton INSTANCE field, which initializes its class if
                // needed, and return Unit.
                WaConnectManager waConnectManager = WaConnectManager.INSTANCE;
                return Unit.INSTANCE;
            }
            case 19: {
                WaConnectSync waConnectSync = WaConnectSync.INSTANCE;
                return Unit.INSTANCE;
            }
            case 20: {
                WhatsAppSync whatsAppSync = WhatsAppSync.INSTANCE;
                return Unit.INSTANCE;
            }
            case 21:
                return Unit.INSTANCE;
            case 22:
                return Boolean.TRUE;
            default: {
                App app = App.instance;
                App instance = App.instance;
                // If App.instance is still null, the Kotlin uninitialized-property exception
                // naming "instance" is thrown. The following throw null is never reached, because
                // that call always throws.
                if (instance != null) {
                    return instance.getApplicationContext();
                }
                Intrinsics.throwUninitializedPropertyAccessException("instance");
                throw null;
            }
        }
    }

    /**
     * The marker is ignored; this constructor fixes id 21, which returns Unit.INSTANCE.
     */
    public Callback(Object marker) {
        this.id = 21;
    }
}
