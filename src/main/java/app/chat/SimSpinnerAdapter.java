/*
 * Supplies spinner rows for SIMs in one of two modes, set by the constructor used. Mode 0 builds
 * custom rows showing each SIM's label, for the closed spinner and for its drop-down. Mode 1 uses
 * the standard ArrayAdapter rows and reports each position as a stable id.
 */
package app.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.quanotor.messages.R;

import kotlin.jvm.internal.Intrinsics;
import app.permission.SimUtils;
import app.simdata.SimInfo;

public final class SimSpinnerAdapter extends ArrayAdapter {
    /**
     * 0 from the list constructor, 1 from the array constructor; every override branches on it.
     */
    public final int mode;

    public SimSpinnerAdapter(int resource, Context context, List list) {
        super(context, resource, list);
        this.mode = 0;
    }

    /**
     * A null SIM gives an empty label. A label from SimUtils is used when present; otherwise the
     * label is the operator name plus a 1-based slot number.
     */
    public static String simLabel(SimInfo simInfo, int position) {
        if (simInfo == null) {
            return "";
        }
        String buttonLabel = SimUtils.getSimLabel(simInfo.simRecordId);
        if (buttonLabel != null) {
            return buttonLabel;
        }
        // simSlot is 0-based, so 0 is shown as SIM 1. If simSlot is -1 or lower, the row position
        // is used instead: at position 1 the label becomes the operator name followed by " (SIM
        // 2)".
        int slot = simInfo.simSlot + 1;
        if (slot <= 0) {
            slot = position + 1;
        }
        return simInfo.operatorName + " (SIM " + slot + ")";
    }

    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                if (view == null) {
                    // Inflates the row only when there is no view to recycle, so recycled rows
                    // only have their text updated.
                    view = LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_item, viewGroup, false);
                }
                SimInfo simInfo = (SimInfo) getItem(i);
                View findViewById = view.findViewById(R.id.text1);
                View findViewById2 = view.findViewById(R.id.text2);
                ((TextView) findViewById).setText(simLabel(simInfo, i));
                // 8 is View.GONE, so the second line never shows and takes up no space.
                findViewById2.setVisibility(8);
                return view;
            default:
                return super.getDropDownView(i, view, viewGroup);
        }
    }

    public long getItemId(int i) {
        switch (this.mode) {
            case 0:
                return super.getItemId(i);
            default:
                // In mode 1 the id of each row is its position.
                return (long) i;
        }
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(viewGroup, "parent");
                if (view == null) {
                    // The closed spinner uses its own layout, showing just the label of the
                    // selected SIM.
                    view = LayoutInflater.from(getContext()).inflate(R.layout.custom_spinner_closed, viewGroup, false);
                }
                ((TextView) view.findViewById(R.id.text)).setText(simLabel((SimInfo) getItem(i), i));
                return view;
            default:
                return super.getView(i, view, viewGroup);
        }
    }

    public boolean hasStableIds() {
        switch (this.mode) {
            case 0:
                return super.hasStableIds();
            default:
                // Stable ids in mode 1 rest on ids being positions, as getItemId returns them.
                return true;
        }
    }

    public SimSpinnerAdapter(Context context, int resource, int textViewResourceId, Object[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.mode = 1;
    }
}
