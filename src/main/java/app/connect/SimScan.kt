/*
 * Reads the SIM cards now in the phone and merges them into the connect_sims table, keyed by slot.
 * scanSims gives the live cards. prepareSync keeps each stored row's settings and device id for
 * its slot. resyncAll reports the result through ConnectSync.refresh.
 */
package app.connect

import android.content.Context
import android.telephony.SubscriptionManager
import app.connect2.ConnectSim
import net.quanotor.messages.App

/**
 * The SIM cards in the phone now (slot order), from SubscriptionManager; none without the
 * phone-state permission.
 */
fun scanSims(context: Context): List<PhoneSim> {
    // A SecurityException, a missing service and a null list all end in an empty result.
    val infos = try {
        context.getSystemService(SubscriptionManager::class.java)?.activeSubscriptionInfoList
    } catch (e: SecurityException) {
        null
    } ?: return emptyList()
    // The network code is mcc and mnc joined as text. For example, mcc 310 and mnc 260 give
    // "310260".
    return infos.map {
        @Suppress("DEPRECATION")
        PhoneSim(it.simSlotIndex, it.subscriptionId, it.carrierName?.toString(), "${it.mcc}${it.mnc}")
    }.sortedWith(KeyComparator() as Comparator<PhoneSim>)
}

/**
 * Brings connect_sims in line with the SIM cards in the phone: a new card comes in switched on,
 * a known slot keeps its settings and device id, a slot whose card is gone keeps its row with
 * no subscription (subId -1).
 */
suspend fun prepareSync(context: Context) {
    val dao = ConnectSync.dao
    // Stored rows by slot. The slot, not the subscription id, ties a card to its settings.
    val known = dao.getSims().associateBy { it.slot }
    val present = scanSims(context)
    val now = System.currentTimeMillis()
    val rows = ArrayList<ConnectSim>()
    for (sim in present) {
        val old = known[sim.slot]
        // A new slot starts switched on and unlinked, with no device id. A known slot takes the
        // new subId and operator but keeps its enabled state, device id, link and limits, so a
        // different card in the same slot inherits them.
        rows.add(
            if (old == null) ConnectSim(sim.slot, true, sim.subId, sim.operator, null, false, null, null, 0, null, null, null, false, now)
            else ConnectSim(
                old.slot, old.enabled, sim.subId, sim.operator, old.idDevice, old.linked, old.code, old.dopName,
                old.pauseSec, old.limitValue, old.limitPeriod, old.limitUsed, old.limitReached, now
            )
        )
    }
    for (old in known.values) {
        // A stored slot with no card is rewritten only while it still has a subscription, so an
        // already emptied row is not written again on every scan.
        if (present.none { it.slot == old.slot } && old.hasSubId()) {
            rows.add(
                ConnectSim(
                    old.slot, old.enabled, -1, old.operator, old.idDevice, old.linked, old.code, old.dopName,
                    old.pauseSec, old.limitValue, old.limitPeriod, old.limitUsed, old.limitReached, now
                )
            )
        }
    }
    // New, changed and emptied rows go in one batch write. Rows are never deleted here.
    if (rows.isNotEmpty()) dao.updateSims(rows)
}

/** Reports the SIM set again without a new registration. */
suspend fun resyncAll(): SaveResult = ConnectSync.refresh(App.getContext())
