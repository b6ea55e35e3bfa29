/*
 * Holds the twenty-five views of the call-filter screen as final fields, filled once by the
 * constructor from references the screen has already looked up. Nothing is checked for null, and
 * arguments are stored purely by position. Several parameters share a type: seven TextViews, five
 * LinearLayouts, three radio buttons and three switches. A swapped pair therefore compiles and
 * only shows up as text or state landing in the wrong view.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.radiobutton.MaterialRadioButton;

/** Views of activity_call_filter (bound by CallFilterActivity.onCreate). */
public final class CallFilterBinding {
    public final FloatingActionButton addFab;
    public final LinearLayout bannerDialer;
    public final MaterialButton bannerDialerAction;
    public final LinearLayout bannerRole;
    public final MaterialButton bannerRoleAction;
    public final TextView contactsCount;
    public final TextView emptyText;
    public final TextView listTitle;
    public final TextView manualCount;
    /**
     * radioOff, radioWhite and radioBlack are distinct from rowOff, rowWhite and rowBlack, so a
     * handler on a row and the checked state of its radio act on different view objects.
     */
    public final MaterialRadioButton radioBlack;
    public final MaterialRadioButton radioOff;
    public final MaterialRadioButton radioWhite;
    public final CoordinatorLayout root;
    public final LinearLayout rowBlack;
    public final LinearLayout rowOff;
    public final LinearLayout rowWhite;
    public final RecyclerView rulesRecycler;
    public final MaterialCardView sourcesCard;
    public final TextView sourcesTitle;
    public final TextView statusText;
    public final MaterialSwitch switchContacts;
    public final MaterialSwitch switchHidden;
    public final MaterialSwitch switchManual;
    public final MaterialToolbar toolbar;
    public final TextView warnNoSources;

    /**
     * Parameters follow the fields' alphabetical order, with root in the middle rather than first.
     * A view inserted anywhere in this list shifts every later argument at each call site, and
     * because many neighbours share a type, the compiler will not flag the shift.
     */
    public CallFilterBinding(FloatingActionButton addFab, LinearLayout bannerDialer, MaterialButton bannerDialerAction,
            LinearLayout bannerRole, MaterialButton bannerRoleAction, TextView contactsCount, TextView emptyText,
            TextView listTitle, TextView manualCount, MaterialRadioButton radioBlack, MaterialRadioButton radioOff,
            MaterialRadioButton radioWhite, CoordinatorLayout root, LinearLayout rowBlack, LinearLayout rowOff,
            LinearLayout rowWhite, RecyclerView rulesRecycler, MaterialCardView sourcesCard, TextView sourcesTitle,
            TextView statusText, MaterialSwitch switchContacts, MaterialSwitch switchHidden, MaterialSwitch switchManual,
            MaterialToolbar toolbar, TextView warnNoSources) {
        this.addFab = addFab;
        this.bannerDialer = bannerDialer;
        this.bannerDialerAction = bannerDialerAction;
        this.bannerRole = bannerRole;
        this.bannerRoleAction = bannerRoleAction;
        this.contactsCount = contactsCount;
        this.emptyText = emptyText;
        this.listTitle = listTitle;
        this.manualCount = manualCount;
        this.radioBlack = radioBlack;
        this.radioOff = radioOff;
        this.radioWhite = radioWhite;
        this.root = root;
        this.rowBlack = rowBlack;
        this.rowOff = rowOff;
        this.rowWhite = rowWhite;
        this.rulesRecycler = rulesRecycler;
        this.sourcesCard = sourcesCard;
        this.sourcesTitle = sourcesTitle;
        this.statusText = statusText;
        this.switchContacts = switchContacts;
        this.switchHidden = switchHidden;
        this.switchManual = switchManual;
        this.toolbar = toolbar;
        this.warnNoSources = warnNoSources;
    }
}
