/*
 * When the preference named by key changes, invokes valueSupplier and offers the fresh value to
 * the producer's channel. Changes to any other key are ignored.
 */
package app.connect;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.channels.ProducerScope;
import kotlinx.coroutines.channels.SendChannel;

public final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final String key;

    public final ProducerScope producer;

    public final Function0 valueSupplier;

    public PreferenceChangeListener(String key, ProducerScope producer, Function0 valueSupplier) {
        this.key = key;
        this.producer = producer;
        this.valueSupplier = valueSupplier;
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String changedKey) {
        // areEqual accepts a null changedKey, which then simply fails to match.
        if (Intrinsics.areEqual(changedKey, this.key)) {
            // The value is read again at notification time rather than taken from
            // sharedPreferences. offer does not suspend, so a value the channel cannot accept at
            // once is not delivered by this call.
            Object obj = this.valueSupplier.invoke();
            ((SendChannel) this.producer).offer(obj);
        }
    }
}
