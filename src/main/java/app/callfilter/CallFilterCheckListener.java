/*
 * Persists the two whitelist-source switches, contacts and manual entries, into ConfigStore, then
 * asks the activity to refresh its sources warning. The tag picks which key is written, and both
 * cases cast the stored callback to CallFilterActivity.
 */
package app.callfilter;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import net.quanotor.messages.callfilter.CallFilterActivity;

import app.calls.ConfigStore;
import app.callfilter2.CallFilterHelper;
import com.google.android.material.chip.Chip;

public final class CallFilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Tag 0 writes call_filter_white_contacts and tag 1 writes call_filter_white_manual; for both,
     * target must be a CallFilterActivity.
     */
    public final int tag;
    public final KeyEvent.Callback target;

    public CallFilterCheckListener(KeyEvent.Callback callback, int i) {
        this.tag = i;
        this.target = callback;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.tag) {
            case 0:
                CallFilterActivity activity = (CallFilterActivity) this.target;
                CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
                ConfigStore.getInstance();
                ConfigStore.putBoolean("call_filter_white_contacts", z);
                // The warning is refreshed only after the new value has been stored.
                activity.updateSourcesWarning();
                return;
            case 1:
                CallFilterActivity activity2 = (CallFilterActivity) this.target;
                CallFilterHelper callFilterHelper2 = CallFilterActivity.DEFAULT_FACTORY;
                ConfigStore.getInstance();
                ConfigStore.putBoolean("call_filter_white_manual", z);
                activity2.updateSourcesWarning();
                return;
            default:
                // Chip/CheckableGroup internals (material), cut.
                return;
        }
    }
}
