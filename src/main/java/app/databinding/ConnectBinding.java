package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import net.quanotor.messages.R;

/** View holder of fragment_connect (the Connect tab). */
public final class ConnectBinding {
    public final ScrollView root;
    public final TextView statusText;
    public final CompoundButton activeSwitch;
    public final Button defaultSmsButton;
    public final LinearLayout simContainer;
    public final TextView maxRow;
    public final TextView waRow;
    public final CompoundButton logSwitch;
    public final TextView emptyView;
    public final ViewGroup logContainer;
    public final Button journalButton;
    public final Button profileButton;

    private ConnectBinding(View root) {
        this.root = (ScrollView) root;
        statusText = ViewBindings.findChildViewById(root, R.id.statusText);
        activeSwitch = ViewBindings.findChildViewById(root, R.id.activeSwitch);
        defaultSmsButton = ViewBindings.findChildViewById(root, R.id.defaultSmsButton);
        simContainer = ViewBindings.findChildViewById(root, R.id.simContainer);
        maxRow = ViewBindings.findChildViewById(root, R.id.maxRow);
        waRow = ViewBindings.findChildViewById(root, R.id.waRow);
        logSwitch = ViewBindings.findChildViewById(root, R.id.logSwitch);
        emptyView = ViewBindings.findChildViewById(root, R.id.emptyView);
        logContainer = ViewBindings.findChildViewById(root, R.id.logContainer);
        journalButton = ViewBindings.findChildViewById(root, R.id.journalButton);
        profileButton = ViewBindings.findChildViewById(root, R.id.profileButton);
    }

    public static ConnectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        return new ConnectBinding(inflater.inflate(R.layout.fragment_connect, parent, attach));
    }

    public ScrollView getRoot() {
        return root;
    }
}
