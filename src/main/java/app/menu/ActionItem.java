package app.menu;

import kotlin.jvm.functions.Function0;

/** One row of an action sheet: a tinted icon, a label and what a tap runs. */
public final class ActionItem {
    public final int iconRes;
    public final int colorRes;
    public final String label;
    public final Function0<?> action;

    public ActionItem(int iconRes, int colorRes, String label, Function0<?> action) {
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        this.label = label;
        this.action = action;
    }
}
