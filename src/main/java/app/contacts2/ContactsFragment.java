/*
 * Shows the device contacts in a searchable list with an alphabet index, and handles the contacts
 * permission plus the empty, loading and no-results states. onCreateView builds a ContactsBinding
 * by hand. onViewCreated wires the adapter and the ContactActionHandler and ContactClickListener
 * callbacks, then either loads contacts or asks for READ_CONTACTS. onResume and onHiddenChanged
 * reload whenever the fragment becomes visible. filterContacts narrows the full list in contacts
 * by the text in query, and every list change ends in updateEmptyState. The binding is non-null
 * only between onCreateView and onDestroyView.
 */
package app.contacts2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import binding.ContactsBinding;

import app.calls.Strings;

import app.chat.ActionLambda;

import app.conversations.SearchMenuProvider;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import androidx.viewbinding.ViewBindings;

import net.quanotor.messages.ui.common.AlphabetIndexView;

import scrolling.ScrollToTop;

import app.tasks.CoroutineTask;

public final class ContactsFragment extends Fragment implements ScrollToTop {
    /**
     * Set in onCreateView and cleared in onDestroyView. Code that may run after the view is gone
     * tests it for null, while loadContacts and the action handlers assert it instead.
     */
    public ContactsBinding binding;
    /**
     * Menu provider attached to the host activity only while the fragment is visible;
     * onHiddenChanged adds and removes it.
     */
    public SearchMenuProvider backCallback;
    /**
     * Created in onViewCreated; methods that reach it earlier throw an uninitialized-property
     * exception.
     */
    public ContactsAdapter contactsAdapter;
    /**
     * Contact waiting on the result of the write-permission request; PermissionResultCallback kind
     * 1 reads it and clears it.
     */
    public Contact pendingContact;

    public final ActivityResultLauncher<String> permissionLauncher;

    public final ActivityResultLauncher<String> writePermissionLauncher;

    /**
     * Maps an alphabet section index to the adapter position of that section's first row. It
     * starts empty, so every section is out of range, and ignored by the index handler, until it
     * is filled.
     */
    public int[] sectionPositions = new int[0];
    /**
     * The unfiltered contacts. filterContacts derives the shown list from it and never changes it.
     */
    public List contacts = CollectionsKt.emptyList();
    /**
     * Current search text. Blank means no filtering, and it also decides which empty message
     * updateEmptyState shows.
     */
    public String query = "";
    /**
     * True after a READ_CONTACTS denial when no rationale is to be shown; it switches the
     * empty-state button to opening app settings.
     */
    public boolean permanentlyDenied;


    /**
     * Both launchers are registered in the constructor because registerForActivityResult must be
     * called before the fragment reaches CREATED. The kind given to PermissionResultCallback tells
     * the read result (0) from the write result (1).
     */
    public ContactsFragment() {
        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
        this.permissionLauncher = registerForActivityResult(contract, new PermissionResultCallback(this, 0));
        ActivityResultContracts.RequestPermission contract2 = new ActivityResultContracts.RequestPermission();
        this.writePermissionLauncher = registerForActivityResult(contract2, new PermissionResultCallback(this, 1));
    }

