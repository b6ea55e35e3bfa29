/*
 * Collects selected items from a list and launches an import job with them. onCreate binds the
 * layout by hand, wires the toolbar, hands the selectedKeys set to a CallFilterPickAdapter and
 * launches a CoroutineTask in the lifecycle scope. The options menu reads that same set: the done
 * item is enabled only while the set holds keys, and its title shows how many. Pressing done
 * gathers the adapter's current items whose key is in the set and passes them to a
 * CallFilterImportJob launched in the same scope.
 */
package net.quanotor.messages.callfilter;

import androidx.viewbinding.ViewBindings;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import androidx.lifecycle.LifecycleOwnerKt;

import app.callfilter.ActionClickListener;
import app.callfilter.ActionFunction;
import app.callfilter.CallFilterPickAdapter;
import app.callfilter.CallFilterImportJob;
import app.callfilter.PickItem;
import app.calls.LocalizedMenuInflater;
import app.calls.Strings;
import app.tasks.CoroutineTask;
import app.tasks.MultiCallback;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import databinding.ActivityCallFilterPickBinding;

import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;


import net.quanotor.messages.R;
import java.util.WeakHashMap;


public final class CallFilterPickActivity extends AppCompatActivity {
    public static final int STABILITY = 0;
    /**
     * Read from the intent extra "list" in onCreate; it is 1 when the extra is absent, the same as
     * the constructor default.
     */
    public int listType;
    public ActivityCallFilterPickBinding binding;
    public CallFilterPickAdapter adapter;
    /**
     * Insertion-ordered keys of the chosen items; this set object is passed to the adapter and is
     * read by both menu callbacks.
     */
    public final LinkedHashSet selectedKeys;
    public static final int DEFAULT_REQUEST;

    public CallFilterPickActivity() {
        this.listType = 1;
        this.selectedKeys = new LinkedHashSet();
    }

    @Override
    public final MenuInflater getMenuInflater() {
        // Each call wraps the platform inflater in a new LocalizedMenuInflater, and
        // onCreateOptionsMenu inflates through it.
        return new LocalizedMenuInflater(this, super.getMenuInflater());
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        EdgeToEdge.enable(this);

        super.onCreate(bundle);

        final View view = this.getLayoutInflater().inflate(R.layout.activity_call_filter_pick, null, false);
        // missingId is set to each ID just before that view is looked up, so if a lookup returns
        // null the exception names the first absent view.
        int missingId = R.id.emptyText;
        final TextView emptyText = (TextView) ViewBindings.findChildViewById(view, R.id.emptyText);
        if (emptyText != null) {
            missingId = R.id.pickRecycler;
            final RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(view, R.id.pickRecycler);
            if (recycler != null) {
                missingId = R.id.progressBar;
                final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
                if (progressBar != null) {
                    // The layout's root is cast straight to LinearLayout; any other root type
                    // fails here with a ClassCastException.
                    final LinearLayout rootLayout = (LinearLayout) view;
                    missingId = R.id.toolbar;
                    final MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                    if (toolbar != null) {
                        this.binding = new ActivityCallFilterPickBinding(emptyText, recycler, progressBar, rootLayout, toolbar);
                        this.setContentView(rootLayout);

                        final LinearLayout root = (LinearLayout) this.binding.root;
                        final MultiCallback insetsListener = new MultiCallback(8);
                        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
                        this.listType = this.getIntent().getIntExtra("list", 1);

                        this.setSupportActionBar((MaterialToolbar) this.binding.toolbar);

                        ((MaterialToolbar) this.binding.toolbar)
                                .setNavigationOnClickListener(new ActionClickListener(0, this));
                        this.adapter = new CallFilterPickAdapter(this.selectedKeys, new ActionFunction(0, this));

                        ((RecyclerView) this.binding.pickRecycler)
                                .setLayoutManager(new LinearLayoutManager(this));

                        final RecyclerView pickRecycler = (RecyclerView) this.binding.pickRecycler;
                        final CallFilterPickAdapter adapter = this.adapter;

                        pickRecycler.setAdapter(adapter);
                        // Launched only after the adapter is attached; lifecycleScope cancels the
                        // coroutine when the activity is destroyed.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(this, null, 2));
                        return;
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null; getResourceName turns missingId
        // into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_call_filter_pick, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem menuItem) {
        // Any item other than done goes to the default handling.
        if (menuItem.getItemId() != R.id.action_pick_done) {
            return super.onOptionsItemSelected(menuItem);
        }
        final CallFilterPickAdapter adapter = this.adapter;

        final List currentList = adapter.getCurrentList();

        final Iterable iterable = (Iterable) currentList;
        final ArrayList destination = new ArrayList();
        // Items are kept in the adapter's list order, not the order in which keys were selected.
        // Selected keys with no item in the current list are dropped, and if nothing matches, an
        // empty list is still passed on.
        for (final Object next : iterable) {
            if (this.selectedKeys.contains(((PickItem) next).key)) {
                destination.add(next);
            }
        }

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CallFilterImportJob(destination, this));
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.action_pick_done);
        // isEmpty() ^ true equals !isEmpty(), so the item is disabled while nothing is selected.
        item.setEnabled(this.selectedKeys.isEmpty() ^ true);
        String s = Strings.getString("call_filter_pick_add", R.string.call_filter_pick_add);
        final LinkedHashSet selectedKeys = this.selectedKeys;
        if (!selectedKeys.isEmpty())
            s = s + " (" + selectedKeys.size() + ")";
        item.setTitle(s);
        return super.onPrepareOptionsMenu(menu);
    }

    static {
        DEFAULT_REQUEST = 0;
    }
}
