package app.connect;

import android.content.SharedPreferences;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final String key;

    public final la.q_2 producer;

    public final z9.a_2 valueSupplier;

    public PreferenceChangeListener(String key, la.q_2 producer, z9.a_2 valueSupplier) {
        this.key = key;
        this.producer = producer;
        this.valueSupplier = valueSupplier;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
        if (aa.h.a(changedKey, this.key)) {
            Object obj = this.valueSupplier.b();
            ((la.p_2) this.producer).h(obj);
        }
    }
}
