/*
 * Keeps the presenter's chosen SIM in step with the SIM spinner. Each selection looks up the
 * SimInfo at the selected position in the SimSummary list and stores it as the SIM used for
 * sending.
 */
package app.chat;

import android.view.View;
import android.widget.AdapterView;

import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import kotlin.jvm.internal.Intrinsics;
import app.simdata.SimInfo;
import app.simdata.SimSummary;

public final class SimSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ConversationDetailActivity activity;
    public final SimSummary simList;

    public SimSelectedListener(ConversationDetailActivity conversationDetailActivity, SimSummary simSummary) {
        this.activity = conversationDetailActivity;
        this.simList = simSummary;
    }

    /**
     * The position indexes simList.simList directly, so the spinner's items must be in the same
     * order as that list, or the wrong SIM is stored.
     */
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        ChatPresenter conversationPresenter = this.activity.presenter;
        if (conversationPresenter != null) {
            Object selected = this.simList.simList.get(position);
            Intrinsics.checkNotNullExpressionValue(selected, "get(...)");
            conversationPresenter.selectedSim = (SimInfo) selected;
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("presenter");
        throw null;
    }

    /**
     * Clearing the selection leaves the last chosen SIM in the presenter.
     */
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
