/*
 * Shows the device call log as a paged, searchable list and manages its loading, filtering and
 * empty states. queryCallLog reads one page of call log rows through the content resolver and
 * resolves each caller's display name, SIM subscription and block reason into CallLogItem values.
 * loadCallLog and ensureLoaded start page loads through launchPage, either resetting or reusing
 * the calls, offset and loading state. submitFilteredList narrows calls by searchQuery via
 * filterCalls and hands the built rows to the adapter, while updateEmptyState picks which of the
 * list, the empty view or the search-empty view is visible. Loading requires READ_CALL_LOG, and
 * the call log observer is registered in onResume and unregistered in onPause.
 */
package app.calllog.history;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.callfilter.ActionFunction;
import app.calls.CnapCache;
import app.calls.ContactInfo;
import app.calls.ContactLookup;
import app.chat.ActionLambda;
import app.chat.ChangeObserver;
import app.conversations.InfiniteScrollListener;
import app.conversations.SearchMenuProvider;
import app.common.ScrollToTop;
import app.permission.SimUtils;
import app.sections.CallListBuilder;
import app.ui.CallUtils;

import callfilter.CallerIdLookup;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;

import net.quanotor.messages.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements ScrollToTop so a host can jump the list back to its first row.
 */
public final class CallHistoryFragment extends Fragment implements ScrollToTop {
    private static final String PERMISSION_READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    /**
     * Request code matched in onRequestPermissionsResult, where a grant triggers a full reload
     * through loadCallLog.
     */
    private static final int REQUEST_READ_CALL_LOG = 101;
    /**
     * Must equal the code passed to startActivityForResult for the dialer role request, since
     * onActivityResult reports results only for this value.
     */
    private static final int REQUEST_DEFAULT_DIALER = 2;

    /**
     * Holds the root CoordinatorLayout while the view exists and is cleared in onDestroyView;
     * onHiddenChanged reads non-null as meaning the view is alive before it loads.
     */
    public Object binding;
    public CallHistoryAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Scope on the main dispatcher with its own Job, so work launched in it runs on the UI thread
     * and can be cancelled as a group.
     */
    public final CoroutineScope scope = CoroutineScopeKt.CoroutineScope(
            Dispatchers.getMain().plus(
                    JobKt.Job(null)
            )
    );

    public SearchMenuProvider backCallback;

    /**
     * Unfiltered rows loaded so far; search filtering reads from this list and never replaces it.
     */
    public final ArrayList<CallLogItem> calls = new ArrayList<>();
    /**
     * True while a page load is in flight; ensureLoaded skips launching another page while it is
     * set.
     */
    public boolean loading;
    /**
     * Reset to 0 by loadCallLog; ensureLoaded treats 0, like an empty list, as needing a full
     * reload rather than a further page.
     */
    public int offset;
    /**
     * Set again by every full reload in loadCallLog.
     */
    public boolean reloadPending = true;
    public boolean searchActive;
    /**
     * Starts empty, which isBlank treats as no filter, so submitFilteredList shows every loaded
     * call until a query is entered.
     */
    public String searchQuery = "";

    public final ChangeObserver callLogObserver;

    public CallHistoryFragment() {
        super();
        Handler handler = new Handler(Looper.getMainLooper());
        // The observer gets a main-looper handler, so its change callbacks are delivered on the UI
        // thread, where the list state is read and written.
        callLogObserver = new ChangeObserver(this, handler, 5);
    }

