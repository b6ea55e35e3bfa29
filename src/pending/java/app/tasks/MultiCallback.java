package app.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import fc.a0_2;

import i2.l_2;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import net.quanotor.messages.callfilter.CallFilterActivity;
import net.quanotor.messages.callfilter.CallFilterPickActivity;
import net.quanotor.messages.connect.ui.ConnectConsentActivity;
import net.quanotor.messages.connect.ui.ConnectIntroActivity;
import net.quanotor.messages.connect.ui.ConnectJournalActivity;
import net.quanotor.messages.connect.ui.ConnectSettingsActivity;
import net.quanotor.messages.connect.ui.MaxConnectActivity;
import net.quanotor.messages.settings.DiagnosticsActivity;
import net.quanotor.messages.settings.MessageSettingsActivity;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import ui.tree.g1_2;
import ui.tree.j1_2;
import ui.tree.p_2;

import app.dispatch.m_2;

import aa.h;

import app.callfilter2.CallFilterHelper;

/**
 * One class serving several interfaces; mode picks the branch inside each method, and each method
 * reads only the modes listed in it.
 */
public final class MultiCallback implements p_2, y3.f_2, g8.a_2, g7.e_2, l_2, i4.g, m5.d {

    public final int mode;

    public MultiCallback(int mode){
        this.mode = mode;
    }


    @Override
    public void c(i2.k_2 listener, i2.m_2 stateChange) {

        // Modes 17 to 20 pick a listener method; every other mode calls c().
        switch (this.mode) {
            case 17:
                listener.d(stateChange);
                break;
            case 18:
                listener.f(stateChange);
                break;
            case 19:
                listener.e(stateChange);
                break;
            case 20:
                listener.b();
                break;
            default:
                listener.c();
        }



    }

    /**
     * Pads the view by the insets of type mask 7 and returns the insets unchanged, so children
     * still see them.
     */
    @Override
    public final j1_2 i(View v, j1_2 insets) {
        switch (this.mode) {
            case 0:
                {
                    int stability = DiagnosticsActivity.STABILITY;
                    h.e(v, "v");
                    f0.c_2 barInsets = insets.a.f(7);
                    h.d(barInsets, "getInsets(...)");
                    v.setPadding(barInsets.a, barInsets.b, barInsets.c, barInsets.d);
                    return insets;
                }
            case 1:
                {
                    int stability = MessageSettingsActivity.STABILITY;
                    h.e(v, "v");
                    f0.c_2 barInsets12 = insets.a.f(7);
                    h.d(barInsets12, "getInsets(...)");
                    v.setPadding(barInsets12.a, barInsets12.b, barInsets12.c, barInsets12.d);
                    return insets;
                }
            case 27:
                {
                    int initialValue = ConnectJournalActivity.INITIAL_VALUE;
                    h.e(v, "v");
                    f0.c_2 barInsets23 = insets.a.f(7);
                    h.d(barInsets23, "getInsets(...)");
                    v.setPadding(barInsets23.a, barInsets23.b, barInsets23.c, barInsets23.d);
                    return insets;
                }
            case 8:
                {
                    int stability = CallFilterPickActivity.STABILITY;
                    h.e(v, "view");
                    f0.c_2 barInsets21 = insets.a.f(7);
                    h.d(barInsets21, "getInsets(...)");
                    v.setPadding(barInsets21.a, barInsets21.b, barInsets21.c, barInsets21.d);
                    return insets;
                }
            case 7:
                {
                    CallFilterHelper helper = CallFilterActivity.DEFAULT_FACTORY;
                    h.e(v, "view");
                    f0.c_2 barInsets20 = insets.a.f(7);
                    h.d(barInsets20, "getInsets(...)");
                    v.setPadding(barInsets20.a, barInsets20.b, barInsets20.c, barInsets20.d);
                    return insets;
                }
            case 28:
                {
                    int emptyInt = ConnectSettingsActivity.EMPTY_INT;
                    h.e(v, "v");
                    f0.c_2 barInsets16 = insets.a.f(7);
                    h.d(barInsets16, "getInsets(...)");
                    v.setPadding(barInsets16.a, barInsets16.b, barInsets16.c, barInsets16.d);
                    return insets;
                }
            case 9:
                {
                    String tag = ConversationDetailActivity.TAG;
                    h.e(v, "v");
                    g1_2 consumer = insets.a;
                    f0.c_2 barInsets12 = consumer.f(7);
                    h.d(barInsets12, "getInsets(...)");
                    f0.c_2 imeInsets = consumer.f(8);
                    h.d(imeInsets, "getInsets(...)");
                    // Top padding stays 0 here, and the bottom takes the larger of the bar and
                    // mask 8 insets so content clears whichever is taller.
                    v.setPadding(barInsets12.a, 0, barInsets12.c, Math.max(barInsets12.d, imeInsets.d));
                    return insets;
                }
            case 25:
                {
                    int none = ConnectConsentActivity.NONE;
                    h.e(v, "v");
                    f0.c_2 insets13 = insets.a.f(7);
                    h.d(insets13, "getInsets(...)");
                    v.setPadding(insets13.a, insets13.b, insets13.c, insets13.d);
                    return insets;
                }
            case 26:
                {
                    int none = ConnectIntroActivity.NONE;
                    h.e(v, "v");
                    f0.c_2 insets14 = insets.a.f(7);
                    h.d(insets14, "getInsets(...)");
                    v.setPadding(insets14.a, insets14.b, insets14.c, insets14.d);
                    return insets;
                }
            default:
                {
                    int emptyInt = MaxConnectActivity.EMPTY_INT;
                    h.e(v, "v");
                    // The default branch uses mask 15 rather than 7 for its padding.
                    f0.c_2 insets18 = insets.a.f(15);
                    h.d(insets18, "getInsets(...)");
                    v.setPadding(insets18.a, insets18.b, insets18.c, insets18.d);
                    return insets;
                }
        }
    }



