/*
 * One function class whose `id` picks one of several unrelated mappings. Ids 0 and 2 give a call's
 * or an SMS's date as a Long. Ids 1 and 3 wrap a call or an SMS in a `DataRow`. Id 4 describes a
 * `SubscriptionInfo` as a text line, and any other id does the same for a `SimInfo`. Ids 5 and 6
 * empty a Set and return Unit.
 */
package app.calllog.history;

import kotlin.jvm.internal.Intrinsics;

import android.telephony.SubscriptionInfo;

import app.data.SmsItem;
import app.simdata.SimInfo;
import app.sync.DataRow;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import net.quanotor.messages.services.SmsReceiver;

public final class CallHistoryMapper implements Function1 {
    /**
     * The caller must pass an argument of the type the chosen id casts to; any other type fails
     * with ClassCastException.
     */
    public final int id;

    public CallHistoryMapper(int i) {
        this.id = i;
    }

    @Override
    public final Object invoke(Object p) {
        Unit unit = Unit.INSTANCE;
        switch (this.id) {
            case 0:
                CallLogItem it = (CallLogItem) p;
                Intrinsics.checkNotNullParameter(it, "it");
                // Returns the call's date, boxed, as the key the caller sorts or groups by.
                return Long.valueOf(it.date);
            case 1:
                CallLogItem it2 = (CallLogItem) p;
                Intrinsics.checkNotNullParameter(it2, "it");
                return new DataRow(it2);
            case 2:
                // The date of the SMS is the sort key, as case 0 gives for a call.
                return Long.valueOf(((SmsItem) p).getTimestamp());
            case 3:
                SmsItem smsItem = (SmsItem) p;
                return new DataRow(smsItem);
            case 4:
                SubscriptionInfo sub = (SubscriptionInfo) p;
                int subId = sub.getSubscriptionId();
                int slot = sub.getSimSlotIndex();
                Object carrier = sub.getCarrierName();
                // A subscription with id 3, slot 0 and carrier X gives "subId=3 slot=0 carrier=X".
                StringBuilder sb = new StringBuilder("subId=");
                sb.append(subId);
                sb.append(" slot=");
                sb.append(slot);
                sb.append(" carrier=");
                sb.append(carrier);
                return sb.toString();
            case 5:
                Set it3 = (Set) p;
                Intrinsics.checkNotNullParameter(it3, "it");
                // Ids 5 and 6 behave the same: the set is emptied in place and Unit is returned.
                it3.clear();
                return unit;
            case 6:
                Set it4 = (Set) p;
                Intrinsics.checkNotNullParameter(it4, "it");
                it4.clear();
                return unit;
            default:
                SimInfo sim = (SimInfo) p;
                Intrinsics.checkNotNullParameter(sim, "it");
                // A SIM in slot 1 with record id 2 and operator X gives "slot=1/subId=2/X".
                StringBuilder sb2 = new StringBuilder("slot=");
                sb2.append(sim.simSlot);
                sb2.append("/subId=");
                sb2.append(sim.simRecordId);
                sb2.append("/");
                sb2.append(sim.operatorName);
                return sb2.toString();
        }
    }
}
