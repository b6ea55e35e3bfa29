/*
 * Shows the conversation list screen: onCreate builds the layout by hand and fails with the ID of
 * the first required view it cannot find. It then wires a ConversationsPresenter whose view is
 * this activity, a RecyclerView with ConversationAdapter and InfiniteScrollListener, and click
 * listeners on the FAB and the content action button. Whether the app is the default SMS app picks
 * the UI state in both onCreate and onResume. If it is, the FAB is extended, the info card hidden
 * and missing READ_SMS and READ_CONTACTS are requested; otherwise the FAB shrinks and the info
 * card shows. The presenter answers through showItems, permission results with code 101 trigger a
 * reload, and onDestroy detaches the view and cancels the load job.
 */
package net.quanotor.messages.sms_spisok;

import kotlin.jvm.internal.Intrinsics;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.conversations.ConversationAdapter;
import app.conversations.ConversationsProblem;
import app.conversations.ConversationsPresenter;
import app.conversations.ConversationsView;
import app.conversations.SmsMainClickListener;
import app.conversations.SmsMainResultCallback;
import app.conversations.InfiniteScrollListener;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import kotlinx.coroutines.Job;

import java.util.ArrayList;
import java.util.List;

import bindings.ActivityMainBinding;

import net.quanotor.messages.App;
import net.quanotor.messages.R;
import net.quanotor.messages.settings.MessageSettingsActivity;

import listeners.ItemClickListener;

import app.calls.LocalizedMenuInflater;

import app.permission.SimUtils;

import layouts.ContactsBinding;

import app.callfilter.ActionFunction;
import app.util.AppUtils;

public final class SMSMainActivity extends AppCompatActivity implements ConversationsView {

  public static final int NO_VALUE = 0;
  /**
   * Created in onCreate; every method that reads it throws UninitializedPropertyAccessException if
   * it is still null.
   */
  public ConversationsPresenter presenter;

  /**
   * Assigned only after onCreate finds all four required views; each later access repeats the null
   * check and throws if it was never set.
   */
  public ActivityMainBinding binding;

  /**
   * Kept so showItems can submit new lists to the same adapter the RecyclerView displays.
   */
  public ConversationAdapter conversationAdapter;

  public SMSMainActivity currentActivity;
  /**
   * Set true whenever the READ_SMS/READ_CONTACTS request with code 101 is issued, and never reset.
   * So together onCreate and onResume ask at most once per activity instance, including the resume
   * that follows onCreate's own request.
   */
  private boolean permissionsRequested;
  /**
   * Both launchers are registered in the constructor because registerForActivityResult must be
   * called before the activity reaches STARTED.
   */
  public final ActivityResultLauncher firstResultLauncher;
  public final ActivityResultLauncher secondResultLauncher;

