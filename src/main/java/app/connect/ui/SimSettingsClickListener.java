/*
 * Click listener for the per-SIM controls on the connect screen; the constructor supplies a SIM
 * slot position and a type that picks the control. Each click resolves the slot to a ConnectSim
 * through the host fragment and needs that SIM's device id, so with no SIM or no id the click does
 * nothing. Types 0 to 2 open the settings, limit and pause dialogs through the fragment's
 * sessionCallback. Types 3 to 6 switch inbound SMS, the inbound_otp flag, service senders and
 * inbound calls; each turns its setting off at once, or shows a consent dialog instead of turning
 * it on. Any other type flips sending while roaming.
 */
package app.connect.ui;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;
import app.calls.Strings;
import app.connect.ConnectLog;
import app.connect.ConnectSettings;
import app.connect.ConnectToggle;
import app.connect.dialogs.LimitDialogs;
import app.connect2.ConnectSim;
import kotlin.jvm.internal.Intrinsics;
import net.quanotor.messages.App;
import net.quanotor.messages.R;

public final class SimSettingsClickListener implements View.OnClickListener {
    /**
     * Zero-based SIM slot; user-facing texts show position + 1, so slot 0 appears as 1.
     */
    public final int position;
    /**
     * Selects the control: 0 settings, 1 limit, 2 pause, 3 inbound SMS, 4 the inbound_otp flag, 5
     * service senders, 6 inbound calls, anything else roaming.
     */
    public final int type;
    /**
     * Host fragment that supplies findSimBySlot, sessionCallback, showConsentDialog and refreshUi.
     */
    public final ConnectFragment host;

