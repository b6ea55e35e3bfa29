package app.connect.ui;

import android.content.SharedPreferences;

import net.quanotor.messages.App;
import net.quanotor.messages.R;

import app.connect.ConnectLog;
import app.calls.Strings;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Sets a per-device inbound flag ("inbound_sms_<id>" for variant 0, "inbound_calls_<id>"
 * otherwise), then logs a message. Note the constructor takes the device id first and the variant
 * last.
 */
public final class InboundLogTask implements Function0 {
    public final int variant;
    public final long idDevice;
    public final int curCount;

    public InboundLogTask(long idDevice, int curCount, int variant) {
        this.variant = variant;
        this.idDevice = idDevice;
        this.curCount = curCount;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        long deviceId = this.idDevice;
        switch (variant) {
            case 0:
                int count = this.curCount;
                App app = App.instance;
                SharedPreferences prefs = App.getContext().getSharedPreferences("connect", 0);
                Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                // commit() persists the flag before the log entry is written.
                prefs.edit().putBoolean("inbound_sms_" + deviceId, true).commit();
                // The logged number is curCount + 1, e.g. curCount 2 logs 3, taking in the device
                // just enabled.
                String message = Strings.getFormatted("connect_log_inbound_on", R.string.connect_log_inbound_on, Integer.valueOf(count + 1));
                Intrinsics.checkNotNullExpressionValue(message, "formatString(...)");
                ConnectLog.log(message, 0);
                break;
            default:
                int count2 = this.curCount;
                App app2 = App.instance;
                SharedPreferences prefs2 = App.getContext().getSharedPreferences("connect", 0);
                Intrinsics.checkNotNullExpressionValue(prefs2, "getSharedPreferences(...)");
                prefs2.edit().putBoolean("inbound_calls_" + deviceId, true).commit();
                String message2 = Strings.getFormatted("connect_log_calls_on", R.string.connect_log_calls_on, Integer.valueOf(count2 + 1));
                Intrinsics.checkNotNullExpressionValue(message2, "formatString(...)");
                ConnectLog.log(message2, 0);
                break;
        }
        return Unit.INSTANCE;
    }
}
