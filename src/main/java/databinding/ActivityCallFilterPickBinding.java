/*
 * Holds the views of the call-filter pick screen as final fields, so the screen reaches them
 * without id lookups. The constructor stores what it is given and checks nothing, so a null
 * argument stays null; its parameters follow the fields in alphabetical order.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

/** Views of activity_call_filter_pick (bound by CallFilterPickActivity.onCreate). */
public final class ActivityCallFilterPickBinding {
    public final TextView emptyText;
    public final RecyclerView pickRecycler;
    public final ProgressBar progressBar;
    public final LinearLayout root;
    public final MaterialToolbar toolbar;

    public ActivityCallFilterPickBinding(TextView emptyText, RecyclerView pickRecycler, ProgressBar progressBar,
            LinearLayout root, MaterialToolbar toolbar) {
        this.emptyText = emptyText;
        this.pickRecycler = pickRecycler;
        this.progressBar = progressBar;
        this.root = root;
        this.toolbar = toolbar;
    }
}
