package app.connect.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import net.quanotor.messages.connect.ui.ConnectSettingsActivity;

/**
 * Collects the max_enabled (kind 0) or wa_enabled (kind 1) flag of the settings screen and redraws
 * that messenger's row (written from ConnectSettingsCoroutine 1/3).
 */
public final class ConnectSettingsCollector implements FlowCollector<Object> {
    public final ConnectSettingsActivity activity;
    public final int kind;

    public ConnectSettingsCollector(ConnectSettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object emit(Object value, Continuation<? super Unit> continuation) {
        if (this.kind == 0) {
            this.activity.refreshMaxRow();
        } else {
            this.activity.refreshWaRow();
        }
        return Unit.INSTANCE;
    }
}
