/*
 * Saves the block-hidden switch: every time the toggle changes, its new checked value is written
 * to ConfigStore under call_filter_block_hidden, with no other screen update afterwards.
 */
package app.callfilter;

import android.widget.CompoundButton;

import net.quanotor.messages.callfilter.CallFilterActivity;

import app.calls.ConfigStore;
import app.callfilter2.CallFilterHelper;

public final class BlockHiddenCheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
        ConfigStore.getInstance();
        ConfigStore.putBoolean("call_filter_block_hidden", z);
    }
}
