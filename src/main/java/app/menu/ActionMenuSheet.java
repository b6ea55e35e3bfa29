package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

import net.quanotor.messages.R;

/** The rows of an action sheet dialog: icon tinted with the item's colour, then its label. */
public final class ActionMenuSheet extends ArrayAdapter<ActionItem> {
    @SuppressWarnings("unchecked")
    public ActionMenuSheet(Context context, List items) {
        super(context, R.layout.item_action_sheet, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_action_sheet, parent, false);
        ActionItem item = getItem(position);
        ImageView icon = view.findViewById(R.id.actionIcon);
        icon.setImageResource(item.iconRes);
        icon.setColorFilter(ContextCompat.getColor(getContext(), item.colorRes));
        ((TextView) view.findViewById(R.id.actionLabel)).setText(item.label);
        return view;
    }
}
