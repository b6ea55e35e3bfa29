/*
 * Shows the conversation list in a RecyclerView, fed by a ConversationsPresenter that sends items
 * through showItems and failures through showError. Both paths end in applyFilter, which narrows
 * the stored list by the search query, submits the result to the adapter and picks one of four
 * panels: error, empty, no-results or list. onViewCreated builds the presenter, adapter and
 * listeners, onResume and onHiddenChanged ask for reloads, and onDestroyView clears the binding
 * and detaches the presenter. Checks on the default SMS app and on the SMS, contacts and
 * phone-state permissions run at view creation and on resume. The outcome toggles the fab, a
 * warning card and the permission requests.
 */
package app.conversations;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import app.callfilter.ActionFunction;
import app.calls.Strings;
import app.common.PermissionHelper;
import app.common.ScrollToTop;
import layouts.ContactsBinding;
import app.dispatch.MainBinding;
import app.permission.SimUtils;
import app.tasks.ClickHandler;
import app.tasks.SettingsDialogClickListener;

import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import net.quanotor.messages.App;
import net.quanotor.messages.R;
import app.util.AppUtils;


public final class ConversationsFragment extends Fragment implements ConversationsView, ScrollToTop {
    /**
     * Null before onCreateView and after onDestroyView; showError, applyFilter and scrollToTop
     * check for that, while onResume and onViewCreated assume it is set.
     */
    public MainBinding binding;

    /**
     * Created only in onViewCreated, so every refresh call in the lifecycle methods depends on the
     * view having been created first.
     */
    public ConversationsPresenter presenter;

    /**
     * Starts empty, and a blank query counts as no filter, so applyFilter shows the whole list
     * until something is typed.
     */
    public String query = "";
    /**
     * The unfiltered list from the last showItems call; applyFilter always starts from it, so
     * clearing the query brings every item back.
     */
    public List conversations = CollectionsKt.emptyList();
    /**
     * Read by applyFilter to tell "nothing delivered yet" apart from "loaded but empty".
     */
    public boolean isLoaded;
    private boolean permissionsRequested;
    /**
     * Last problem passed to showError; a non-null value with an empty, unloaded list selects the
     * error panel.
     */
    public ConversationsProblem problem;
    public ConversationAdapter conversationAdapter;
    public SearchMenuProvider backCallback;

    /**
     * Started in onResume and stopped in onPause, so it is active only while the fragment is
     * resumed.
     */
    public final PermissionHelper permissionHelper = new PermissionHelper(new androidx.activity.e_2(4, this));
    public final ActivityResultLauncher permissionLauncher;

    public final ActivityResultLauncher phoneStateLauncher;

    /**
     * Registering both launchers in the constructor meets the Activity Result API rule that
     * registration happens before the fragment is created. The two callbacks differ only by the 0
     * or 1 selector passed with the fragment.
     */
    public ConversationsFragment() {
        ActivityResultContracts.StartActivityForResult permissionsContract = new ActivityResultContracts.StartActivityForResult();
        this.permissionLauncher = registerForActivityResult(permissionsContract, new ContactPickerCallback(this, 0));
        ActivityResultContracts.StartActivityForResult phoneStateContract = new ActivityResultContracts.StartActivityForResult();
        this.phoneStateLauncher = registerForActivityResult(phoneStateContract, new ContactPickerCallback(this, 1));
    }

