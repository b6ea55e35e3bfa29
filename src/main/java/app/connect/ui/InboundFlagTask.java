package app.connect.ui;

import android.content.SharedPreferences;

import net.quanotor.messages.App;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Writes a per-device flag to the "connect" preferences: variant 0 sets
 * "inbound_service_senders_<id>", any other variant sets "inbound_otp_<id>". Returns Unit so it
 * can be passed where a Kotlin no-argument callback is expected.
 */
public final class InboundFlagTask implements Function0 {
    public final int variant;
    public final long idDevice;

    public InboundFlagTask(int variant, long idDevice) {
        this.variant = variant;
        this.idDevice = idDevice;
    }

    @Override
    public final Object invoke() {
        int variant = this.variant;
        long deviceId = this.idDevice;
        switch (variant) {
            case 0:
                App app = App.instance;
                SharedPreferences prefs = App.getContext().getSharedPreferences("connect", 0);
                Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                // commit() writes synchronously, so the flag is on disk before the callback
                // returns.
                prefs.edit().putBoolean("inbound_service_senders_" + deviceId, true).commit();
                break;
            default:
                App app2 = App.instance;
                SharedPreferences prefs2 = App.getContext().getSharedPreferences("connect", 0);
                Intrinsics.checkNotNullExpressionValue(prefs2, "getSharedPreferences(...)");
                prefs2.edit().putBoolean("inbound_otp_" + deviceId, true).commit();
                break;
        }
        return Unit.INSTANCE;
    }
}
