/*
 * Handles a click on a permission prompt in one of two ways. When grantPermission is true, it asks
 * the fragment to request READ_SMS and READ_CONTACTS with request code 101, so the outcome arrives
 * in the fragment's permission result callback. Otherwise it opens this app's system details
 * settings screen, where permissions can be changed by hand.
 */
package app.conversations;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class PermissionClickListener implements View.OnClickListener {
    public final boolean grantPermission;
    public final ConversationsFragment fragment;

    public PermissionClickListener(boolean grantPermission, ConversationsFragment fragment) {
        this.grantPermission = grantPermission;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (this.grantPermission) {
            this.fragment.requestPermissions(new String[]{"android.permission.READ_SMS", "android.permission.READ_CONTACTS"}, 101);
            return;
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", this.fragment.requireContext().getPackageName(), null));
        this.fragment.startActivity(intent);
    }
}
