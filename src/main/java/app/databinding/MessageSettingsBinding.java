package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.materialswitch.MaterialSwitch;

import net.quanotor.messages.R;

/**
 * Views of layout/activity_message_settings. Each row* is an item_settings_row with a title and
 * a summary.
 */
public final class MessageSettingsBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final MaterialSwitch smsIconSwitch;
    public final MaterialSwitch phoneIconSwitch;
    public final MaterialSwitch callReportSwitch;
    public final TextView callFilterSummary;
    public final View rowCallFilter;
    public final View rowSort;
    public final View rowNameFormat;
    public final View rowLanguage;
    public final View rowSim;
    public final View rowReminder;
    public final View rowConnect;
    public final View rowPrivacy;
    public final View rowDiagnostics;
    public final View rowVersion;

    private MessageSettingsBinding(LinearLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.smsIconSwitch = root.findViewById(R.id.smsIconSwitch);
        this.phoneIconSwitch = root.findViewById(R.id.phoneIconSwitch);
        this.callReportSwitch = root.findViewById(R.id.callReportSwitch);
        this.callFilterSummary = root.findViewById(R.id.callFilterSummary);
        this.rowCallFilter = root.findViewById(R.id.rowCallFilter);
        this.rowSort = root.findViewById(R.id.rowSort);
        this.rowNameFormat = root.findViewById(R.id.rowNameFormat);
        this.rowLanguage = root.findViewById(R.id.rowLanguage);
        this.rowSim = root.findViewById(R.id.rowSim);
        this.rowReminder = root.findViewById(R.id.rowReminder);
        this.rowConnect = root.findViewById(R.id.rowConnect);
        this.rowPrivacy = root.findViewById(R.id.rowPrivacy);
        this.rowDiagnostics = root.findViewById(R.id.rowDiagnostics);
        this.rowVersion = root.findViewById(R.id.rowVersion);
    }

    public static MessageSettingsBinding inflate(LayoutInflater inflater) {
        return new MessageSettingsBinding((LinearLayout) inflater.inflate(R.layout.activity_message_settings, null, false));
    }

    /** Sets the title and summary of one row. */
    public static void setRow(View row, CharSequence title, CharSequence summary) {
        ((TextView) row.findViewById(R.id.rowTitle)).setText(title);
        TextView summaryView = row.findViewById(R.id.rowSummary);
        summaryView.setText(summary);
        summaryView.setVisibility(summary == null || summary.length() == 0 ? View.GONE : View.VISIBLE);
    }
}
