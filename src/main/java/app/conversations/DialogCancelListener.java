/*
 * Cancels the dialog whose button was clicked; every mode value leads to the same cancel call, and
 * the clicked button index is not used.
 */
package app.conversations;

import android.content.DialogInterface;
import net.quanotor.messages.sms_spisok.SMSMainActivity;


public final class DialogCancelListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DialogCancelListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.mode) {
            case 0:
                int i2 = SMSMainActivity.NO_VALUE;
                dialog.cancel();
                return;
            default:
                dialog.cancel();
                return;
        }
    }
}
