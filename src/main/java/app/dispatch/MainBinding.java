package app.dispatch;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import layouts.ContactsBinding;

/** Views of layout/sms_fragment_main (the SMS tab). */
public final class MainBinding {
    public final CoordinatorLayout root;
    public final ContactsBinding contentMain;
    public final ExtendedFloatingActionButton fab;

    public MainBinding(CoordinatorLayout root, ContactsBinding contentMain, ExtendedFloatingActionButton fab) {
        this.root = root;
        this.contentMain = contentMain;
        this.fab = fab;
    }
}
