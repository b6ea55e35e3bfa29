/*
 * Dismiss listener that clears a host's bottom-sheet state when the sheet it was attached to
 * closes. Type 0 treats the owner as a ConnectFragment; any other type treats it as a CallLogRow,
 * and those types all behave the same.
 */
package app.connect.ui;

import android.content.DialogInterface;

import app.calllog.CallLogRow;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    /**
     * The dialog this listener was registered on, compared by identity with the owner's current
     * sheet.
     */
    public final BottomSheetDialog expected;
    public final Object owner;

    public DialogDismissListener(Object obj, BottomSheetDialog sheetDialog, int i) {
        this.type = i;
        this.owner = obj;
        this.expected = sheetDialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0:
                ConnectFragment connectFragment = (ConnectFragment) this.owner;
                // State is cleared only if the owner still points at this dialog, so that
                // dismissing a sheet a newer one has replaced does not wipe the newer sheet's
                // views and selection.
                if (connectFragment.sheetDialog == this.expected) {
                    connectFragment.sheetDialog = null;
                    connectFragment.sheetViews = null;
                    // -1 marks that no SIM slot is selected.
                    connectFragment.selectedSimSlot = -1;
                    return;
                }
                return;
            case 1:
                CallLogRow callLogRow = (CallLogRow) this.owner;
                if (callLogRow.sheetDialog == this.expected) {
                    callLogRow.sheetDialog = null;
                    callLogRow.sheetBinding = null;
                    callLogRow.selectedSim = null;
                    return;
                }
                return;
            default:
                CallLogRow callLogRow2 = (CallLogRow) this.owner;
                if (callLogRow2.sheetDialog == this.expected) {
                    callLogRow2.sheetDialog = null;
                    callLogRow2.sheetBinding = null;
                    callLogRow2.selectedSim = null;
                    return;
                }
                return;
        }
    }
}