    public SimSettingsClickListener(ConnectFragment connectFragment, int i, int i2) {
        this.type = i2;
        this.host = connectFragment;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        int i = this.position;
        // Shared by the dialog branches; stays null unless a SIM with a device id is found.
        LimitSettings limitSettings = null;
        switch (this.type) {
            case 0:
                ConnectFragment connectFragment = this.host;
                // Null when no SIM occupies this slot, in which case nothing happens.
                ConnectSim findSimBySlot = connectFragment.findSimBySlot(i);
                if (findSimBySlot != null) {
                    Number number = findSimBySlot.idDevice;
                    // The dialogs need a device id; the other fields go into the snapshot even
                    // when null.
                    if (number != null) {
                        long longValue = number.longValue();
                        String str = findSimBySlot.dopName;
                        Integer num = findSimBySlot.limitValue;
                        String str2 = findSimBySlot.limitPeriod;
                        int i2 = findSimBySlot.pauseSec;
                        limitSettings = new LimitSettings(longValue, str, num, str2, i2);
                    }
                    if (limitSettings != null) {
                        // The settings dialog takes no title, while the limit and pause cases
                        // below pass a SIM-specific title.
                        connectFragment.sessionCallback.showSettings(limitSettings);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                ConnectFragment connectFragment2 = this.host;
                // Same lookup and snapshot as type 0, but opens the limit dialog.
                ConnectSim findSimBySlot2 = connectFragment2.findSimBySlot(i);
                if (findSimBySlot2 != null) {
                    Number number3 = findSimBySlot2.idDevice;
                    if (number3 != null) {
                        long longValue2 = number3.longValue();
                        String str3 = findSimBySlot2.dopName;
                        Integer num2 = findSimBySlot2.limitValue;
                        String str4 = findSimBySlot2.limitPeriod;
                        int i3 = findSimBySlot2.pauseSec;
                        limitSettings = new LimitSettings(longValue2, str3, num2, str4, i3);
                    }
                    if (limitSettings != null) {
                        LimitDialogs limitDialogs = connectFragment2.sessionCallback;
                        String string = Strings.getString("connect_sim_limit_title", R.string.connect_sim_limit_title);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        limitDialogs.showLimit(limitSettings, string);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                ConnectFragment connectFragment3 = this.host;
                // Same lookup and snapshot again, for the pause dialog.
                ConnectSim findSimBySlot3 = connectFragment3.findSimBySlot(i);
                if (findSimBySlot3 != null) {
                    Number number5 = findSimBySlot3.idDevice;
                    if (number5 != null) {
                        long longValue3 = number5.longValue();
                        String str5 = findSimBySlot3.dopName;
                        Integer num3 = findSimBySlot3.limitValue;
                        String str6 = findSimBySlot3.limitPeriod;
                        int i4 = findSimBySlot3.pauseSec;
                        limitSettings = new LimitSettings(longValue3, str5, num3, str6, i4);
                    }
                    if (limitSettings != null) {
                        LimitDialogs limitDialogs2 = connectFragment3.sessionCallback;
                        String string2 = Strings.getString("connect_sim_pause_title", R.string.connect_sim_pause_title);
                        Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                        limitDialogs2.showPause(limitSettings, string2);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                ConnectFragment connectFragment4 = this.host;
                final ConnectSim findSimBySlot4 = connectFragment4.findSimBySlot(i);
                if (findSimBySlot4 != null) {
                    final Long l = findSimBySlot4.idDevice;
                    if (l != null) {
                        final long longValue4 = l.longValue();
                        // Tapping while inbound SMS is enabled turns it off directly. commit
                        // writes synchronously, so refreshUi reads the new value, and the change
                        // is logged with the one-based slot: position 1 logs as slot 2.
                        if (ConnectSettings.isInboundSmsEnabled(longValue4)) {
                            ConnectSettings.getPrefs().edit().putBoolean("inbound_sms_" + longValue4, false).commit();
                            ConnectLog connectLog = ConnectLog.INSTANCE;
                            String formatString = Strings.getFormatted("connect_log_inbound_off", R.string.connect_log_inbound_off, Integer.valueOf(i + 1));
                            Intrinsics.checkNotNullExpressionValue(formatString, "formatString(...)");
                            ConnectLog.log(formatString, 0);
                            connectFragment4.refreshUi();
                            return;
                        }
                        // Instead of enabling anything here, a consent dialog is shown with an
                        // InboundLogTask built from the device id, the slot and variant 0; the
                        // calls toggle uses the same class with variant 1.
                        String string3 = Strings.getString("connect_inbound_consent_title", R.string.connect_inbound_consent_title);
                        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
                        String formatString2 = Strings.getFormatted("connect_inbound_consent_text", R.string.connect_inbound_consent_text, Integer.valueOf(i + 1));
                        Intrinsics.checkNotNullExpressionValue(formatString2, "formatString(...)");
                        connectFragment4.showConsentDialog(string3, formatString2, new InboundLogTask(longValue4, i, 0));
                        return;
                    }
                    return;
                }
                return;
            case 4:
                ConnectFragment connectFragment5 = this.host;
                ConnectSim findSimBySlot5 = connectFragment5.findSimBySlot(i);
                if (findSimBySlot5 != null) {
                    final Long l2 = findSimBySlot5.idDevice;
                    if (l2 != null) {
                        final long longValue5 = l2.longValue();
                        // The inbound_otp flag can only be switched while inbound SMS is on;
                        // otherwise the tap is ignored.
                        if (ConnectSettings.isInboundSmsEnabled(longValue5)) {
                            // Turning the flag off is immediate and, unlike the SMS and calls
                            // toggles, writes no log entry.
                            if (ConnectSettings.getPrefs().getBoolean("inbound_otp_" + longValue5, false)) {
                                ConnectSettings.getPrefs().edit().putBoolean("inbound_otp_" + longValue5, false).commit();
                                connectFragment5.refreshUi();
                                return;
                            }
                            String string4 = Strings.getString("connect_otp_consent_title", R.string.connect_otp_consent_title);
                            Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
                            String string5 = Strings.getString("connect_otp_consent_text", R.string.connect_otp_consent_text);
                            Intrinsics.checkNotNullExpressionValue(string5, "getString(...)");
                            // The consent dialog gets an InboundFlagTask with variant 1 and the
                            // device id; service senders use variant 0.
                            connectFragment5.showConsentDialog(string4, string5, new InboundFlagTask(1, longValue5));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 5:
                ConnectFragment connectFragment6 = this.host;
                ConnectSim findSimBySlot6 = connectFragment6.findSimBySlot(i);
                if (findSimBySlot6 != null) {
                    final Long l3 = findSimBySlot6.idDevice;
                    if (l3 != null) {
                        final long longValue6 = l3.longValue();
                        // Like type 4, this is gated on inbound SMS being enabled;
                        // isInboundServiceSender reads the current flag.
                        if (ConnectSettings.isInboundSmsEnabled(longValue6)) {
                            if (ConnectSettings.isInboundServiceSender(longValue6)) {
                                // Turning it off writes the inbound_service_senders_ key directly
                                // and refreshes without a log entry.
                                ConnectSettings.getPrefs().edit().putBoolean("inbound_service_senders_" + longValue6, false).commit();
                                connectFragment6.refreshUi();
                                return;
                            }
                            String string6 = Strings.getString("connect_service_consent_title", R.string.connect_service_consent_title);
                            Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                            String string7 = Strings.getString("connect_service_consent_text", R.string.connect_service_consent_text);
                            Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                            connectFragment6.showConsentDialog(string6, string7, new InboundFlagTask(0, longValue6));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 6:
                ConnectFragment connectFragment7 = this.host;
                ConnectSim findSimBySlot7 = connectFragment7.findSimBySlot(i);
                if (findSimBySlot7 != null) {
                    Long l4 = findSimBySlot7.idDevice;
                    if (l4 != null) {
                        long longValue7 = l4.longValue();
                        // Unlike types 4 and 5, inbound calls are not gated on inbound SMS; the
                        // flag is read straight from the preferences and defaults to off.
                        if (ConnectSettings.getPrefs().getBoolean("inbound_calls_" + longValue7, false)) {
                            ConnectSettings.getPrefs().edit().putBoolean("inbound_calls_" + longValue7, false).commit();
                            ConnectLog connectLog2 = ConnectLog.INSTANCE;
                            String formatString3 = Strings.getFormatted("connect_log_calls_off", R.string.connect_log_calls_off, Integer.valueOf(i + 1));
                            Intrinsics.checkNotNullExpressionValue(formatString3, "formatString(...)");
                            ConnectLog.log(formatString3, 0);
                            connectFragment7.refreshUi();
                            return;
                        }
                        final long j = longValue7;
                        String string8 = Strings.getString("connect_calls_consent_title", R.string.connect_calls_consent_title);
                        Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                        String formatString4 = Strings.getFormatted("connect_calls_consent_text", R.string.connect_calls_consent_text, Integer.valueOf(i + 1));
                        Intrinsics.checkNotNullExpressionValue(formatString4, "formatString(...)");
                        // While off, the tap shows a consent dialog carrying an InboundLogTask of
                        // variant 1 for this device and slot.
                        connectFragment7.showConsentDialog(string8, formatString4, new InboundLogTask(j, i, 1));
                        return;
                    }
                    return;
                }
                return;
            default:
                ConnectFragment connectFragment8 = this.host;
                ConnectSim findSimBySlot8 = connectFragment8.findSimBySlot(i);
                Long l5;
                // With no SIM or no device id, the roaming toggle returns early.
                if (findSimBySlot8 == null || (l5 = findSimBySlot8.idDevice) == null) {
                    return;
                }
                long longValue8 = l5.longValue();
                App app = App.instance;
                Context context = App.getContext();
                // The roaming flag is kept in the "connect" preferences file, opened directly,
                // with one key per device id and a default of false.
                SharedPreferences sharedPreferences = context.getSharedPreferences("connect", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                boolean z3 = sharedPreferences.getBoolean("send_in_roaming_" + longValue8, false);
                Context context2 = App.getContext();
                SharedPreferences sharedPreferences2 = context2.getSharedPreferences("connect", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences2, "getSharedPreferences(...)");
                // Writes the inverse of the value just read, so each tap flips it; if the stored
                // value was false, it becomes true and the roaming-on message is logged.
                sharedPreferences2.edit().putBoolean("send_in_roaming_" + longValue8, !z3).commit();
                ConnectLog connectLog3 = ConnectLog.INSTANCE;
                String logEntry;
                if (!z3) {
                    logEntry = Strings.getFormatted("connect_log_roaming_on", R.string.connect_log_roaming_on, Integer.valueOf(i + 1));
                } else {
                    logEntry = Strings.getFormatted("connect_log_roaming_off", R.string.connect_log_roaming_off, Integer.valueOf(i + 1));
                }
                Intrinsics.checkNotNull(logEntry);
                ConnectLog.log(logEntry, 0);
                connectFragment8.refreshUi();
                // ConnectToggle receives the application context, not the fragment's. The job runs
                // in the view's lifecycle scope, so it is cancelled when the fragment's view is
                // destroyed.
                Context applicationContext = connectFragment8.requireContext().getApplicationContext();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(connectFragment8.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new ConnectToggle(applicationContext, null, 2));
                return;
        }
    }
}