    @Override
    public void a(g8.b_2 it) {
        switch (this.mode) {
            // Mode 10 does nothing; any other mode reads the value and then always throws
            // ClassCastException.
            case 10:
                return;
            default:
                it.get().getClass();
                throw new ClassCastException();
        }
    }

    private final void handleResult(g8.b_2 result) {
    }

        @Override
        public void b(Exception e) {
        }




    @Override
    public void d(Exception e) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", e);
    }

    @Override
    public Object f(a0_2 container) {
        switch (this.mode) {
            case 13:
                return (ScheduledExecutorService)ExecutorsRegistrar.c.get();
            case 14:
                return (ScheduledExecutorService)ExecutorsRegistrar.b.get();
            case 12:
                return (ScheduledExecutorService)ExecutorsRegistrar.a.get();
            case 15:
                g7.l_2 lazyExecutor = ExecutorsRegistrar.a;

                return h7.j_2.INSTANCE;
            default:
                return FirebaseInstallationsRegistrar.a(container);
        }
    }

    @Override
    public Object apply(Object cursor) {
        SQLiteDatabase db = (SQLiteDatabase) cursor;
        // Lists each transport context that has at least one event; distinct removes repeats from
        // the join.
        Cursor transportContexts =
                db.rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras"
                                + " FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        new String[0]);

        try {
            ArrayList result = new ArrayList<>();

            while (transportContexts.moveToNext()) {
                m_2 builder = b4.j_2.a();
                builder.w(transportContexts.getString(1));
                builder.s = l4.a_2.b(transportContexts.getInt(2));
                String extrasAsString = transportContexts.getString(3);
                // A null extras column stays null instead of being Base64-decoded.
                builder.r = extrasAsString == null ? null : Base64.decode(extrasAsString, 0);
                result.add(builder.h());
            }

            return result;
        } finally {
            transportContexts.close();
        }
    }
}
