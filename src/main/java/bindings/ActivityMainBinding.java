package bindings;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import layouts.ContactsBinding;

/** Views of layout/sms_activity_main (SMSMainActivity). */
public final class ActivityMainBinding {
    public final CoordinatorLayout root;
    public final ContactsBinding content;
    public final ExtendedFloatingActionButton fab;
    public final MaterialToolbar toolbar;

    public ActivityMainBinding(CoordinatorLayout root, ContactsBinding content, ExtendedFloatingActionButton fab,
            MaterialToolbar toolbar) {
        this.root = root;
        this.content = content;
        this.fab = fab;
        this.toolbar = toolbar;
    }
}
