package app.permission;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationBarView;

import android.view.MenuItem;

import net.quanotor.messages.MainActivity;

/**
 * MainActivity's POST_NOTIFICATIONS result callback (a refusal shows the notification-settings
 * snackbar) and its bottom-bar reselect listener (the current tab scrolls back to the top).
 */
public final class PermissionCallback implements ActivityResultCallback<Boolean>, NavigationBarView.OnItemReselectedListener {
    public final MainActivity activity;

    public PermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        if (!Boolean.TRUE.equals(granted)) {
            this.activity.showNotificationsDisabledSnackbar();
        }
    }

    @Override
    public void onNavigationItemReselected(MenuItem item) {
        Fragment fragment = this.activity.currentFragment;
        if (fragment instanceof app.common.ScrollToTop) {
            ((app.common.ScrollToTop) fragment).scrollToTop();
        } else if (fragment instanceof scrolling.ScrollToTop) {
            ((scrolling.ScrollToTop) fragment).scrollToTop();
        }
    }
}