    // ═══ Lifecycle ═══

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager attaches the returned view
        // itself.
        View root = inflater.inflate(
                net.quanotor.messages.R.layout.fragment_call_history,
                container, false
        );
        // Every view the screen relies on must be present in the layout
        int missingId = net.quanotor.messages.R.id.callHistoryRecyclerView;
        // Each nested check moves missingId forward before testing it, so on failure missingId
        // names the first absent view; for example, if only the FAB is missing, the exception
        // names the fab ID.
        if (ViewBindings.findChildViewById(root, net.quanotor.messages.R.id.callHistoryRecyclerView) != null) {
            missingId = net.quanotor.messages.R.id.emptyState;
            if (ViewBindings.findChildViewById(root, net.quanotor.messages.R.id.emptyState) != null) {
                missingId = net.quanotor.messages.R.id.emptyStateOpenDialer;
                if (ViewBindings.findChildViewById(root, net.quanotor.messages.R.id.emptyStateOpenDialer) != null) {
                    missingId = net.quanotor.messages.R.id.fab;
                    if (ViewBindings.findChildViewById(root, net.quanotor.messages.R.id.fab) != null) {
                        missingId = net.quanotor.messages.R.id.searchEmptyState;
                        if (ViewBindings.findChildViewById(root, net.quanotor.messages.R.id.searchEmptyState) != null) {
                            // The layout root must be a CoordinatorLayout; any other root type
                            // fails this cast with a ClassCastException.
                            CoordinatorLayout cl = (CoordinatorLayout) root;
                            Object binding = cl;
                            this.binding = binding;
                            return cl;
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // RecyclerView setup
        recyclerView = view.findViewById(net.quanotor.messages.R.id.callHistoryRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());

        recyclerView.setLayoutManager(layoutManager);

        adapter = new CallHistoryAdapter(
                new ActionFunction(9, this),
                new ActionLambda(4, this)
        );

        recyclerView.setAdapter(adapter);

        // Loads further pages while scrolling
        recyclerView.addOnScrollListener(
                new InfiniteScrollListener(this, layoutManager, 2)
        );

        // Search menu
        SearchMenuProvider backCallback = new SearchMenuProvider(2, this);
        // Kept so onHiddenChanged can remove and re-add the same provider instance as the fragment
        // is hidden and shown.
        this.backCallback = backCallback;

        // Registered only while visible and tied to the view lifecycle, so the provider is dropped
        // automatically when the view is destroyed.
        if (!isHidden()) {
            requireActivity().addMenuProvider(backCallback, getViewLifecycleOwner());
        }

        // Call log access is requested only when the CRM app is installed
        Context appContext = App.getContext();
        boolean isDeskClient;
        // getPackageInfo throws NameNotFoundException when the package is absent, and that
        // exception is how presence is detected.
        try {
            appContext.getPackageManager().getPackageInfo("net.quanotor.crm", 0);
            isDeskClient = true;
        } catch (PackageManager.NameNotFoundException e) {
            isDeskClient = false;
        }

        if (isDeskClient) {
            // The outcome arrives in onRequestPermissionsResult, which loads the log on a grant or
            // shows a denial message.
            if (!hasCallLogPermission()) {
                requestPermissions(
                        new String[]{
                                PERMISSION_READ_CALL_LOG
                        },
                        REQUEST_READ_CALL_LOG
                );
            }
        }

        // FAB listeners
        final ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) view.findViewById(net.quanotor.messages.R.id.fab);
        // The FAB and the empty-state button both open the dialer through DialerLauncher,
        // differing only in the value passed with it.
        fab.setOnClickListener(new DialerLauncher(this, 0));

        final View emptyOpenDialer = view.findViewById(net.quanotor.messages.R.id.emptyStateOpenDialer);
        if (emptyOpenDialer != null) {
            emptyOpenDialer.setOnClickListener(new DialerLauncher(this, 1));
        }

        // Default dialer check
        Context context = getContext();
        // The app counts as default dialer when TelecomManager's default dialer package equals
        // this app's package name; with no context it is treated as not default.
        boolean isDefaultDialer = false;
        if (context != null) {
            Object service = context.getSystemService(android.telecom.TelecomManager.class);
            android.telecom.TelecomManager tm = (android.telecom.TelecomManager) service;
            String ourPkg = context.getPackageName();
            String defaultPkg = tm.getDefaultDialerPackage();
            isDefaultDialer = Intrinsics.areEqual(ourPkg, defaultPkg);
        }
        // Runs on every view creation, so the user is prompted again each time the view is rebuilt
        // while the app is not the default dialer.
        if (!isDefaultDialer) {
            Context activity = getActivity();
            if (activity != null) {
                // From API 29 the dialer role is requested through RoleManager, whose answer comes
                // back to onActivityResult with REQUEST_DEFAULT_DIALER; older versions send the
                // change-default-dialer intent with startActivity, which returns no result.
                if (Build.VERSION.SDK_INT >= 29) {
                    Object roleService = activity.getSystemService(android.app.role.RoleManager.class);
                    android.app.role.RoleManager roleManager = (android.app.role.RoleManager) roleService;
                    Intent intent = roleManager.createRequestRoleIntent(android.app.role.RoleManager.ROLE_DIALER);
                    startActivityForResult(intent, 2);
                } else {
                    Intent intent = new Intent("android.telecom.action.CHANGE_DEFAULT_DIALER")
                            .putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME",
                                    activity.getPackageName());
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Without the permission this returns before registering the observer, so no change
        // notifications arrive until a later resume after a grant.
        if (!hasCallLogPermission()) {
            return;
        }
        ensureLoaded();
        // Any failure while registering is caught and discarded, leaving the list shown without
        // live updates.
        try {
            Context context = requireContext();
            ContentResolver cr = context.getContentResolver();
            cr.registerContentObserver(
                    CallLog.Calls.CONTENT_URI, true, callLogObserver
            );
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregistering is attempted even when onResume skipped registration; any exception is
        // swallowed so pausing always completes.
        try {
            Context context = requireContext();
            ContentResolver cr = context.getContentResolver();
            cr.unregisterContentObserver(callLogObserver);
        } catch (Throwable th) {
            ResultKt.createFailure(th);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so onHiddenChanged stops loading once the view is gone.
        binding = null;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Swapping the menu provider on hide and show keeps a hidden fragment from contributing
        // its search menu.
        androidx.fragment.app.FragmentActivity dispatcher = getActivity();
        SearchMenuProvider cb = backCallback;
        if (dispatcher != null && cb != null) {
            if (hidden) {
                dispatcher.removeMenuProvider(cb);
            } else {
                dispatcher.addMenuProvider(cb, getViewLifecycleOwner());
            }
        }
        // Loading on show needs both a live view and the permission; ensureLoaded then decides
        // between a full reload and the next page.
        if (!hidden && binding != null) {
            if (hasCallLogPermission()) {
                ensureLoaded();
            }
        }
    }

    // ═══ Scroll ═══

    @Override
    public final void scrollToTop() {
        RecyclerView rv = recyclerView;
        if (rv != null) {
            RecyclerView.Adapter adapter = rv.getAdapter();
            int count = adapter != null ? adapter.getItemCount() : 0;
            // An empty list is left alone, since position 0 would not exist.
            if (count > 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    // ═══ Permission ═══

    public final boolean hasCallLogPermission() {
        // A result of 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(requireContext(), PERMISSION_READ_CALL_LOG) == 0;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_CALL_LOG) {
            // An empty grantResults array, which occurs when the request is interrupted, is
            // handled here like a denial.
            if (grantResults.length != 0 && grantResults[0] == 0) {
                loadCallLog();
            } else {
                CallUtils.showMessage(
                        "permission_read_call_log_denied",
                        net.quanotor.messages.R.string.permission_read_call_log_denied,
                        getContext(), 0
                );
            }
            return;
        }
        // Request code 102 only reports a denial of the write-call-log permission; a grant needs
        // no follow-up here.
        if (requestCode == 102) {
            if (grantResults.length != 0) {
                if (grantResults[0] == 0) {
                    return;
                }
            }
            CallUtils.showMessage(
                    "permission_write_call_log_denied",
                    net.quanotor.messages.R.string.permission_write_call_log_denied,
                    getContext(), 0
            );
            return;
        }
    }

    // ═══ Loading ═══

    public final void loadCallLog() {
        // Returns without changes when the fragment has no context or the permission is missing.
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, PERMISSION_READ_CALL_LOG) != 0) {
            return;
        }
        // Rows are cleared and offset reset before launching, so the launched load starts from
        // offset 0 with an empty list.
        calls.clear();
        offset = 0;
        reloadPending = true;
        loading = true;
        PageLoadLambdaKt.launchPage(this, context, 1);
    }

    public final void ensureLoaded() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, PERMISSION_READ_CALL_LOG) != 0) {
            return;
        }
        // An empty list or an offset of 0 means a full reload; otherwise, with rows present and no
        // load running, one further page is launched.
        if (calls.isEmpty() || offset == 0) {
            loadCallLog();
            return;
        }
        if (!loading) {
            // loading is set before launching, so a second call arriving before the page finishes
            // does not start a duplicate load.
            loading = true;
            PageLoadLambdaKt.launchPage(this, context, 3);
        }
    }

    public final void submitFilteredList(Context context) {
        ArrayList items;
        String query = searchQuery;
        // A blank query, including one of only whitespace, shows every loaded call; otherwise only
        // rows matched by filterCalls are passed on.
        boolean isBlank = StringsKt.isBlank(query);
        if (isBlank) {
            items = calls;
        } else {
            String q = searchQuery;
            ArrayList filtered = filterCalls(q, calls);
            items = filtered;
        }

        // Two mapper instances are handed to CallListBuilder.build, which combines them with the
        // items into the row list the adapter shows.
        CallHistoryMapper header = new CallHistoryMapper(0);
        CallHistoryMapper call = new CallHistoryMapper(1);

        List rows = CallListBuilder.build(
                context, items, header, call
        );
        CallHistoryAdapter adapter = this.adapter;
        // Rows go through the adapter's differ, which compares them with the current rows to
        // update the list.
        adapter.differ.submitList(rows);
    }

    public final void updateEmptyState() {
        View root = getView();
        View emptyView = root != null ? root.findViewById(net.quanotor.messages.R.id.emptyState) : null;
        View root2 = getView();
        View searchEmptyView = root2 != null ? root2.findViewById(net.quanotor.messages.R.id.searchEmptyState) : null;

        ArrayList items = calls;
        boolean isEmpty = items.isEmpty();

        int showSearchEmpty;
        // showSearchEmpty becomes 1 only when search is active, the query is non-blank, at least
        // one call is loaded and none matches; for example, 10 loaded calls and a query matching
        // none give 1, while an empty call log gives 0 because the plain empty state wins.
        if (searchActive) {
            boolean hasQuery = StringsKt.isBlank(searchQuery) ? false : true;
            if (hasQuery) {
                ArrayList filtered = filterCalls(searchQuery, calls);
                if (filtered.isEmpty()) {
                    showSearchEmpty = isEmpty ? 0 : 1;
                } else {
                    showSearchEmpty = 0;
                }
            } else {
                showSearchEmpty = 0;
            }
        } else {
            showSearchEmpty = 0;
        }

        // Visibility 0 is View.VISIBLE and 8 is View.GONE; in each branch exactly one of the empty
        // view, the search-empty view and the list is left visible.
        if (isEmpty) {
            if (emptyView != null) {
                emptyView.setVisibility(0);
            }
            if (searchEmptyView != null) {
                searchEmptyView.setVisibility(8);
            }
            RecyclerView rv = recyclerView;
            rv.setVisibility(8);
            return;
        }

        if (showSearchEmpty != 0) {
            if (emptyView != null) {
                emptyView.setVisibility(8);
            }
            if (searchEmptyView != null) {
                searchEmptyView.setVisibility(0);
            }
            RecyclerView rv = recyclerView;
            rv.setVisibility(8);
            return;
        }

        if (emptyView != null) {
            emptyView.setVisibility(8);
        }
        if (searchEmptyView != null) {
            searchEmptyView.setVisibility(8);
        }
        RecyclerView rv = recyclerView;
        rv.setVisibility(0);
    }

    // ═══ Activity Result ═══

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the dialer role request uses this code, so only API 29 and later prompts arrive
        // here; -1 is Activity.RESULT_OK, and any other result, cancel included, reports that the
        // default dialer was not set.
        if (requestCode == REQUEST_DEFAULT_DIALER) {
            if (resultCode == -1) {
                CallUtils.showMessage(
                        "default_dialer_set",
                        net.quanotor.messages.R.string.default_dialer_set,
                        getContext(), 0
                );
            } else {
                CallUtils.showMessage(
                        "default_dialer_not_set",
                        net.quanotor.messages.R.string.default_dialer_not_set,
                        getContext(), 0
                );
            }
        }
    }

    // ═══ Static helpers ═══

    public static final ArrayList queryCallLog(CallHistoryFragment fragment, Context context, int limit, int offset) {
        // Returns one page of rows, newest first: limit and offset travel as URI query parameters
        // and the sort order is date DESC. The three block and call-screening columns are added to
        // the projection only from API 29, matching the index lookups below.
        ArrayList projection = CollectionsKt.arrayListOf(new String[]{"_id", "number", "type", "date", "duration", "name",
                "subscription_id"});
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 29) {
            projection.add("block_reason");
            projection.add("call_screening_component_name");
            projection.add("call_screening_app_name");
        }
        String[] columns = (String[]) projection.toArray(new String[0]);
        Uri uri = CallLog.Calls.CONTENT_URI.buildUpon().appendQueryParameter("limit", String.valueOf(limit))
                .appendQueryParameter("offset", String.valueOf(offset)).build();
        ArrayList result = new ArrayList<>();
        // The provider may return a null cursor, and the method then returns the empty list.
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, "date DESC");
        if (cursor != null) {
            try {
                // An index of -1 marks an absent column, and the matching field then falls back to
                // 0, an empty number or null.
                int idIndex = cursor.getColumnIndex("_id");
                int numberIndex = cursor.getColumnIndex("number");
                int typeIndex = cursor.getColumnIndex("type");
                int dateIndex = cursor.getColumnIndex("date");
                int durationIndex = cursor.getColumnIndex("duration");
                int nameIndex = cursor.getColumnIndex("name");
                int subIdIndex = cursor.getColumnIndex("subscription_id");
                int blockReasonIndex;
                if (sdk >= 29) {
                    blockReasonIndex = cursor.getColumnIndex("block_reason");
                } else {
                    blockReasonIndex = -1;
                }
                int screeningComponentIndex;
                if (sdk >= 29) {
                    screeningComponentIndex = cursor.getColumnIndex("call_screening_component_name");
                } else {
                    screeningComponentIndex = -1;
                }
                int screeningAppIndex;
                if (sdk >= 29) {
                    screeningAppIndex = cursor.getColumnIndex("call_screening_app_name");
                } else {
                    screeningAppIndex = -1;
                }
                // Loaded once, on the first blocked call
                List blockList = null;
                while (cursor.moveToNext()) {
                    long duration = 0L;
                    long id = idIndex != -1 ? cursor.getLong(idIndex) : 0L;
                    String number;
                    if (numberIndex == -1 || (number = cursor.getString(numberIndex)) == null) {
                        number = "";
                    }
                    int type;
                    if (typeIndex != -1) {
                        type = cursor.getInt(typeIndex);
                    } else {
                        type = 0;
                    }
                    long date = dateIndex != -1 ? cursor.getLong(dateIndex) : 0L;
                    if (durationIndex != -1) {
                        duration = cursor.getLong(durationIndex);
                    }
                    String cachedName;
                    if (nameIndex != -1 && !cursor.isNull(nameIndex)) {
                        cachedName = cursor.getString(nameIndex);
                    } else {
                        cachedName = null;
                    }
                    // cnapName is non-null when the cached log name parses as a CNAP name, and in
                    // that case the cached name is not used as the display name.
                    String cnapName = CnapCache.parseCnapName(cachedName);
                    String displayName;
                    // The display name comes from the first available of: a non-blank contact
                    // name, the trimmed non-empty cached name if it is not CNAP, the CNAP name,
                    // the raw number. For example, a cached name " Ann " with no contact name and
                    // no CNAP match becomes "Ann"; with contact name "Bob" it becomes "Bob".
                    if (cnapName != null || cachedName == null
                            || (displayName = StringsKt.trim(cachedName).toString()) == null
                            || displayName.length() == 0) {
                        displayName = null;
                    }
                    // The subscription column is read as a string and converted by SimUtils; a
                    // null or absent value is passed as null.
                    int subId = SimUtils.subscriptionIdFromPhoneAccountId(subIdIndex != -1 && !cursor.isNull(subIdIndex)
                            ? cursor.getString(subIdIndex) : null);
                    // The cached contact is tried first, with a full lookup for the number as
                    // fallback.
                    ContactInfo contact = ContactLookup.findCached(number);
                    if (contact == null) {
                        contact = ContactLookup.lookup(number);
                    }
                    String contactName = contact.name;
                    if (contactName != null) {
                        if (StringsKt.isBlank(contactName)) {
                            contactName = null;
                        }
                        if (contactName != null) {
                            displayName = contactName;
                        }
                    }
                    // When the cached name gave no CNAP name, the CNAP cache is consulted by
                    // number, so cnapName can be set even when the display name comes from a
                    // contact.
                    if (cnapName == null) {
                        cnapName = CnapCache.lookupName(number);
                    }
                    if (displayName == null) {
                        displayName = cnapName == null ? number : cnapName;
                    }
                    String blockReasonText;
                    // 6 is the blocked call type
                    if (type == 6) {
                        Integer blockReason = blockReasonIndex != -1 && !cursor.isNull(blockReasonIndex)
                                ? Integer.valueOf(cursor.getInt(blockReasonIndex)) : null;
                        List rules;
                        // A failure while loading the rules becomes an empty list, which is
                        // non-null and so is not retried for later blocked rows in the same query.
                        if (blockList == null) {
                            Object loaded;
                            try {
                                loaded = CallerIdLookup.getCallFilterDao().getRulesForKind(1);
                            } catch (Throwable e) {
                                loaded = ResultKt.createFailure(e);
                            }
                            EmptyList empty = EmptyList.INSTANCE;
                            if (loaded instanceof kotlin.Result.Failure) {
                                loaded = empty;
                            }
                            blockList = (List) loaded;
                            rules = (List) loaded;
                        } else {
                            rules = blockList;
                        }
                        // The block reason text is built from the number, the raw block reason
                        // (null before API 29), the loaded rules and the call-screening component
                        // and app names.
                        blockReasonText = CallerIdLookup.getBlockReason(context, number, blockReason, rules,
                                screeningComponentIndex != -1 ? cursor.getString(screeningComponentIndex) : null,
                                screeningAppIndex != -1 ? cursor.getString(screeningAppIndex) : null);
                    } else {
                        blockReasonText = null;
                    }
                    result.add(new CallLogItem(id, number, type, date, duration, displayName, contact.photoUri,
                            subId, cnapName, blockReasonText));
                }
            } catch (Throwable e) {
                // On any exception the cursor is closed with the error attached and the exception
                // is rethrown, so the plain close below runs only after a complete read.
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(cursor, e);
                }
            }
            cursor.close();
            return result;
        }
        return result;
    }

    /**
     * Name matching ignores case, lowercasing both sides with the Russian locale, while the number
     * is matched against the query exactly as typed. For example, query "ANN" matches the name
     * "Anna", and query "555" matches any number containing 555.
     */
    public static ArrayList filterCalls(String query, ArrayList calls) {
        String lowerQuery = query.toLowerCase(new Locale("ru"));
        ArrayList filtered = new ArrayList<>();
        int size = calls.size();
        int i = 0;
        while (i < size) {
            // Input order is kept; matches are copied into a new list and calls itself stays
            // unchanged.
            Object item = calls.get(i);
            i++;
            CallLogItem call = (CallLogItem) item;
            String lowerName = call.name.toLowerCase(new Locale("ru"));
            if (!StringsKt.contains(lowerName, lowerQuery, false) && !StringsKt.contains(call.number, query, false)) {
                continue;
            }
            filtered.add(item);
        }
        return filtered;
    }
}
