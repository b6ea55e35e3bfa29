/*
 * Click handler shared by a suggestion row and its quick-call button; the action fixed at
 * construction picks which view-holder callback receives the row's bound snapshot.
 */
package app.dialer.search;

import android.view.View;

/** Row click (action 0) or quick-call button click (any other action) on a suggestion. */
public final class ItemClickListener implements View.OnClickListener {

    public final int action;
    public final SuggestionViewHolder viewHolder;

    public ItemClickListener(SuggestionViewHolder vh, int action) {

        this.action = action;
        this.viewHolder = vh;
    }

    @Override
    public final void onClick(View v) {

        switch (action) {

            case 0:

                AccountSnapshot selected = viewHolder.selected;

                // selected is only assigned when the adapter binds a row, so a click before
                // binding is ignored.
                if (selected != null) viewHolder.onTap.invoke(selected);
                break;

            default:

                AccountSnapshot call = viewHolder.selected;

                if (call != null) viewHolder.onQuickCall.invoke(call);
                break;
        }
    }
}
