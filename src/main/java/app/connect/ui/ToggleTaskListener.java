package app.connect.ui;

import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.widget.CompoundButton;

import app.connect2.ConnectSim;
import kotlin.jvm.internal.Intrinsics;

/**
 * Each toggle launches a coroutine for its own SIM item in the fragment's lifecycle scope,
 * carrying the new checked state.
 */
public final class ToggleTaskListener implements CompoundButton.OnCheckedChangeListener {
    public final ConnectFragment fragment;
    public final ConnectSim item;

    public ToggleTaskListener(ConnectFragment connectFragment, ConnectSim connectSim) {
        this.fragment = connectFragment;
        this.item = connectSim;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(compoundButton, "<unused var>");
        ConnectFragment connectFragment = this.fragment;
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(connectFragment.getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DialerCoroutine(connectFragment, this.item, isChecked, null));
    }
}
