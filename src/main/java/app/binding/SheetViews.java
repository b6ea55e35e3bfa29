/*
 * Plain holder for the Connect SIM sheet's views: the view fields start null and are assigned by
 * the code that fills the sheet, then read when it updates.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * The views of layout/sheet_connect_sim that the Connect SIM sheet fills and updates.
 */
public final class SheetViews {
    /**
     * Fixed at construction, while the view fields can be reassigned.
     */
    public final int kind;
    public MaterialSwitch callsSwitch;
    public MaterialSwitch inboundSwitch;
    public TextView limitValue;
    public TextView noteValue;
    public MaterialSwitch otpSwitch;
    public TextView pauseValue;
    public MaterialSwitch roamingSwitch;
    public LinearLayout rowOtp;
    public LinearLayout rowService;
    public MaterialSwitch serviceSwitch;
    public TextView sheetSubtitle;
    public TextView sheetTitle;

    public SheetViews(int kind) {
        this.kind = kind;
    }
}
