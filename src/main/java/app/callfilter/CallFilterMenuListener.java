/*
 * Dispatches the call-filter screen's controls by the option code fixed at construction. Options
 * 0, 5 and the default switch the activity to whitelist, off and blacklist mode. Option 1 closes
 * the screen. Option 2 opens the add sheet, whose three rows hand off to
 * CallFilterSheetClickListener and CallFilterAddOptionListener. Options 3 and 4 build a request
 * for the default dialer role or the call-screening role and pass it to openRoleSettings.
 */
package app.callfilter;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import androidx.viewbinding.ViewBindings;

import android.app.role.RoleManager;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.quanotor.messages.R;
import net.quanotor.messages.callfilter.CallFilterActivity;

import app.calls.Strings;
import app.callfilter2.CallFilterHelper;

public final class CallFilterMenuListener implements View.OnClickListener {
    public final int option;
    public final CallFilterActivity activity;

    public CallFilterMenuListener(CallFilterActivity callFilterActivity, int i) {
        this.option = i;
        this.activity = callFilterActivity;
    }

    @Override
    public final void onClick(View view) {
        Intent dialerRoleIntent;
        // Mode code 2 is the only code that gets the whitelist sheet title; every other code gets
        // the blacklist title.
        int whitelistModeCode = 2;
        switch (this.option) {
            case 0:
                CallFilterHelper callFilterHelper = CallFilterActivity.DEFAULT_FACTORY;
                this.activity.setCallFilterMode(CallFilterMode.WHITELIST);
                return;
            case 1:
                CallFilterHelper callFilterHelper2 = CallFilterActivity.DEFAULT_FACTORY;
                this.activity.finish();
                return;
            case 2:
                // The mode code is captured once and given to the call-log row, so its pick screen
                // opens for the list that was active when the sheet was built.
                int currentModeCode = CallFilterActivity.currentModeCode();
                final BottomSheetDialog sheetDialog = new BottomSheetDialog(this.activity);
                View inflate = this.activity.getLayoutInflater().inflate(R.layout.sheet_call_filter_add, null, false);
                // missingId follows each lookup, so the exception below can name the first view
                // that was absent.
                int missingId = R.id.optionCallLog;
                LinearLayout optionCallLog = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.optionCallLog);
                if (optionCallLog != null) {
                    missingId = R.id.optionContacts;
                    LinearLayout optionContacts = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.optionContacts);
                    if (optionContacts != null) {
                        missingId = R.id.optionManual;
                        LinearLayout optionManual = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.optionManual);
                        if (optionManual != null) {
                            missingId = R.id.sheetTitle;
                            TextView sheetTitle = (TextView) ViewBindings.findChildViewById(inflate, R.id.sheetTitle);
                            if (sheetTitle != null) {
                                String titleKey = "call_filter_add_black_title";
                                int titleRes = R.string.call_filter_add_black_title;
                                if (currentModeCode == whitelistModeCode) {
                                    titleKey = "call_filter_add_white_title";
                                    titleRes = R.string.call_filter_add_white_title;
                                }
                                sheetTitle.setText(Strings.getString(titleKey, titleRes));
                                // Only the call-log row receives the mode code. The contacts and
                                // manual rows get 0 and 1, which select their action, not the
                                // list.
                                optionCallLog.setOnClickListener(new CallFilterSheetClickListener(sheetDialog, this.activity, currentModeCode));
                                optionContacts.setOnClickListener(new CallFilterAddOptionListener(sheetDialog, this.activity, 0));
                                optionManual.setOnClickListener(new CallFilterAddOptionListener(sheetDialog, this.activity, 1));
                                sheetDialog.setContentView((LinearLayout) inflate);
                                sheetDialog.show();
                                return;
                            }
                        }
                    }
                }
                // Reached when any sheet view lookup returned null.
                throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
            case 3:
                CallFilterHelper callFilterHelper3 = CallFilterActivity.DEFAULT_FACTORY;
                // RoleManager exists only from API 29, so older devices use the telecom
                // change-default-dialer intent, with this package named as the candidate.
                if (Build.VERSION.SDK_INT < 29) {
                    dialerRoleIntent = new Intent("android.telecom.action.CHANGE_DEFAULT_DIALER");
                    dialerRoleIntent.putExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME", this.activity.getPackageName());
                } else {
                    RoleManager roleManager = (RoleManager) this.activity.getSystemService(RoleManager.class);
                    dialerRoleIntent = null;
                    if (roleManager != null) {
                        try {
                            // If the role request cannot be built, the intent stays null and
                            // openRoleSettings receives null.
                            dialerRoleIntent = roleManager.createRequestRoleIntent(RoleManager.ROLE_DIALER);
                        } catch (Exception ignored) {}
                    }
                }
                this.activity.openRoleSettings(dialerRoleIntent);
                return;
            case 4:
                CallFilterHelper callFilterHelper4 = CallFilterActivity.DEFAULT_FACTORY;
                // No pre-29 request is built for call screening here, so older devices pass null
                // to openRoleSettings.
                if (Build.VERSION.SDK_INT < 29) {
                    dialerRoleIntent = null;
                } else {
                    RoleManager roleManager2 = (RoleManager) this.activity.getSystemService(RoleManager.class);
                    dialerRoleIntent = null;
                    if (roleManager2 != null) {
                        try {
                            dialerRoleIntent = roleManager2.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING);
                        } catch (Exception ignored) {}
                    }
                }
                this.activity.openRoleSettings(dialerRoleIntent);
                return;
            // Mode changes all go through setCallFilterMode; this code only picks which mode.
            case 5:
                CallFilterHelper callFilterHelper5 = CallFilterActivity.DEFAULT_FACTORY;
                this.activity.setCallFilterMode(CallFilterMode.OFF);
                return;
            default:
                CallFilterHelper callFilterHelper6 = CallFilterActivity.DEFAULT_FACTORY;
                this.activity.setCallFilterMode(CallFilterMode.BLACKLIST);
                return;
        }
    }
}
