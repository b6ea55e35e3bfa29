/*
 * Checks that, once Strings is set to Russian, menu titles come from that language's table both
 * when a layout is inflated and when a menu goes through LocalizedMenuInflater. The bottom bar is
 * localised by the theme's view inflater while activity_main is inflated, and popup menus are
 * localised by LocalizedMenuInflater wrapping the activity's own menu inflater.
 */
package net.quanotor.messages.helper;

import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import app.calls.ConfigStore;
import app.calls.LocalizedMenuInflater;
import app.calls.Strings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import net.quanotor.messages.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Inflated views and menus take their texts from Strings (the chosen language's table). */
@RunWith(RobolectricTestRunner.class)
public class LcViewInflaterTest {

    @After
    public void resetSingletons() {
        // Strings and ConfigStore are static singletons, so they are cleared after the test to
        // keep the chosen language from reaching later tests.
        Strings.instance = null;
        ConfigStore.instance = null;
    }

    @Test
    public void inflatedBottomBarAndMenusUseTheChosenLanguage() {
        // The language must be set before the activity and the layout are built, because titles
        // are rewritten at inflation time.
        Strings.getInstance().setLanguage("ru");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // the theme's viewInflaterClass builds the bottom bar and rewrites its menu titles
        View root = activity.getLayoutInflater().inflate(R.layout.activity_main, null, false);
        BottomNavigationView bar = root.findViewById(R.id.bottom_navigation);
        assertEquals("Журнал", bar.getMenu().findItem(R.id.navigation_dialer).getTitle().toString());
        assertEquals("Контакты", bar.getMenu().findItem(R.id.navigation_contacts).getTitle().toString());

        // PopupMenu serves only as a source of an empty Menu to inflate into.
        Menu menu = new PopupMenu(activity, root).getMenu();
        new LocalizedMenuInflater(activity, activity.getMenuInflater()).inflate(R.menu.menu_main, menu);
        assertEquals("Настройки", menu.findItem(R.id.action_settings).getTitle().toString());
    }
}
