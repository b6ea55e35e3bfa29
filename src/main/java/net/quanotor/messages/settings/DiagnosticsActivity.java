/*
 * onCreate wires close, copy and share to DiagnosticsClickListener indexes 0, 1 and 2. It then
 * builds the report once, shows it in the text view and keeps it in report. buildReport writes a
 * timestamp, the OS and device line, the app's signatures and one count line per provider, each
 * through appendCount.
 */
package net.quanotor.messages.settings;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.Date;

import app.calls.DiagnosticsUtils;
import app.calls.Strings;
import app.tasks.DiagnosticsClickListener;
import app.tasks.MultiCallback;
import net.quanotor.messages.R;

/**
 * Shows the diagnostics report (app signatures, provider row counts) with close, copy and share.
 */
public final class DiagnosticsActivity extends AppCompatActivity {
    public static final int STABILITY = 0;
    /**
     * Empty until onCreate assigns it, which happens after the listeners are attached; it then
     * holds the same text as the report view.
     */
    public String report = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostics);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.diagnosticsRoot), new MultiCallback(0));
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Strings.getString("diagnostics_title", R.string.diagnostics_title));
        toolbar.setNavigationOnClickListener(new DiagnosticsClickListener(this, 0));
        findViewById(R.id.copyButton).setOnClickListener(new DiagnosticsClickListener(this, 1));
        findViewById(R.id.shareButton).setOnClickListener(new DiagnosticsClickListener(this, 2));
        // The five provider queries run here, on the main thread, before the first frame shows.
        report = buildReport();
        ((TextView) findViewById(R.id.reportText)).setText(report);
    }

    private String buildReport() {
        StringBuilder sb = new StringBuilder();
        sb.append(DiagnosticsUtils.dateFormat.format(new Date())).append('\n');
        // Release and SDK level come first, then manufacturer and model, followed by a blank line
        // before the signatures.
        sb.append("Android ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append("), ")
                .append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append("\n\n");
        DiagnosticsUtils.appendSignatures(sb, getPackageName(), this, getPackageName());
        sb.append('\n');
        appendCount(sb, "sms", Uri.parse("content://sms"));
        appendCount(sb, "sms inbox", Uri.parse("content://sms/inbox"));
        appendCount(sb, "call_log", CallLog.Calls.CONTENT_URI);
        appendCount(sb, "contacts", ContactsContract.Contacts.CONTENT_URI);
        appendCount(sb, "phones", ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        return sb.toString();
    }

    private void appendCount(StringBuilder sb, String label, Uri uri) {
        // Writes one line per provider in the form "label: count", with the count from
        // DiagnosticsUtils.queryRowCount.
        sb.append(label).append(": ").append(DiagnosticsUtils.queryRowCount(this, uri, null)).append('\n');
    }
}
