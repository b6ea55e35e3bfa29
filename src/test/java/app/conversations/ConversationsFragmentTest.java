package app.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowRoleManager;

import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import stubs.providers.SmsProvider;

/** Issue 8: the SMS tab (ConversationsFragment) over the SMS provider stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsFragmentTest {
    private Application app;
    private AppCompatActivity host;
    private ConversationsFragment fragment;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SmsProvider.registerAll();
        long now = System.currentTimeMillis();
        SmsProvider.addSms(app, "5551111", "old from Ann", now - 300_000, 1, 1, -1);
        SmsProvider.addSms(app, "5551111", "latest from Ann", now - 200_000, 1, 0, -1);
        SmsProvider.addSms(app, "555-2222", "hi Bob", now - 100_000, 2, 1, -1);
    }

    private static void waitFor(Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    private void show() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new ConversationsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private RecyclerView list() {
        return fragment.requireView().findViewById(R.id.recyclerView);
    }

    private int shown() {
        return fragment.conversationAdapter.getCurrentList().size();
    }

    @Test
    public void listsOneRowPerThreadNewestFirstWithUnreadCount() throws Exception {
        show();
        waitFor(() -> shown() == 2);
        PhoneAccountItem first = (PhoneAccountItem) fragment.conversationAdapter.getCurrentList().get(0);
        PhoneAccountItem second = (PhoneAccountItem) fragment.conversationAdapter.getCurrentList().get(1);
        assertEquals("5552222", first.number);
        assertEquals("hi Bob", first.preview);
        assertEquals("latest from Ann", second.preview);
        assertEquals(1, second.unreadCount);
        RecyclerView rv = list();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        TextView badge = rv.getChildAt(1).findViewById(R.id.unreadCountTextView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void searchFiltersTheLoadedThreads() throws Exception {
        show();
        waitFor(() -> shown() == 2);
        new SearchExpandListener(0, fragment).onMenuItemActionExpand(new org.robolectric.fakes.RoboMenuItem(R.id.action_search_sms));
        waitFor(() -> !fragment.presenter.loading);
        new SearchQueryListener(fragment).onQueryTextChange("2222");
        waitFor(() -> shown() == 1);
        assertEquals("5552222", ((PhoneAccountItem) fragment.conversationAdapter.getCurrentList().get(0)).number);
        new SearchQueryListener(fragment).onQueryTextChange("nobody");
        waitFor(() -> shown() == 0);
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void tappingARowOpensItsChat() throws Exception {
        show();
        waitFor(() -> shown() == 2);
        RecyclerView rv = list();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5552222", next.getStringExtra("phone_number"));
    }

    @Test
    public void notDefaultAppShowsTheCardAndItsButtonAsksForTheSmsRole() throws Exception {
        show();
        View card = fragment.requireView().findViewById(R.id.warningCard);
        assertEquals(View.VISIBLE, card.getVisibility());
        fragment.requireView().findViewById(R.id.retryButton).performClick();
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(RoleManager.ACTION_REQUEST_ROLE, request.getAction());
    }

    @Test
    public void asDefaultAppTheButtonOffersANewConversation() throws Exception {
        ((ShadowRoleManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(RoleManager.class))).addHeldRole(RoleManager.ROLE_SMS);
        show();
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.warningCard).getVisibility());
        fragment.requireView().findViewById(R.id.fab).performClick();
        androidx.appcompat.app.AlertDialog chooser = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(chooser);
        assertEquals(2, chooser.getListView().getAdapter().getCount());
    }
}
