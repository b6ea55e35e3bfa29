/*
 * Checks that CallReceiver, on a ringing PHONE_STATE broadcast, sends a CALL_REPORT broadcast to
 * the CRM package only when that package has the same signature as this app and the
 * AUTO_CALL_REPORT setting is on. Signatures are written into package info held by the shadow
 * package manager, and reports are read back from the broadcasts the shadow application recorded.
 */
package net.quanotor.messages.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import app.calls.ConfigStore;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new ConfigStore is installed before the flag is set, so no value from another test
        // carries over.
        ConfigStore.instance = new ConfigStore();
        ConfigStore.putBoolean("AUTO_CALL_REPORT", true);
        // This app's own signature; the CRM package must match it to receive reports.
        setSignature(app.getPackageName(), "a1b2");
    }

    /**
     * If the package is unknown, it first installs an empty one and fetches the stored info again,
     * so the signature is written on the object the package manager keeps.
     */
    private void setSignature(String pkg, String sig) {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg);
        if (info == null) {
            info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
            info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(pkg);
        }
        info.signatures = new Signature[]{new Signature(sig)};
    }

    private List<Intent> reportsAfterRinging(String number) {
        Intent ringing = new Intent("android.intent.action.PHONE_STATE")
                .putExtra("state", TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra("incoming_number", number);
        // onReceive is called directly rather than through a broadcast, and the looper is then
        // idled so that any posted send has run.
        new CallReceiver().onReceive(app, ringing);
        ShadowLooper.idleMainLooper();
        // Recorded broadcasts accumulate over a test, so each count includes reports from every
        // earlier call in the same test.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "net.quanotor.crm.CALL_REPORT".equals(i.getAction()))
                .collect(Collectors.toList());
    }

    @Test
    public void ringingIsReportedToTheTrustedCrmApp() {
        setSignature("net.quanotor.crm", "a1b2");
        List<Intent> reports = reportsAfterRinging("+79001234567");
        assertEquals(1, reports.size());
        Intent report = reports.get(0);
        assertEquals("net.quanotor.crm", report.getPackage());
        assertEquals("+79001234567", report.getStringExtra("phone"));
        // A ringing incoming call must be reported with dir 0.
        assertEquals(0, report.getIntExtra("dir", -1));
        assertTrue(report.getLongExtra("date", 0L) > 0L);
    }

    @Test
    public void noReportForAForeignSignatureOrWhenTheSettingIsOff() {
        // A signature that differs from this app's must suppress the report.
        setSignature("net.quanotor.crm", "ffff");
        assertEquals(0, reportsAfterRinging("+79001234567").size());
        setSignature("net.quanotor.crm", "a1b2");
        ConfigStore.putBoolean("AUTO_CALL_REPORT", false);
        assertEquals(0, reportsAfterRinging("+79001234567").size());
    }
}
