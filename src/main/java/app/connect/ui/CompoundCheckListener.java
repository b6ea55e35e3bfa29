package app.connect.ui;

import android.widget.CompoundButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * Both variants do the same thing: a checked switch means not paused, so the pause flag is the
 * inverse of isChecked.
 */
public final class CompoundCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int variant;
    public final ConnectFragment fragment;

    public CompoundCheckListener(ConnectFragment connectFragment, int variant) {
        this.variant = variant;
        this.fragment = connectFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                this.fragment.setPaused(!isChecked);
                return;
            default:
                Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
                this.fragment.setPaused(!isChecked);
                return;
        }
    }
}
