/*
 * Click listener for per-account limit controls, where the constructor's type selects the action.
 * Types 0 to 2 look up the account through the presenter, copy its device id, dopName, limit and
 * pause fields into a LimitSettings, and open the settings, limit or pause dialog on the
 * presenter's dialogs. Type 3, type 4 and every other value open the personal, group or channel
 * category for the account. The account id string is the only key, and nothing is cached between
 * clicks, so every dialog reflects the record found at tap time.
 */
package app.connect.ui;

import android.view.View;

import app.calls.Strings;
import app.connect.ChannelType;
import app.connect.dialogs.LimitDialogs;
import app.calllog.CallLogRow;
import app.connect2.ConnectMessenger;
import kotlin.jvm.internal.Intrinsics;
import net.quanotor.messages.R;

public final class ConnectLimitClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Matched against the account record's accountId on every click; the same id also selects the
     * category in types 3 and up.
     */
    public final String accountId;
    public final CallLogRow presenter;

    public ConnectLimitClickListener(CallLogRow presenter, String accountId, int i) {
        this.type = i;
        this.presenter = presenter;
        this.accountId = accountId;
    }

    @Override
    public final void onClick(View view) {
        String string;
        switch (this.type) {
            case 0:
                CallLogRow presenter = this.presenter;
                String str = this.accountId;
                // Null when no account matches the id, in which case the click does nothing.
                ConnectMessenger findSimByAccountId = presenter.findSimByAccountId(str);
                if (findSimByAccountId != null) {
                    Number number = findSimByAccountId.idDevice;
                    LimitSettings limitSettings = null;
                    // Without a device id no LimitSettings is built and no dialog opens; the other
                    // fields may be null and are passed on as they are.
                    if (number != null) {
                        long longValue = number.longValue();
                        String str2 = findSimByAccountId.dopName;
                        Integer num = findSimByAccountId.limitValue;
                        String str3 = findSimByAccountId.limitPeriod;
                        int i = findSimByAccountId.pauseSec;
                        limitSettings = new LimitSettings(longValue, str2, num, str3, i);
                    }
                    if (limitSettings != null) {
                        ((LimitDialogs) presenter.dialogs).showSettings(limitSettings);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                CallLogRow presenter2 = this.presenter;
                String str4 = this.accountId;
                // Same lookup and snapshot as type 0; only the dialog and its title differ.
                ConnectMessenger findSimByAccountId2 = presenter2.findSimByAccountId(str4);
                if (findSimByAccountId2 != null) {
                    Number number3 = findSimByAccountId2.idDevice;
                    LimitSettings limitSettings2 = null;
                    if (number3 != null) {
                        long longValue2 = number3.longValue();
                        String str5 = findSimByAccountId2.dopName;
                        Integer num2 = findSimByAccountId2.limitValue;
                        String str6 = findSimByAccountId2.limitPeriod;
                        int i2 = findSimByAccountId2.pauseSec;
                        limitSettings2 = new LimitSettings(longValue2, str5, num2, str6, i2);
                    }
                    if (limitSettings2 != null) {
                        LimitDialogs limitDialogs = (LimitDialogs) presenter2.dialogs;
                        // The title is read from string resources by key, and
                        // checkNotNullExpressionValue throws if Strings.getString returns null.
                        string = Strings.getString("connect_max_limit_title", R.string.connect_max_limit_title);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        limitDialogs.showLimit(limitSettings2, string);
                        return;
                    }
                    return;
                }
                return;
            case 2:
                CallLogRow presenter3 = this.presenter;
                String str7 = this.accountId;
                // Same lookup again, this time opening the pause dialog with its own title.
                ConnectMessenger findSimByAccountId3 = presenter3.findSimByAccountId(str7);
                if (findSimByAccountId3 != null) {
                    Number number5 = findSimByAccountId3.idDevice;
                    LimitSettings limitSettings3 = null;
                    if (number5 != null) {
                        long longValue3 = number5.longValue();
                        String str8 = findSimByAccountId3.dopName;
                        Integer num3 = findSimByAccountId3.limitValue;
                        String str9 = findSimByAccountId3.limitPeriod;
                        int i3 = findSimByAccountId3.pauseSec;
                        limitSettings3 = new LimitSettings(longValue3, str8, num3, str9, i3);
                    }
                    if (limitSettings3 != null) {
                        LimitDialogs limitDialogs2 = (LimitDialogs) presenter3.dialogs;
                        string = Strings.getString("connect_max_pause_title", R.string.connect_max_pause_title);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                        limitDialogs2.showPause(limitSettings3, string);
                        return;
                    }
                    return;
                }
                return;
            case 3:
                this.presenter.openCategory(this.accountId, ChannelType.PERSONAL);
                return;
            case 4:
                this.presenter.openCategory(this.accountId, ChannelType.GROUPS);
                return;
            // Any type other than 0 to 4, including negative values, lands here and opens the
            // channels category.
            default:
                this.presenter.openCategory(this.accountId, ChannelType.CHANNELS);
                return;
        }
    }
}