  public SMSMainActivity() {
    ActivityResultContracts.StartActivityForResult firstContract = new ActivityResultContracts.StartActivityForResult();
    // The two SmsMainResultCallback instances differ only in their second argument, 0 or 1.
    this.firstResultLauncher = registerForActivityResult(firstContract, new SmsMainResultCallback(this, 0));
    this.secondResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new SmsMainResultCallback(this, 1));
  }

  @Override
  public final MenuInflater getMenuInflater() {
    // Builds a new LocalizedMenuInflater around the platform inflater on every call, so the
    // menu_main inflation in onCreateOptionsMenu goes through it.
    return new LocalizedMenuInflater(this, super.getMenuInflater());
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    this.currentActivity = this;
    // Inflated without a parent; the root is later cast to CoordinatorLayout and set as the
    // content view, so the layout's root must be one.
    View root = getLayoutInflater().inflate(R.layout.sms_activity_main, null, false);
    // missingId always holds the ID being looked up, and any failed lookup skips the nested blocks
    // and reaches the throw at the end. For example, a missing toolbar produces "Missing required
    // view with ID: " followed by the toolbar's resource name.
    int missingId = R.id.appBarLayout;
    if ((AppBarLayout) ViewBindings.findChildViewById(root, R.id.appBarLayout) != null) {
      missingId = R.id.content_main;
      View contentView = ViewBindings.findChildViewById(root, R.id.content_main);
      if (contentView != null) {
        ContactsBinding contentBinding = ContactsBinding.bind(contentView);
        missingId = R.id.fab;
        ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(root, R.id.fab);
        if (extendedFloatingActionButton != null) {
          missingId = R.id.toolbar;
          MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, R.id.toolbar);
          if (materialToolbar != null) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) root;
            this.binding = new ActivityMainBinding(coordinatorLayout, contentBinding, extendedFloatingActionButton, materialToolbar);
            setContentView(coordinatorLayout);
            ActivityMainBinding activityMainBinding2 = this.binding;
            if (activityMainBinding2 == null) {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
            setSupportActionBar((MaterialToolbar) activityMainBinding2.toolbar);
            // The presenter gets this activity both as constructor argument and as its view, so it
            // can call showItems and showLoading back; onDestroy clears the view again.
            ConversationsPresenter conversationsPresenter = new ConversationsPresenter(this);
            this.presenter = conversationsPresenter;
            conversationsPresenter.view = this;
            // The same layout manager goes to the RecyclerView and to InfiniteScrollListener, so
            // the listener reads positions from the manager actually laying out the list.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            ActivityMainBinding activityMainBinding4 = this.binding;
            if (activityMainBinding4 == null) {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
            RecyclerView recyclerView = (RecyclerView) ((ContactsBinding) activityMainBinding4.content).recyclerView;
            recyclerView.setLayoutManager(linearLayoutManager);
            ConversationAdapter conversationAdapter = new ConversationAdapter(new ItemClickListener(11, this), new ActionFunction(2, this));
            this.conversationAdapter = conversationAdapter;
            ActivityMainBinding activityMainBinding5 = this.binding;
            if (activityMainBinding5 == null) {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
            RecyclerView recyclerView2 = (RecyclerView) ((ContactsBinding) activityMainBinding5.content).recyclerView;
            recyclerView2.setAdapter(conversationAdapter);
            ActivityMainBinding activityMainBinding6 = this.binding;
            if (activityMainBinding6 == null) {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
            ((RecyclerView) ((ContactsBinding) activityMainBinding6.content).recyclerView).addOnScrollListener(new InfiniteScrollListener(linearLayoutManager, this));
            ActivityMainBinding activityMainBinding7 = this.binding;
            if (activityMainBinding7 == null) {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
            ((ExtendedFloatingActionButton) activityMainBinding7.fab).setOnClickListener(new SmsMainClickListener(this, 0));
            ActivityMainBinding activityMainBinding8 = this.binding;
            if (activityMainBinding8 == null) {
              Intrinsics.throwUninitializedPropertyAccessException("binding");
              throw null;
            }
            ((MaterialButton) ((ContactsBinding) activityMainBinding8.content).actionButton).setOnClickListener(new SmsMainClickListener(this, 1));
            // Default SMS app: extend the FAB, hide the info card with GONE (8) and ask for
            // whichever read permissions are still missing.
            if (SimUtils.isDefaultSmsApp(this)) {
              ActivityMainBinding activityMainBinding9 = this.binding;
              if (activityMainBinding9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
              ExtendedFloatingActionButton extendedFloatingActionButton2 = (ExtendedFloatingActionButton) activityMainBinding9.fab;
              extendedFloatingActionButton2.extend();
              ActivityMainBinding activityMainBinding10 = this.binding;
              if (activityMainBinding10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
              ((MaterialCardView) ((ContactsBinding) activityMainBinding10.content).infoCard).setVisibility(8);
              // Only permissions not yet granted are collected, since checkSelfPermission returns
              // 0 for granted. With READ_SMS granted and READ_CONTACTS denied the request holds
              // only READ_CONTACTS; with both granted no dialog appears.
              ArrayList arrayList = new ArrayList();
              if (ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") != 0) {
                arrayList.add("android.permission.READ_SMS");
              }
              if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != 0) {
                arrayList.add("android.permission.READ_CONTACTS");
              }
              if (!arrayList.isEmpty()) {
                // Setting the flag before requesting stops the onResume that follows onCreate from
                // raising a second dialog while the first is pending.
                this.permissionsRequested = true;
                ActivityCompat.requestPermissions(this, (String[]) arrayList.toArray(new String[0]), 101);
              }
              // READ_PHONE_STATE is asked separately under code 1001, which
              // onRequestPermissionsResult does not handle. Because of the early return, SIM info
              // is logged only on an onCreate where the permission is already held.
              if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_PHONE_STATE"}, 1001);
                return;
              }
              App app = App.instance;
              SimUtils.logSimInfo(App.getContext());
            } else {
              ActivityMainBinding activityMainBinding11 = this.binding;
              if (activityMainBinding11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
              ExtendedFloatingActionButton extendedFloatingActionButton3 = (ExtendedFloatingActionButton) activityMainBinding11.fab;
              extendedFloatingActionButton3.shrink();
              ActivityMainBinding activityMainBinding12 = this.binding;
              if (activityMainBinding12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
              }
              ((MaterialCardView) ((ContactsBinding) activityMainBinding12.content).infoCard).setVisibility(0);
            }
            return;
          }
        }
      }
    }
    // Reached only when a required view lookup failed; missingId names the view that was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    Intrinsics.checkNotNullParameter(menu, "menu");
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    ConversationsPresenter conversationsPresenter = this.presenter;
    if (conversationsPresenter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
      throw null;
    }
    // Clearing the view and cancelling the presenter's load job ends the presenter's link to this
    // activity; loadJob is null-checked since it may not be set.
    conversationsPresenter.view = null;
    Job loadJob = conversationsPresenter.loadJob;
    if (loadJob != null) {
      loadJob.cancel(null);
    }
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem menuItem) {
    Intrinsics.checkNotNullParameter(menuItem, "item");
    if (menuItem.getItemId() == R.id.action_settings) {
      startActivity(new Intent(this, MessageSettingsActivity.class));
      return true;
    }
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Intrinsics.checkNotNullParameter(permissions, "permissions");
    Intrinsics.checkNotNullParameter(grantResults, "grantResults");
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only code 101 (READ_SMS/READ_CONTACTS) is handled, and the presenter reloads only if every
    // result is 0 (granted). Results {0, -1} leave allGranted false and fall through to the debug
    // log under tag SMS, as does an empty array.
    if (requestCode == 101) {
      if (grantResults.length != 0) {
        boolean allGranted = true;
        for (int result : grantResults) {
          if (result != 0) {
            allGranted = false;
            break;
          }
        }
        if (allGranted) {
          ConversationsPresenter conversationsPresenter = this.presenter;
          if (conversationsPresenter != null) {
            conversationsPresenter.reload();
            return;
          }
          Intrinsics.throwUninitializedPropertyAccessException("presenter");
          throw null;
        }
      }
      Log.d("SMS", "Не все необходимые разрешения предоставлены");
    }
  }

  @Override
  public final void onResume() {
    // Logs the default dialer package on each resume before anything else.
    SimUtils.log("TAG", "pkg_call=" + SimUtils.findDefaultDialerPackage(this));
    // Repeats onCreate's default-SMS check so the FAB and info card follow the current status
    // every time the screen comes back.
    if (SimUtils.isDefaultSmsApp(this)) {
      ActivityMainBinding activityMainBinding = this.binding;
      if (activityMainBinding == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
      }
      ExtendedFloatingActionButton extendedFloatingActionButton = (ExtendedFloatingActionButton) activityMainBinding.fab;
      extendedFloatingActionButton.extend();
      ActivityMainBinding activityMainBinding2 = this.binding;
      if (activityMainBinding2 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
      }
      ((MaterialCardView) ((ContactsBinding) activityMainBinding2.content).infoCard).setVisibility(8);
      ArrayList arrayList = new ArrayList();
      if (ContextCompat.checkSelfPermission(this, "android.permission.READ_SMS") != 0) {
        arrayList.add("android.permission.READ_SMS");
      }
      if (ContextCompat.checkSelfPermission(this, "android.permission.READ_CONTACTS") != 0) {
        arrayList.add("android.permission.READ_CONTACTS");
      }
      // With permissions still missing the list is not refreshed, and the request is only sent if
      // none was sent before; with both granted the presenter refreshes instead. When onCreate has
      // just sent the request, this resume sends nothing.
      if (!arrayList.isEmpty()) {
        if (!this.permissionsRequested) {
          this.permissionsRequested = true;
          ActivityCompat.requestPermissions(this, (String[]) arrayList.toArray(new String[0]), 101);
        }
      } else {
        ConversationsPresenter conversationsPresenter = this.presenter;
        if (conversationsPresenter == null) {
          Intrinsics.throwUninitializedPropertyAccessException("presenter");
          throw null;
        }
        conversationsPresenter.refresh();
      }
    } else {
      ActivityMainBinding activityMainBinding3 = this.binding;
      if (activityMainBinding3 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
      }
      ExtendedFloatingActionButton extendedFloatingActionButton2 = (ExtendedFloatingActionButton) activityMainBinding3.fab;
      extendedFloatingActionButton2.shrink();
      ActivityMainBinding activityMainBinding4 = this.binding;
      if (activityMainBinding4 == null) {
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
      }
      ((MaterialCardView) ((ContactsBinding) activityMainBinding4.content).infoCard).setVisibility(0);
    }
    // super.onResume() runs after the UI and permission updates rather than first.
    super.onResume();
  }

  @Override
  public final void showError(ConversationsProblem error, String details) {
    Intrinsics.checkNotNullParameter(details, "details");
  }

  @Override
  public final void showItems(List items) {
    // Submits the list with no commit callback, then sets visibility: the empty view shows only
    // when the list is empty and the info card is not visible, and the list hides whenever it is
    // empty. An empty list with the card hidden gives empty view VISIBLE and list GONE; an empty
    // list with the card visible hides both; a non-empty list shows only the list.
    ConversationAdapter conversationAdapter = this.conversationAdapter;
    if (conversationAdapter == null) {
      Intrinsics.throwUninitializedPropertyAccessException("conversationAdapter");
      throw null;
    }
    conversationAdapter.submitList(items, null);
    boolean isEmpty = items.isEmpty();
    ActivityMainBinding activityMainBinding = this.binding;
    if (activityMainBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }
    int i = 0;
    int i2 = ((MaterialCardView) ((ContactsBinding) activityMainBinding.content).infoCard).getVisibility() == 0 ? 1 : 0;
    ActivityMainBinding activityMainBinding2 = this.binding;
    if (activityMainBinding2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }
    ((LinearLayout) ((ContactsBinding) activityMainBinding2.content).emptyView).setVisibility((!isEmpty || i2 != 0) ? 8 : 0);
    ActivityMainBinding activityMainBinding3 = this.binding;
    if (activityMainBinding3 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }
    RecyclerView recyclerView = (RecyclerView) ((ContactsBinding) activityMainBinding3.content).recyclerView;
    if (isEmpty) {
      i = 8;
    }
    recyclerView.setVisibility(i);
  }

  @Override
  public final void showLoading() {
    // Handles a loading request by asking the presenter to refresh; throws if onCreate has not yet
    // created the presenter.
    ConversationsPresenter conversationsPresenter = this.presenter;
    if (conversationsPresenter != null) {
      conversationsPresenter.refresh();
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("presenter");
      throw null;
    }
  }
}
