/*
 * Places outgoing calls, choosing which SIM to use when several are active. placeCallOrPick is the
 * entry point: without CALL_PHONE permission it falls back to the dialer, with zero or one active
 * subscription or a remembered preferred one it calls directly, and otherwise it shows a picker
 * whose choice SimPickListener routes back to phoneAccountFor and placeCall. phoneAccountFor maps
 * a subscription to a telecom phone account, placeCall hands the call to TelecomManager, and
 * dialFallback opens the dial screen instead; the optional callback runs only after a call or dial
 * screen has been started without an exception.
 */
package app.calls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.quanotor.messages.R;

import kotlin.jvm.internal.Intrinsics;
import app.dialog.DialogBuilder;
import androidx.core.content.ContextCompat;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;
import functions.Supplier;

public final class SimCallHelper {
    public static String simLabel(SubscriptionInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        // The slot index is zero-based, so it is shifted for display: slot 0 with carrier "
        // Carrier " gives "Carrier · SIM 1", and a null or blank carrier gives just "SIM 1".
        int slot = info.getSimSlotIndex() + 1;
        CharSequence carrierName = info.getCarrierName();
        String name = null;
        if (carrierName != null) {
            String carrierText = carrierName.toString();
            name = StringsKt.trim(carrierText).toString();
        }

        String network;
        if (name != null) {
            network = name;
        } else {
            network = "";
        }
        return network.length() > 0 ?
                network + " \u00b7 SIM " + slot :
                "SIM " + slot;
    }

    public static PhoneAccountHandle phoneAccountFor(Context context, SubscriptionInfo info) {
        int subId;
        TelephonyManager teleMan = null;
        try {
            TelecomManager tm = (TelecomManager) context.getSystemService(TelecomManager.class);
            if (tm != null) {
                List<PhoneAccountHandle> accounts = tm.getCallCapablePhoneAccounts();
                if (accounts != null) {
                    if (!accounts.isEmpty()) {
                        // From API level 30 the subscription id of each call-capable account is
                        // compared with info's; accounts whose id cannot be read are skipped.
                        if (Build.VERSION.SDK_INT >= 30) {
                            teleMan = (TelephonyManager) context.getSystemService(TelephonyManager.class);
                            for (PhoneAccountHandle phoneAccountHandle : accounts) {
                                if (teleMan == null) {
                                    continue;
                                }
                                try {
                                    subId = teleMan.getSubscriptionId(phoneAccountHandle);
                                } catch (Exception e) {
                                    continue;
                                }
                                if (subId == info.getSubscriptionId()) {
                                    return phoneAccountHandle;
                                }
                            }
                        }

                        // Otherwise, or if no id matched, each account id is compared with the
                        // SIM's ICC ID; a null or empty ICC ID ends the search with null.
                        String iccId = info.getIccId();
                        if (iccId != null && iccId.length() != 0) {
                            Iterator<PhoneAccountHandle> it = accounts.iterator();
                            while (it.hasNext()) {
                                PhoneAccountHandle it2 = (PhoneAccountHandle) it.next();
                                if (Intrinsics.areEqual(it2.getId(), iccId)) {
                                    return it2;
                                }
                            }

                            return null;
                        }
                    }
                }
            }
        } catch (Exception e2) {
            Log.e("SimCallPicker", "phoneAccountFor error: " + e2.getMessage(), e2);
        }
        // Null means no account extra is passed to placeCall; this also covers a missing telecom
        // service, no call-capable accounts and any exception.
        return null;
    }

