/*
 * Serves two unrelated sheet rows; which constructor ran sets the status. Status 0 belongs to the
 * call-filter add sheet: it dismisses the sheet and opens CallFilterPickActivity, with the list
 * mode code as the list extra. Status 1 belongs to a SIM row in ConnectFragment: it looks up the
 * SIM by slot and, if the SIM has a device ID, shows a confirmation whose positive button goes to
 * DialogClickListener.
 */
package app.callfilter;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.content.Intent;
import android.view.View;

import net.quanotor.messages.R;
import net.quanotor.messages.callfilter.CallFilterActivity;
import net.quanotor.messages.callfilter.CallFilterPickActivity;

import app.calls.Strings;
import app.connect.ui.ConnectFragment;
import app.connect.ui.DialogClickListener;
import app.callfilter2.CallFilterHelper;
import app.connect2.ConnectSim;

public final class CallFilterSheetClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;
    /**
     * Holds a CallFilterActivity when status is 0 and a ConnectFragment when status is 1; onClick
     * casts to match.
     */
    public final Object parent;
    /**
     * Holds the list mode code for status 0 or the SIM slot for status 1.
     */
    public final int state;
    public final int status;

    public CallFilterSheetClickListener(BottomSheetDialog sheetDialog, CallFilterActivity callFilterActivity, int i) {
        this.status = 0;
        this.dialog = sheetDialog;
        this.parent = callFilterActivity;
        this.state = i;
    }

    public CallFilterSheetClickListener(ConnectFragment connectFragment, int i, BottomSheetDialog sheetDialog) {
        this.status = 1;
        this.parent = connectFragment;
        this.state = i;
        this.dialog = sheetDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (status) {
            case 0:
                CallFilterActivity context = (CallFilterActivity) parent;
                CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
                dialog.dismiss();
                Intent intent = new Intent(context, CallFilterPickActivity.class).putExtra("list", state);
                context.startActivity(intent);
                return;
            default:
                ConnectFragment parent = (ConnectFragment) this.parent;
                ConnectSim sim = parent.findSimBySlot(this.state);
                // An unknown slot does nothing and leaves the sheet open.
                if (sim == null) {
                    return;
                }
                dialog.dismiss();
                Long idDevice = sim.idDevice;
                final int slot = sim.slot;
                // A SIM with no device ID only dismisses the sheet, with no dialog.
                if (idDevice != null) {
                    final long deviceId = idDevice;
                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(parent.requireContext());
                    // The slot is shown with 1 added, so slot 0 appears as 1 in the title and the
                    // message.
                    dialogBuilder.setTitle(Strings.getFormatted("connect_sim_unlink_title", R.string.connect_sim_unlink_title, new Object[]{slot + 1}));
                    dialogBuilder.setMessage(Strings.getFormatted("connect_sim_unlink_text", R.string.connect_sim_unlink_text, new Object[]{slot + 1, String.valueOf(deviceId)}));
                    dialogBuilder.setPositiveButton(Strings.getString("connect_sim_unlink_action", R.string.connect_sim_unlink_action), new DialogClickListener(parent, deviceId, sim));
                    dialogBuilder.setNegativeButton(Strings.getString("cancel", R.string.cancel), null);
                    dialogBuilder.show();
                    return;
                }
                return;
        }
    }
}
