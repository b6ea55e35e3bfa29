/*
 * Click listener for an account's code row: type 0 asks the presenter to request a code for the
 * account's id, and any other type copies the account's current code to the clipboard with a
 * confirmation text.
 */
package app.connect.ui;

import android.content.Context;
import android.view.View;

import app.calls.Clipboard;
import app.calls.Strings;
import app.calllog.CallLogRow;
import app.connect2.ConnectMessenger;
import net.quanotor.messages.R;

public final class ConnectCodeClickListener implements View.OnClickListener {
    public final int type;
    public final ConnectMessenger item;
    public final CallLogRow presenter;

    public ConnectCodeClickListener(CallLogRow presenter, ConnectMessenger item, int i) {
        this.type = i;
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ConnectMessenger item = this.item;
                this.presenter.requestCode(item.accountId);
                return;
            default:
                CallLogRow presenter = this.presenter;
                // The presenter's fragment is cast to ConnectFragment only to obtain a context,
                // which throws if that fragment is detached.
                Context requireContext = ((ConnectFragment) presenter.fragment).requireContext();
                String str = this.item.code;
                // A missing code is copied as an empty string rather than skipped.
                if (str == null) {
                    str = "";
                }
                Clipboard.INSTANCE.copyText(requireContext, str, Strings.getString("connect_code_copied", R.string.connect_code_copied));
                return;
        }
    }
}