    public static void placeCall(Context context, String phone, PhoneAccountHandle account, Supplier callback) {
        Bundle extras;
        TelecomManager tm = (TelecomManager) context.getSystemService(TelecomManager.class);
        if (tm == null) {
            dialFallback(context, phone, callback);
            return;
        }

        Uri uri = Uri.fromParts("tel", phone, null);
        try {
            if (account != null) {
                extras = new Bundle();
                // The handle is attached under the telecom extra key for the phone account, which
                // directs the call to that SIM's account.
                extras.putParcelable("android.telecom.extra.PHONE_ACCOUNT_HANDLE", account);
            } else {
                extras = null;
            }
            tm.placeCall(uri, extras);
            if (callback != null) {
                callback.get();
            }
        } catch (SecurityException e) {
            // Without permission to place the call directly, the dial screen is opened so the user
            // can still call.
            Log.w("SimCallPicker", "placeCall SecurityException, fallback to ACTION_DIAL: " + e.getMessage());
            dialFallback(context, phone, callback);
        } catch (Exception e2) {
            Object[] objArr = {e2.getMessage()};
            Log.e("SimCallPicker", "placeCall error: " + e2.getMessage(), e2);
            // Other failures only show a toast with the error message; the callback is not run and
            // no fallback is tried.
            String c = Strings.getFormatted("call_error", R.string.call_error, objArr);
            Toast.makeText(context, c, 0).show();
        }
    }

    public static void dialFallback(Context context, String number, Supplier callback) {
        try {
            Intent intent = new Intent("android.intent.action.DIAL", Uri.fromParts("tel", number, (String) null));
            if (!(context instanceof Activity)) {
                intent.addFlags(268435456);
            }
            context.startActivity(intent);
            if (callback != null) {
                callback.get();
            }
        } catch (Exception e) {
            // A failure to open the dial screen is only logged, and the callback is skipped.
            Log.e("SimCallPicker", "fallbackDial error: " + e.getMessage(), e);
        }
    }

    public static void placeCallOrPick(Context context, String raw, Supplier launcher) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(raw, "phone");
        // A blank number does nothing, not even run the callback.
        if (StringsKt.isBlank(raw)) {
            return;
        }

        if (ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") != 0) {
            dialFallback(context, raw, launcher);
            return;
        }

        int readPermission = ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE");
        List sims = CollectionsKt.emptyList();
        // Without READ_PHONE_STATE the subscription list stays empty, so the call goes out with no
        // account chosen.
        if (readPermission == 0) {
            try {
                SubscriptionManager sm = (SubscriptionManager) context.getSystemService(SubscriptionManager.class);
                if (sm != null) {
                    List<SubscriptionInfo> activeInfo = sm.getActiveSubscriptionInfoList();
                    if (activeInfo != null) {
                        sims = activeInfo;
                    }
                }
            } catch (Exception e3) {
                Log.e("SimCallPicker", "activeSims error: " + e3.getMessage(), e3);
            }
        }

        if (sims.isEmpty()) {
            placeCall(context, raw, null, launcher);
            return;
        }
        if (sims.size() == 1) {
            placeCall(context, raw, phoneAccountFor(context, (SubscriptionInfo) sims.get(0)), launcher);
            return;
        }

        ConfigStore.getInstance();
        // A saved subscription id is used only if it is positive and still among the active SIMs;
        // the default -1 skips the search.
        int savedId = ConfigStore.getInt("preferred_call_sim_sub_id", -1);
        SubscriptionInfo remembered = null;
        if (savedId > 0) {
            Iterator it = sims.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Object element = it.next();
                if (((SubscriptionInfo) element).getSubscriptionId() == savedId) {
                    remembered = (SubscriptionInfo) element;
                    break;
                }
            }
        }

        if (remembered != null) {
            placeCall(context, raw, phoneAccountFor(context, remembered), launcher);
            return;
        }

        Iterable labels = (Iterable) sims;
        ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(labels, 10));
        Iterator it2 = labels.iterator();
        while (it2.hasNext()) {
            destination.add(simLabel((SubscriptionInfo) it2.next()));
        }

        // Labels are built in the same order as sims, so the index the picker reports selects the
        // matching subscription in SimPickListener.
        CharSequence[] labelArr = (String[]) destination.toArray(new String[0]);
        String str = "sim_picker_title";
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(Strings.getString(str, R.string.sim_picker_title));
        builder.setItems(labelArr, new SimPickListener(context, raw, sims, launcher));
        // Cancel has no listener, so dismissing the picker places no call and skips the callback.
        builder.setNegativeButton(Strings.getString("action_cancel", R.string.action_cancel), null);
        builder.show();
    }
}
