package app.tasks;

import android.content.Intent;
import android.view.View;

import net.quanotor.messages.R;
import net.quanotor.messages.settings.DiagnosticsActivity;

import app.calls.Clipboard;
import app.calls.Strings;

import kotlin.text.StringsKt;

/**
 * Mode 0 closes the screen, mode 1 copies the report, any other mode shares it.
 */
public final class DiagnosticsClickListener implements View.OnClickListener {
    public final int mode;
    public final DiagnosticsActivity activity;

    public DiagnosticsClickListener(
            DiagnosticsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                int stability = DiagnosticsActivity.STABILITY;
                activity.finish();
                break;
            case 1:
                Clipboard.INSTANCE.copyText(activity, activity.report, Strings.getString("diagnostics_copied", R.string.diagnostics_copied));
                break;
            default:
                // Sharing is skipped when ha.i_2.X(report) is true, so no send chooser opens then.
                if (!StringsKt.isBlank(activity.report)) {
                    // A plain-text SEND intent carries the report as the body with a chooser so
                    // the user picks the target app.
                    Intent tx = new Intent("android.intent.action.SEND");
                    tx.setType("text/plain");
                    tx.putExtra("android.intent.extra.SUBJECT", Strings.getString("diagnostics_title", R.string.diagnostics_title));
                    tx.putExtra("android.intent.extra.TEXT", activity.report);
                    activity.startActivity(Intent.createChooser(tx, Strings.getString("diagnostics_share", R.string.diagnostics_share)));
                }

                break;
        }

    }

}
