/*
 * A Runnable that runs one of five deferred actions, picked by p, on the objects in s and r and
 * the int q. Kind 0 hands a stored result to the callback registered for request code q, or keeps
 * it for later. Kind 1 reports a failed IntentSender launch as a result for code q. Kind 2 applies
 * a typeface and style, kind 3 passes an intent and q to a p2.h, and any other kind sets a bottom
 * sheet state. The constructors differ in argument order, so callers must use the matching one.
 */
package androidx.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.Serializable;

public final class h implements Runnable {
    public final int p;
    public final Object s;
    public final Object r;
    public final int q;

    /**
     * Argument order is the value for q, then the kind, then the objects for s and r.
     */
    public h(int argument, int kind, Object target, Object receiver) {
        p = kind;
        s = target;
        r = receiver;
        q = argument;
    }

    /**
     * Fixes the kind at 4, which falls to the default branch and applies newState to the given
     * view.
     */
    public h(BottomSheetBehavior bottomSheetBehavior, View view, int newState) {
        p = 4;
        r = bottomSheetBehavior;
        s = view;
        q = newState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (p) {
            case 0:
                androidx.activity.result.h registry = (i_2) r;
                Serializable result = (Serializable) ((p8.c_2) s).q;
                // Request code q maps to a key, and an unknown code drops the result.
                String key = (String) registry.a.get(q);
                if (key != null) {
                    androidx.activity.result.f_2 callbackAndContract = (androidx.activity.result.f_2) registry.e.get(key);
                    if (callbackAndContract != null) {
                        androidx.activity.result.c_2 callback = callbackAndContract.a;
                        // A registered callback gets the result only if the key is still marked as
                        // launched; removing the mark here means a second run delivers nothing.
                        if (registry.d.remove(key)) {
                            callback.c(result);
                        }
                    } else {
                        // With no callback registered yet, the key's entry is removed from g and
                        // the result is kept in f as pending.
                        registry.g.remove(key);
                        registry.f.put(key, result);
                    }
                }
                return;
            case 1:
                androidx.activity.result.h registry2 = (i_2) r;
                // Result code 0 is Activity.RESULT_CANCELED, and the Intent carries the
                // SendIntentException as an extra under the intent-sender request action.
                registry2.a(q, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) s));
                return;
            case 2:
                ((TextView) s).setTypeface((Typeface) r, q);
                return;
            case 3:
                ((p2.h) s).a((Intent) r, q);
                return;
            default:
                ((BottomSheetBehavior) r).N((View) s, q, false);
                return;
        }
    }

    /**
     * Unlike the first constructor, the registry comes first and the kind last; the request code
     * goes to q and the target to s.
     */
    public h(i_2 registry, int requestCode, Object target, int kind) {
        this.p = kind;
        r = registry;
        q = requestCode;
        s = target;
    }
}
