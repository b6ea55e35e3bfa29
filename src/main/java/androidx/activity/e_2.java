package androidx.activity;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import net.quanotor.messages.App;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import appdata.CallFilterDao;
import app.connect2.ConnectDao;
import net.quanotor.messages.connect.data.ConnectDatabase_Impl;
import net.quanotor.messages.db.AppDatabase_Impl;
import net.quanotor.messages.dialer.DialerActivity;





/**
 * Runs one of several no-argument actions chosen by p on the object in q. Each case casts q to its
 * own type, so a kind paired with the wrong target fails with ClassCastException.
 */
public final class e_2 implements functions.Supplier {
    public final int p;
    public final Object q;

    public e_2(int kind, Object target) {
        this.p = kind;
        this.q = target;
    }

    /**
     * Cases that only have side effects return Unit, and case 0 returns null. Cases 3, 5, 6,
     * 8, 17, 19 and the default return the object they build or fetch.
     */
    @Override
    public final Object get() {
        int i = this.p;
        // i2 is the overlap flag in case 15 and the loop index in case 16, and both need it to
        // start at 0.
        int i2 = 0;
        switch (i) {
            case 0:
                ((ComponentActivity) this.q).reportFullyDrawn();
                return null;
            case 2:
                SharedPreferences.OnSharedPreferenceChangeListener listener = (SharedPreferences.OnSharedPreferenceChangeListener) this.q;
                App app = App.instance;
                SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("connect", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
                return Unit.INSTANCE;
            case 6:
                ConnectDatabase_Impl connectDatabase = (ConnectDatabase_Impl) this.q;
                return new ConnectDao(connectDatabase);
            case 8:
                // Returns the target unchanged.
                return this.q;
            case 17:
                AppDatabase_Impl appDatabase = (AppDatabase_Impl) this.q;
                return new CallFilterDao(appDatabase);
            case 18:
                DialerActivity dialerActivity = (DialerActivity) this.q;
                int i4 = DialerActivity.NO_FLAGS;
                // Finishes only for the default call intent and otherwise stays open.
                if (dialerActivity.isDefaultCallIntent()) {
                    dialerActivity.finish();
                }
                return Unit.INSTANCE;
            case 20:
                ((kotlin.jvm.internal.Ref.BooleanRef) this.q).element = true;
                return kotlin.Unit.INSTANCE;
            default:
                throw new IllegalStateException("e_2 kind " + i);
        }
    }
}
