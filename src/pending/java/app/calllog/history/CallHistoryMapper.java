package app.calllog.history;

import aa.h;

import android.telephony.SubscriptionInfo;

import app.entries.CallEntry;
import app.receiver.ReceiverLock;
import app.simdata.SimInfo;
import app.sms.SmsItem;

import java.util.Set;

import l9.m_2;

import net.quanotor.messages.services.SmsReceiver;

import functions.l_2;

/**
 * Small functions chosen by id: 0 gives the sort date, 1 and 3 wrap items as list entries, 2
 * converts an SMS, 4 and the default build log text, 5 and 6 clear the set they are given.
 */
public final class CallHistoryMapper implements l_2 {
    public final int id;

    public CallHistoryMapper(int i) {
        this.id = i;
    }

    @Override
    public final Object j(Object p) {
        m_2 unit = m_2.a;
        switch (this.id) {
            case 0:
                CallLogItem it = (CallLogItem) p;
                h.e(it, "it");
                return Long.valueOf(it.date);
            case 1:
                CallLogItem it2 = (CallLogItem) p;
                h.e(it2, "it");
                return new CallEntry(it2);
            case 2:
                return ((SmsItem) p).toCallLogItem();
            case 3:
                SmsItem smsItem = (SmsItem) p;
                return new CallEntry(smsItem);
            case 4:
                SubscriptionInfo sub = (SubscriptionInfo) p;
                ReceiverLock syncThread = SmsReceiver.lock;
                int subId = sub.getSubscriptionId();
                int slot = sub.getSimSlotIndex();
                Object carrier = sub.getCarrierName();
                // Example output: "subId=3 slot=0 carrier=Operator".
                StringBuilder sb = new StringBuilder("subId=");
                sb.append(subId);
                sb.append(" slot=");
                sb.append(slot);
                sb.append(" carrier=");
                sb.append(carrier);
                return sb.toString();
            case 5:
                Set it3 = (Set) p;
                h.e(it3, "it");
                it3.clear();
                return unit;
            case 6:
                Set it4 = (Set) p;
                h.e(it4, "it");
                it4.clear();
                return unit;
            default:
                SimInfo sim = (SimInfo) p;
                h.e(sim, "it");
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
