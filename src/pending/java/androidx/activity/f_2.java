package androidx.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

public final class f_2 implements b2.d {
    public final int a;
    public final f.g b;

    public f_2(f.g activity, int kind) {
        this.a = kind;
        this.b = activity;
    }

    @Override
    public final Bundle a() {
        switch (this.a) {
            case 0:
                Bundle bundle = new Bundle();
                androidx.activity.result.h resultRegistry = this.b.z;
                HashMap hashMap = resultRegistry.b;
                // values() and keySet() of the same unchanged HashMap iterate in matching order,
                // so the code at index i of one list belongs to the key at index i of the other.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(hashMap.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(hashMap.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(resultRegistry.d));
                // Pending results are stored as a clone, a separate Bundle, so later changes to
                // the registry's own Bundle do not alter the saved one.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle) resultRegistry.g.clone());
                return bundle;
            default:
                // The loop has no body; the call in the condition repeats until it returns false.
                do {
                } while (f.g.t(this.b.r()));
                this.b.I.d(androidx.lifecycle.m_2.ON_STOP);
                return new Bundle();
        }
    }
}