    /**
     * Recomputes the empty state from what the adapter currently shows, without reloading or
     * refiltering. It is used when the permission is missing or was just denied, so no load will
     * run.
     */
    public static void refreshList(ContactsFragment contactsFragment) {
        ContactsAdapter adapter = contactsFragment.contactsAdapter;
        if (adapter != null) {
            contactsFragment.updateEmptyState(adapter.getCurrentList());
        } else {
            // Reached only before onViewCreated has created the adapter.
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(net.quanotor.messages.R.layout.fragment_contacts, container, false);
        // i always holds the id being looked up, so if a view is missing the exception below names
        // the first one not found.
        int i = net.quanotor.messages.R.id.addContactFab;
        FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.addContactFab);
        if (floatingActionButton != null) {
            i = net.quanotor.messages.R.id.alphabetIndex;
            AlphabetIndexView alphabetIndexView = (AlphabetIndexView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.alphabetIndex);
            if (alphabetIndexView != null) {
                i = net.quanotor.messages.R.id.contactsRecyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.contactsRecyclerView);
                if (recyclerView != null) {
                    i = net.quanotor.messages.R.id.emptyState;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.emptyState);
                    if (linearLayout != null) {
                        i = net.quanotor.messages.R.id.emptyStateAction;
                        MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.emptyStateAction);
                        if (materialButton != null) {
                            i = net.quanotor.messages.R.id.emptyStateHint;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.emptyStateHint);
                            if (textView != null) {
                                i = net.quanotor.messages.R.id.emptyStateTitle;
                                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.emptyStateTitle);
                                if (textView2 != null) {
                                    i = net.quanotor.messages.R.id.indexBubble;
                                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.indexBubble);
                                    if (textView3 != null) {
                                        i = net.quanotor.messages.R.id.progressBar;
                                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.progressBar);
                                        if (progressBar != null) {
                                            i = net.quanotor.messages.R.id.searchEmptyState;
                                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, net.quanotor.messages.R.id.searchEmptyState);
                                            if (textView4 != null) {
                                                // The inflated root itself must be a
                                                // CoordinatorLayout; a layout with another root type
                                                // fails this cast.
                                                CoordinatorLayout root = (CoordinatorLayout) view;
                                                ContactsBinding contactsBinding = new ContactsBinding();
                                                contactsBinding.addContactFab = floatingActionButton;
                                                contactsBinding.alphabetIndex = alphabetIndexView;
                                                contactsBinding.contactsRecyclerView = recyclerView;
                                                contactsBinding.emptyState = linearLayout;
                                                contactsBinding.emptyStateAction = materialButton;
                                                contactsBinding.emptyStateHint = textView;
                                                contactsBinding.emptyStateTitle = textView2;
                                                contactsBinding.indexBubble = textView3;
                                                contactsBinding.progressBar = progressBar;
                                                contactsBinding.searchEmptyState = textView4;
                                                this.binding = contactsBinding;
                                                Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
                                                return root;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required child is absent from the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding lets later callbacks see that the views are gone, so they don't
        // touch destroyed views.
        this.binding = null;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        FragmentActivity activity = getActivity();
        SearchMenuProvider searchMenuProvider = this.backCallback;
        // The provider is null before onViewCreated and the activity is null after detach; either
        // case skips the menu change.
        if (activity != null && searchMenuProvider != null) {
            if (hidden) {
                activity.removeMenuProvider(searchMenuProvider);
            } else {
                // Tying the provider to the view lifecycle removes it automatically when the view
                // is destroyed.
                activity.addMenuProvider(searchMenuProvider, getViewLifecycleOwner());
            }
        }
        if (hidden) {
            // Hiding clears a non-empty search so the full list shows next time. Refiltering is
            // skipped when the view no longer exists.
            if (this.query.length() > 0) {
                this.query = "";
                if (this.binding != null) {
                    filterContacts();
                    return;
                }
                return;
            }
            return;
        }
        // On becoming visible, a granted permission reloads the contacts. Otherwise only the empty
        // state is refreshed, so the permission panel appears.
        if (this.binding != null) {
            if (hasContactsPermission()) {
                loadContacts();
            } else {
                refreshList(this);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A hidden fragment is skipped here; onHiddenChanged does the same work once it is shown.
        if (isHidden()) {
            return;
        }
        if (this.binding != null) {
            if (hasContactsPermission()) {
                loadContacts();
            } else {
                refreshList(this);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // These four handlers are passed to the adapter in the order 0 to 3; kind 4 is created
        // below for the alphabet index.
        ContactActionHandler contactActionHandler = new ContactActionHandler(this, 0);
        ContactActionHandler contactActionHandler2 = new ContactActionHandler(this, 1);
        ContactActionHandler contactActionHandler3 = new ContactActionHandler(this, 2);
        ContactActionHandler contactActionHandler4 = new ContactActionHandler(this, 3);
        ContactsAdapter contactsAdapter = new ContactsAdapter(contactActionHandler, contactActionHandler2, contactActionHandler3, contactActionHandler4);
        this.contactsAdapter = contactsAdapter;
        ContactsBinding contactsBinding = this.binding;
        Intrinsics.checkNotNull(contactsBinding);
        RecyclerView recyclerView = (RecyclerView) contactsBinding.contactsRecyclerView;
        // Must be a LinearLayoutManager for the section jump in ContactActionHandler to scroll.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        ContactsBinding contactsBinding2 = this.binding;
        Intrinsics.checkNotNull(contactsBinding2);
        RecyclerView recyclerView2 = (RecyclerView) contactsBinding2.contactsRecyclerView;
        if (contactsAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        recyclerView2.setAdapter(contactsAdapter);
        ContactsBinding contactsBinding3 = this.binding;
        Intrinsics.checkNotNull(contactsBinding3);
        AlphabetIndexView alphabetIndexView = (AlphabetIndexView) contactsBinding3.alphabetIndex;
        alphabetIndexView.setOnSectionSelected(new ContactActionHandler(this, 4));
        alphabetIndexView.setOnTouchMoved(new ActionLambda(3, this));
        alphabetIndexView.setOnTouchReleased(new androidx.activity.e_2(14, this));
        ContactsBinding contactsBinding4 = this.binding;
        Intrinsics.checkNotNull(contactsBinding4);
        ((FloatingActionButton) contactsBinding4.addContactFab).setOnClickListener(new ContactClickListener(this, 0));
        ContactsBinding contactsBinding5 = this.binding;
        Intrinsics.checkNotNull(contactsBinding5);
        ((MaterialButton) contactsBinding5.emptyStateAction).setOnClickListener(new ContactClickListener(this, 1));
        // Created even while hidden and kept in backCallback, so onHiddenChanged can attach it
        // later.
        SearchMenuProvider searchMenuProvider = new SearchMenuProvider(1, this);
        this.backCallback = searchMenuProvider;
        if (!isHidden()) {
            requireActivity().addMenuProvider(searchMenuProvider, getViewLifecycleOwner());
        }
        // While hidden, nothing is loaded or requested; onHiddenChanged loads later if the
        // permission is already granted. The request's result arrives in PermissionResultCallback
        // kind 0.
        if (!isHidden()) {
            if (hasContactsPermission()) {
                loadContacts();
            } else {
                this.permissionLauncher.launch("android.permission.READ_CONTACTS");
            }
        }
    }

    @Override
    public final void scrollToTop() {
        RecyclerView recyclerView;
        ContactsBinding contactsBinding = this.binding;
        // Does nothing once the view has been destroyed.
        if (contactsBinding != null && (recyclerView = (RecyclerView) contactsBinding.contactsRecyclerView) != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Narrows contacts by query and submits the result to the adapter. If the query has any
     * letter, it filters by name: the whole trimmed query, lowercased, must occur in the
     * lowercased name, so "an" matches both "Ivan" and "Anna". Otherwise the query's digits are
     * matched against the digits of each phone number. A query with neither letters nor digits,
     * including an empty one, keeps the full list.
     */
    public final void filterContacts() {
        List list = this.contacts;
        String query = this.query;
        Intrinsics.checkNotNullParameter(list, "source");
        Intrinsics.checkNotNullParameter(query, "query");
        String trimmed = StringsKt.trim((CharSequence) query).toString();
        int i = 0;
        // Scans for the first letter. Finding one ends the loop in the name branch; reaching the
        // end without one falls through to digit matching.
        while (true) {
            if (i >= trimmed.length()) {
                StringBuilder sb = new StringBuilder();
                // Non-digit characters are dropped, so "+7 (912)" becomes "7912".
                for (int index = 0; index < trimmed.length(); index++) {
                    char ch = trimmed.charAt(index);
                    if (Character.isDigit(ch)) {
                        sb.append(ch);
                    }
                }
                String digits = sb.toString();
                if (digits.length() != 0) {
                    String[] initial = {digits};
                    // A set, so a rewritten prefix equal to the original is kept once. Digits
                    // "7912" give the variants "7912" and "8912".
                    LinkedHashSet variants = new LinkedHashSet(MapsKt.mapCapacity(1));
                    variants.add(initial[0]);
                    // a leading 8 or 7 also matches numbers stored with the other prefix
                    if (digits.length() >= 2 && (digits.charAt(0) == '8' || digits.charAt(0) == '7')) {
                        String withoutPrefix = digits.substring(1);
                        Intrinsics.checkNotNullExpressionValue(withoutPrefix, "substring(...)");
                        variants.add("7".concat(withoutPrefix));
                        String withoutPrefix2 = digits.substring(1);
                        Intrinsics.checkNotNullExpressionValue(withoutPrefix2, "substring(...)");
                        variants.add("8".concat(withoutPrefix2));
                    }
                    Iterable iterable = list;
                    ArrayList arrayList = new ArrayList();
                    contactLoop:
                    for (Object obj : iterable) {
                        Iterable<PhoneEntry> phones = ((Contact) obj).phones;
                        // A contact with no phone entries never matches a digit query.
                        if (!(phones instanceof Collection) || !((Collection) phones).isEmpty()) {
                            for (PhoneEntry phoneEntry : phones) {
                                String number = phoneEntry.number;
                                StringBuilder sb2 = new StringBuilder();
                                for (int index = 0; index < number.length(); index++) {
                                    char numberChar = number.charAt(index);
                                    if (Character.isDigit(numberChar)) {
                                        sb2.append(numberChar);
                                    }
                                }
                                String phoneDigits = sb2.toString();
                                if (!variants.isEmpty()) {
                                    Iterator it = variants.iterator();
                                    while (it.hasNext()) {
                                        // This is a substring test, so digits "912" match any
                                        // stored number whose digits contain 912 anywhere.
                                        if (StringsKt.contains(phoneDigits, (String) it.next(), false)) {
                                            arrayList.add(obj);
                                            // Adds the contact once and moves on to the next
                                            // contact, even if several of its numbers would match.
                                            continue contactLoop;
                                        }
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }
                    }
                    list = arrayList;
                    break;
                }
                // no letters and no digits in the query: the list stays unfiltered
                break;
            } else {
                if (Character.isLetter(trimmed.charAt(i))) {
                    // Locale.ROOT keeps the lowercasing independent of the device language, and
                    // the name is lowered the same way.
                    String lowerQuery = trimmed.toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(lowerQuery, "toLowerCase(...)");
                    Iterable iterable3 = list;
                    ArrayList arrayList2 = new ArrayList();
                    for (Object obj2 : iterable3) {
                        String lowerName = ((Contact) obj2).name.toLowerCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(lowerName, "toLowerCase(...)");
                        if (StringsKt.contains(lowerName, lowerQuery, false)) {
                            arrayList2.add(obj2);
                        }
                    }
                    list = arrayList2;
                    break;
                }
                i++;
            }
        }
        ContactsAdapter adapter = this.contactsAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        List committed = list;
        // The callback runs after the adapter has committed the new list, so the empty state is
        // computed from the list actually shown.
        Runnable commitCallback = () -> updateEmptyState(committed);
        adapter.submitList(list, commitCallback);
    }

    /**
     * 0 is PackageManager.PERMISSION_GRANTED.
     */
    public final boolean hasContactsPermission() {
        return ContextCompat.checkSelfPermission(requireContext(), "android.permission.READ_CONTACTS") == 0;
    }

    /**
     * Must be called while the view exists, since it asserts the binding.
     */
    public final void loadContacts() {
        ContactsBinding contactsBinding = this.binding;
        Intrinsics.checkNotNull(contactsBinding);
        ProgressBar progressBar = (ProgressBar) contactsBinding.progressBar;
        ContactsAdapter adapter = this.contactsAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // 0 is VISIBLE and 8 is GONE. The spinner shows only when loading into an empty adapter,
        // so reloading a filled list does not flash it.
        progressBar.setVisibility(adapter.getItemCount() == 0 ? 0 : 8);
        // Launched in the view lifecycle scope, so the work is cancelled when the view is
        // destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(getViewLifecycleOwner()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CoroutineTask(this, null, 10));
    }

    public final void showToast(String str) {
        Context context = getContext();
        // getContext is null once the fragment is detached, and the toast is then dropped. 0 is
        // Toast.LENGTH_SHORT.
        if (context != null) {
            Toast.makeText(context, str, 0).show();
        }
    }

    /**
     * Sets visibilities from the list being shown. With a non-blank query and an empty list, only
     * the no-results text appears. With a blank query, an empty list and no spinner, the empty
     * panel appears. The list itself shows only when non-empty; for example, query "zz" with no
     * matches shows searchEmptyState and hides both emptyState and the list.
     */
    public final void updateEmptyState(List list) {
        ContactsBinding contactsBinding = this.binding;
        // Returns silently when called after the view is gone, such as from a late commit
        // callback.
        if (contactsBinding == null) {
            return;
        }
        MaterialButton materialButton = (MaterialButton) contactsBinding.emptyStateAction;
        LinearLayout linearLayout = (LinearLayout) contactsBinding.emptyState;
        boolean queryBlank = StringsKt.isBlank(this.query);
        TextView textView = (TextView) contactsBinding.searchEmptyState;
        int i = 8;
        textView.setVisibility((queryBlank || !list.isEmpty()) ? 8 : 0);
        // The panel stays hidden while the spinner is visible, so a load in progress is not
        // reported as having no contacts.
        linearLayout.setVisibility((queryBlank && list.isEmpty() && ((ProgressBar) contactsBinding.progressBar).getVisibility() != 0) ? 0 : 8);
        if (linearLayout.getVisibility() == 0) {
            // Without permission, the panel explains the permission and shows the action button.
            // With permission, it says the list is empty and hides the button.
            boolean permissionGranted = hasContactsPermission();
            ((TextView) contactsBinding.emptyStateTitle).setText(!permissionGranted ? Strings.getString("contacts_permission_needed", net.quanotor.messages.R.string.contacts_permission_needed) : Strings.getString("contacts_empty", net.quanotor.messages.R.string.contacts_empty));
            ((TextView) contactsBinding.emptyStateHint).setText(!permissionGranted ? Strings.getString("contacts_permission_hint", net.quanotor.messages.R.string.contacts_permission_hint) : Strings.getString("contacts_empty_hint", net.quanotor.messages.R.string.contacts_empty_hint));
            // The button text follows permanentlyDenied, matching what ContactClickListener does
            // when it is clicked.
            materialButton.setText(this.permanentlyDenied ? Strings.getString("sms_problem_open_settings", net.quanotor.messages.R.string.sms_problem_open_settings) : Strings.getString("contacts_permission_button", net.quanotor.messages.R.string.contacts_permission_button));
            materialButton.setVisibility(!permissionGranted ? 0 : 8);
        }
        RecyclerView recyclerView = (RecyclerView) contactsBinding.contactsRecyclerView;
        // i starts at 8 (GONE) and becomes 0 (VISIBLE) only for a non-empty list.
        if (!list.isEmpty()) {
            i = 0;
        }
        recyclerView.setVisibility(i);
    }
}