    // Inflates the layout and builds the view binding.
    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.sms_fragment_main, viewGroup, false);
        // i starts as the content id and switches to the fab id only after content was found, so
        // the exception names the first required child that is missing.
        int i = R.id.content_main;
        View contentView = ViewBindings.findChildViewById(view, R.id.content_main);
        if (contentView != null) {
            ContactsBinding frameLayout = ContactsBinding.bind(contentView);
            ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(view, R.id.fab);
            if (extendedFloatingActionButton != null) {
                this.binding = new MainBinding((CoordinatorLayout) view, frameLayout, extendedFloatingActionButton);
                return (CoordinatorLayout) view;
            }
            i = R.id.fab;
        }
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // Drops the binding, detaches the presenter and cancels its running load.
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
        ConversationsPresenter conversationsPresenter = this.presenter;
        // The view is cleared first so a load that finishes during cancellation cannot call back
        // into a destroyed view; cancel is skipped when no load was ever started.
        conversationsPresenter.view = null;
        Job loadJob = conversationsPresenter.loadJob;
        if (loadJob != null) {
            loadJob.cancel(null);
        }
    }

    // Removes the menu provider while hidden and re-adds it (and reloads) when shown again.
    @Override
    public final void onHiddenChanged(boolean hidden) {
        androidx.fragment.app.FragmentActivity activity = getActivity();
        SearchMenuProvider callback = this.backCallback;
        if (activity != null && callback != null) {
            if (hidden) {
                activity.removeMenuProvider(callback);
            } else {
                activity.addMenuProvider(callback, getViewLifecycleOwner());
            }
        }
        // The binding check keeps refresh from running when there is no view to show the result
        // in.
        if (!hidden && this.binding != null) {
            this.presenter.refresh();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pairs with start in onResume.
        permissionHelper.stop(requireContext());
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 101, used for the SMS and contacts request, triggers a reload; results for the
        // phone-state request (1001) are ignored here.
        if (requestCode == 101) {
            this.presenter.refresh();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Context context = requireContext();
        SimUtils.log("TAG", "pkg_call=" + SimUtils.findDefaultDialerPackage(context));
        // When this app is not the default SMS app, the fab collapses and the warning card shows
        // (visibility 0 is VISIBLE, 8 is GONE). In that case no SMS or contacts permission is
        // requested.
        if (!SimUtils.isDefaultSmsApp(context)) {
            ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) this.binding.fab;
            fab.shrink();

            ((MaterialCardView) ((ContactsBinding) this.binding.contentMain).warningCard).setVisibility(0);
        } else {
            ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) this.binding.fab;
            fab.extend();

            ((MaterialCardView) ((ContactsBinding) this.binding.contentMain).warningCard).setVisibility(8);

            ArrayList missing = new ArrayList();
            // checkSelfPermission returns 0 for granted, so any other result marks the permission
            // as missing. For example, READ_SMS granted with READ_CONTACTS denied gives a
            // one-element request.
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_SMS") != 0) {
                missing.add("android.permission.READ_SMS");
            }
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != 0) {
                missing.add("android.permission.READ_CONTACTS");
            }
            // Asked once per fragment: the dialog pauses and resumes it, and a denial would
            // otherwise bring the dialog straight back.
            if (!missing.isEmpty()) {
                if (!this.permissionsRequested) {
                    this.permissionsRequested = true;
                    // The context is cast to Activity, so the host must be an Activity; code 101
                    // sends the result to the refresh in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions((Activity) context, (String[]) missing.toArray(new String[0]), 101);
                }
            }
        }
        // Runs on every resume in either branch, whether or not a permission request was just
        // made.
        this.presenter.refresh();
        permissionHelper.start(context);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The presenter gets the fragment both through its constructor and through its view field;
        // onDestroyView clears only the field.
        ConversationsPresenter conversationsPresenter = new ConversationsPresenter(this);
        this.presenter = conversationsPresenter;
        conversationsPresenter.view = this;
        Context context = requireContext();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        ((RecyclerView) ((ContactsBinding) this.binding.contentMain).recyclerView).setLayoutManager(linearLayoutManager);
        ConversationAdapter conversationAdapter = new ConversationAdapter(new SearchQueryListener(this), new ActionFunction(3, this));
        this.conversationAdapter = conversationAdapter;
        RecyclerView recyclerView = (RecyclerView) ((ContactsBinding) this.binding.contentMain).recyclerView;
        recyclerView.setAdapter(conversationAdapter);
        ((RecyclerView) ((ContactsBinding) this.binding.contentMain).recyclerView).addOnScrollListener(new InfiniteScrollListener(this, linearLayoutManager, 1));

        SearchMenuProvider searchMenuProvider = new SearchMenuProvider(0, this);
        this.backCallback = searchMenuProvider;
        // A fragment created hidden skips adding the menu provider here; onHiddenChanged adds it
        // once the fragment is shown.
        if (!isHidden()) {
            requireActivity().addMenuProvider(searchMenuProvider, getViewLifecycleOwner());
        }
        ((ExtendedFloatingActionButton) this.binding.fab).setOnClickListener(new SmsFragmentClickListener(this, 0));
        ((MaterialButton) ((ContactsBinding) this.binding.contentMain).retryButton).setOnClickListener(new SmsFragmentClickListener(this, 1));
        // Same default-SMS-app check as onResume; the early return skips every permission request
        // and the SIM logging.
        if (!SimUtils.isDefaultSmsApp(context)) {
            ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) this.binding.fab;
            fab.shrink();

            ((MaterialCardView) ((ContactsBinding) this.binding.contentMain).warningCard).setVisibility(0);
            return;
        }
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) this.binding.fab;
        fab.extend();

        ((MaterialCardView) ((ContactsBinding) this.binding.contentMain).warningCard).setVisibility(8);

        Context context1 = requireContext();
        ArrayList missing = new ArrayList();
        if (ContextCompat.checkSelfPermission(context1, "android.permission.READ_SMS") != 0) {
            missing.add("android.permission.READ_SMS");
        }
        if (ContextCompat.checkSelfPermission(context1, "android.permission.READ_CONTACTS") != 0) {
            missing.add("android.permission.READ_CONTACTS");
        }
        // Unlike onResume, this request does not consult or set permissionsRequested.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) requireContext(), (String[]) missing.toArray(new String[0]), 101);
        }

        // The phone-state request uses its own code 1001; SIM info is logged only when that
        // permission is already held at view creation.
        if (ContextCompat.checkSelfPermission(context1, "android.permission.READ_PHONE_STATE") != 0) {
            ActivityCompat.requestPermissions((Activity) context1, new String[]{"android.permission.READ_PHONE_STATE"}, 1001);
            return;
        }
        Context appContext = App.getContext();
        SimUtils.logSimInfo(appContext);

    }

    @Override
    public final void showItems(List list) {
        // The whole list is kept here; narrowing happens only in applyFilter.
        this.conversations = list;
        applyFilter();
    }

    @Override
    public final void scrollToTop() {
        MainBinding mainBinding = this.binding;
        // Returns quietly when called after onDestroyView.
        if (mainBinding == null || ((ContactsBinding) mainBinding.contentMain) == null) {
            return;
        }
        RecyclerView recyclerView = (RecyclerView) ((ContactsBinding) mainBinding.contentMain).recyclerView;
        if (recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Scrolls only when the adapter has items, since an empty list has no position 0.
            if ((adapter != null ? adapter.getItemCount() : 0) > 0) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    // Filters the conversations by the search query and switches between the list and the placeholder views.
    public final void applyFilter() {
        List filtered;
        if (StringsKt.isBlank(this.query)) {
            filtered = this.conversations;
        } else {
            List list = this.conversations;
            String str = this.query;
            // Name and query are lowercased with the same "ru" locale, so the name test ignores
            // case, but the number test matches the raw query against the raw number. For example,
            // "ann" matches the name "Anna", while "+7" must appear literally in the number. Each
            // item is cast to PhoneAccountItem, so the list must hold only that type.
            Locale locale = new Locale("ru");
            String lowerQuery = str.toLowerCase(locale);
            Iterable iterable = (Iterable) list;
            filtered = new ArrayList();
            for (Object obj : iterable) {
                PhoneAccountItem pa = (PhoneAccountItem) obj;
                String lowerLabel = pa.name.toLowerCase(new Locale("ru"));
                if (StringsKt.contains(lowerLabel, lowerQuery, false) || StringsKt.contains((CharSequence) pa.number, (CharSequence) str, false)) {
                    filtered.add(obj);
                }
            }
        }
        MainBinding mainBinding = this.binding;
        RecyclerView recyclerView = null;
        if (mainBinding != null) {
            recyclerView = (RecyclerView) ((ContactsBinding) mainBinding.contentMain).recyclerView;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView != null ? ((RecyclerView) recyclerView).getLayoutManager() : null;
        androidx.recyclerview.widget.LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;

        boolean atTop = false;
        if (linearLayoutManager != null) {
            // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully visible, so
            // an empty list and a list scrolled to its first item both count as at the top.
            int h = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            if (h <= 0) {
                atTop = true;
            }
        }

        ConversationAdapter adapter = this.conversationAdapter;
        // The flag is captured before the new list is submitted and travels with the runnable;
        // recyclerView is null here when the binding is gone.
        ScrollToTopRunnable runnable = new ScrollToTopRunnable(recyclerView, atTop);
        adapter.submitList(filtered, runnable);

        // size is the unfiltered count and size2 the filtered count; the panel rules below need
        // both.
        int size = this.conversations.size();
        int size2 = filtered.size();
        MainBinding mainBinding2 = this.binding;
        // The adapter has already received the list, so without a view only the panel switching is
        // skipped.
        if (mainBinding2 == null) {
            return;
        }

        ContactsBinding defaultHint = (ContactsBinding) mainBinding2.contentMain;
        LinearLayout emptyLayout = (LinearLayout) defaultHint.emptyLayout;
        TextView emptyText = (TextView) defaultHint.emptyText;
        LinearLayout noPermissionLayout = (LinearLayout) defaultHint.noPermissionLayout;
        RecyclerView contactsList = (RecyclerView) defaultHint.recyclerView;

        // Example: 3 loaded conversations and a query "xyz" that matches none give size 3 and
        // size2 0, so noResults holds. With no conversations and isLoaded false, problem decides
        // between the error and empty panels.
        boolean noResults = this.isLoaded && !StringsKt.isBlank(this.query) && size2 == 0 && size > 0;
        boolean isError = size == 0 && !this.isLoaded && this.problem != null;
        boolean isEmpty = size == 0 && !this.isLoaded;

        // Order matters: isError is tested before isEmpty because isEmpty also holds whenever
        // isError does. A loaded but empty list falls through to the last branch and shows the
        // empty RecyclerView.
        if (isError) {
            noPermissionLayout.setVisibility(0);
            emptyLayout.setVisibility(8);
            emptyText.setVisibility(8);
            contactsList.setVisibility(8);
        } else if (isEmpty) {
            noPermissionLayout.setVisibility(8);
            emptyLayout.setVisibility(0);
            emptyText.setVisibility(8);
            contactsList.setVisibility(8);
        } else if (noResults) {
            noPermissionLayout.setVisibility(8);
            emptyLayout.setVisibility(8);
            emptyText.setVisibility(0);
            contactsList.setVisibility(8);
        } else {
            noPermissionLayout.setVisibility(8);
            emptyLayout.setVisibility(8);
            emptyText.setVisibility(8);
            contactsList.setVisibility(0);
        }
    }

    @Override
    public final void showLoading() {
        // A loading request is turned into a reload through the presenter rather than a spinner.
        this.presenter.refresh();
    }

    // Asks for a phone number to start a new conversation with.
    public final void showNewPhoneDialog() {
        Context context = requireContext();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        String title = Strings.getString("new_phone", R.string.new_phone);
        builder.setTitle(title);
        EditText editText = new EditText(context);
        // Input type 3 is the phone input class, so the keyboard offers digits for the number.
        editText.setInputType(3);
        builder.setView(editText);

        String createText = Strings.getString("create", R.string.create);
        SettingsDialogClickListener listener = new SettingsDialogClickListener(editText, context, this, 1);
        builder.setPositiveButton(createText, listener);
        String cancelText = Strings.getString("cancel", R.string.cancel);
        DialogCancelListener cancelListener = new DialogCancelListener(1);
        builder.setNegativeButton(cancelText, cancelListener);
        builder.show();
    }

    @Override
    public final void showError(ConversationsProblem smsProblem, String details) {
        MainBinding mainBinding = this.binding;
        if (mainBinding == null) {
            return;
        }
        // Stored before the null check, so passing null clears an earlier problem and applyFilter
        // then leaves the error panel.
        this.problem = smsProblem;
        if (smsProblem != null) {
            ContactsBinding defaultHint = (ContactsBinding) mainBinding.contentMain;
            TextView defaultText = (TextView) defaultHint.bodyText;
            TextView errorTitle = (TextView) defaultHint.titleText;
            TextView errorBody = (TextView) defaultHint.detailsText;
            MaterialButton addButton = (MaterialButton) defaultHint.actionButton;

            // Ordinal 0 is handled as the missing-permission case. Every other constant gets the
            // provider text, the visible details line and the copy button.
            int i = smsProblem.ordinal();
            if (i == 0) {
                errorTitle.setText(Strings.getString("sms_problem_no_permission_title", R.string.sms_problem_no_permission_title));
                defaultText.setText(Strings.getString("sms_problem_no_permission_body", R.string.sms_problem_no_permission_body));
                errorBody.setVisibility(8);
                // The value is a rationale flag, not a grant result: true after a denial that may
                // still be asked again. It picks the grant or the settings wording and is passed
                // to the click listener in both branches.
                boolean granted = shouldShowRequestPermissionRationale("android.permission.READ_SMS");
                if (granted) {
                    addButton.setText(Strings.getString("sms_problem_grant", R.string.sms_problem_grant));
                    addButton.setOnClickListener(new PermissionClickListener(granted, this));
                } else {
                    addButton.setText(Strings.getString("sms_problem_open_settings", R.string.sms_problem_open_settings));
                    addButton.setOnClickListener(new PermissionClickListener(granted, this));
                }
            } else {
                errorTitle.setText(Strings.getString("sms_problem_provider_title", R.string.sms_problem_provider_title));
                defaultText.setText(Strings.getString("sms_problem_provider_body", R.string.sms_problem_provider_body));
                errorBody.setVisibility(0);
                errorBody.setText(details);
                addButton.setText(Strings.getString("sms_problem_copy", R.string.sms_problem_copy));
                // details fills errorBody and is also handed to the click handler with selector 5.
                addButton.setOnClickListener(new ClickHandler(this, 5, details));
            }
        }
        // Runs even for a null problem so the panels are recomputed from the new state.
        applyFilter();
    }

}
