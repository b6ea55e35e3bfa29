package app.connect.ui;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import net.quanotor.messages.App;
import net.quanotor.messages.connect.ui.ConnectSettingsActivity;

import app.connect.Callback;
import app.connect.ConnectSettings;
import app.connect.ContextTaskCoroutine;
import app.connect.poll.PollScheduler;
import kotlin.jvm.internal.Intrinsics;

/**
 * Handles four settings dialogs. Variant 0 turns the connection off and closes the screen, 1 picks
 * a poll interval, 2 and 3 unlink, with the flag false and true respectively.
 */
public final class ConnectSettingsDialogListener implements DialogInterface.OnClickListener {
    public final int variant;
    public final ConnectSettingsActivity activity;

    public ConnectSettingsDialogListener(ConnectSettingsActivity connectSettingsActivity, int variant) {
        this.variant = variant;
        this.activity = connectSettingsActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.variant) {
            case 0:
                ConnectSettingsActivity connectSettingsActivity = this.activity;
                int emptyInt = ConnectSettingsActivity.EMPTY_INT;
                App app = App.instance;
                SharedPreferences prefs = App.getContext().getSharedPreferences("connect", 0);
                Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                // The off flag is written synchronously before the background task starts, so that
                // task sees it.
                prefs.edit().putBoolean("off", true).commit();
                Context applicationContext = connectSettingsActivity.getApplicationContext();
                PollScheduler pollScheduler = PollScheduler.INSTANCE;
                PollScheduler.launchTask(new ContextTaskCoroutine(applicationContext, null, 3), new Callback(14));
                connectSettingsActivity.finish();
                return;
            case 1:
                int[] options = ConnectSettings.POLL_MINUTES_OPTIONS;
                ConnectSettingsActivity connectSettingsActivity2 = this.activity;
                int emptyInt2 = ConnectSettingsActivity.EMPTY_INT;
                dialogInterface.dismiss();
                // which indexes POLL_MINUTES_OPTIONS, so the dialog items must be in the same
                // order as this array.
                int minutes = options[which];
                // Choosing the current value does nothing, so no reschedule happens.
                if (minutes != ConnectSettings.getPollMinutes()) {
                    ConnectSettings.getPrefs().edit().putInt("poll_minutes", minutes).commit();
                    connectSettingsActivity2.refreshPollText();
                    PollScheduler pollScheduler2 = PollScheduler.INSTANCE;
                    Context applicationContext2 = connectSettingsActivity2.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                    // Reschedule after saving so the new interval is read.
                    PollScheduler.refreshSchedule(applicationContext2);
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(connectSettingsActivity2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ConnectSettingsCoroutine(connectSettingsActivity2, null, 0));
                }
                return;
            case 2:
                ConnectSettingsActivity connectSettingsActivity3 = this.activity;
                int emptyInt3 = ConnectSettingsActivity.EMPTY_INT;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(connectSettingsActivity3), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UnlinkCoroutine(connectSettingsActivity3, false, null, 1));
                return;
            default:
                ConnectSettingsActivity connectSettingsActivity4 = this.activity;
                int emptyInt4 = ConnectSettingsActivity.EMPTY_INT;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(connectSettingsActivity4), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UnlinkCoroutine(connectSettingsActivity4, true, null, 1));
                return;
        }
    }

    /**
     * The options array is not stored; variant 1 reads POLL_MINUTES_OPTIONS directly.
     */
    public ConnectSettingsDialogListener(int[] options, ConnectSettingsActivity connectSettingsActivity) {
        this.variant = 1;
        this.activity = connectSettingsActivity;
    }
}
