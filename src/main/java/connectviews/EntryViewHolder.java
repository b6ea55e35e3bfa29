package connectviews;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import net.quanotor.messages.R;

/**
 * Views of layout/sheet_connect_messenger: the bottom sheet of one Max or WhatsApp account on the
 * Connect tab (written from the presenter's callers, app.calllog.CallLogRow).
 */
public final class EntryViewHolder {
    public final NestedScrollView root;
    public final TextView sheetTitle;
    public final TextView sheetSubtitle;
    public final View rowCode;
    public final TextView codeValue;
    public final View codeCopy;
    public final View rowNote;
    public final TextView noteValue;
    public final View rowLimit;
    public final TextView limitValue;
    public final View rowPause;
    public final TextView pauseValue;
    public final View rowPersonal;
    public final CompoundButton personalSwitch;
    public final View rowGroups;
    public final CompoundButton groupsSwitch;
    public final View rowChannels;
    public final CompoundButton channelsSwitch;
    public final View rowProxy;
    public final TextView proxyLabel;
    public final View rowUnlink;
    public final View rowLogout;

    private EntryViewHolder(View root) {
        this.root = (NestedScrollView) root;
        sheetTitle = ViewBindings.findChildViewById(root, R.id.sheetTitle);
        sheetSubtitle = ViewBindings.findChildViewById(root, R.id.sheetSubtitle);
        rowCode = ViewBindings.findChildViewById(root, R.id.rowCode);
        codeValue = ViewBindings.findChildViewById(root, R.id.codeValue);
        codeCopy = ViewBindings.findChildViewById(root, R.id.codeCopy);
        rowNote = ViewBindings.findChildViewById(root, R.id.rowNote);
        noteValue = ViewBindings.findChildViewById(root, R.id.noteValue);
        rowLimit = ViewBindings.findChildViewById(root, R.id.rowLimit);
        limitValue = ViewBindings.findChildViewById(root, R.id.limitValue);
        rowPause = ViewBindings.findChildViewById(root, R.id.rowPause);
        pauseValue = ViewBindings.findChildViewById(root, R.id.pauseValue);
        rowPersonal = ViewBindings.findChildViewById(root, R.id.rowPersonal);
        personalSwitch = ViewBindings.findChildViewById(root, R.id.personalSwitch);
        rowGroups = ViewBindings.findChildViewById(root, R.id.rowGroups);
        groupsSwitch = ViewBindings.findChildViewById(root, R.id.groupsSwitch);
        rowChannels = ViewBindings.findChildViewById(root, R.id.rowChannels);
        channelsSwitch = ViewBindings.findChildViewById(root, R.id.channelsSwitch);
        rowProxy = ViewBindings.findChildViewById(root, R.id.rowProxy);
        proxyLabel = ViewBindings.findChildViewById(root, R.id.proxyLabel);
        rowUnlink = ViewBindings.findChildViewById(root, R.id.rowUnlink);
        rowLogout = ViewBindings.findChildViewById(root, R.id.rowLogout);
    }

    public static EntryViewHolder inflate(LayoutInflater inflater) {
        return new EntryViewHolder(inflater.inflate(R.layout.sheet_connect_messenger, null, false));
    }
}
