/*
 * Dispatches clicks on the WaConnectActivity screen by klassMajor, with each instance bound to one
 * action: closing the screen, recording consent, switching phone mode, validating and submitting a
 * phone number, copying the shown code, or opening the proxy dialog. All state lives on the
 * activity; the listener only reads its bindings and writes its fields. Case 5 submits the number
 * at once only when the activity's state is AwaitingQr.
 */
package app.connect.ui;

import net.quanotor.messages.App;
import android.content.SharedPreferences;
import android.text.Editable;
import android.view.View;

import kotlin.text.StringsKt;

import net.quanotor.messages.R;
import net.quanotor.messages.connect.ui.WaConnectActivity;

import app.calls.Clipboard;
import app.calls.Strings;
import app.chat.model.AwaitingQr;
import app.connect.sync2.SyncOptions;
import app.regex.ConnectUi;

public final class ConnectClickListener implements View.OnClickListener {
    public final int klassMajor;
    public final WaConnectActivity activity;

    public ConnectClickListener(WaConnectActivity a, int i) {
        this.klassMajor = i;
        activity = a;
    }

    @Override
    public final void onClick(final View view) {
        switch (klassMajor) {
            case 0: {
                activity.finish();
                return;
            }
            case 1: {
                activity.finish();
                return;
            }
            case 2: {
                final WaConnectActivity act = activity;
                // commit writes synchronously, so wa_consent_version is stored before the login
                // panel appears.
                SharedPreferences sharedPreferences = App.getContext().getSharedPreferences("connect", 0);
                sharedPreferences.edit().putInt("wa_consent_version", 1).commit();
                act.showLoginPanel();
                return;
            }
            case 3: {
                activity.setPhoneMode(true);
                return;
            }
            case 4: {
                activity.setPhoneMode(false);
                return;
            }
            case 5: {
                final WaConnectActivity act = activity;

                final Editable editable = act.binding.phoneInput.getText();
                // A null Editable is treated like an empty field, which then fails the length
                // check below.
                String phone = editable != null ? editable.toString() : null;
                if (phone == null) {
                    phone = "";
                }

                final StringBuilder digits = new StringBuilder();
                final int length = phone.length();
                // Every non-digit character is dropped, and Character.isDigit also accepts
                // non-ASCII digits. For example, "+0 123-456-7890" yields "01234567890": it has 11
                // digits and a leading zero, but the trimmed text starts with '+', so it is valid.
                // "0123456789" typed without '+' is rejected.
                for (int index = 0; index < length; index++) {
                    final char k2 = phone.charAt(index);
                    if (Character.isDigit(k2)) {
                        digits.append(k2);
                    }
                }
                final String digitsOnly = digits.toString();
                // A leading zero is only accepted when the number was typed with a '+' prefix.
                final boolean valid
                        = digitsOnly.length() >= 10 && (!StringsKt.startsWith(digitsOnly, "0", false) || StringsKt.startsWith(
                        StringsKt.trim(phone).toString(), "+", false));
                if (valid) {
                    act.binding.phoneLayout.setError((CharSequence) null);
                    act.pendingPhone = digitsOnly;
                    // The stored digits replace any earlier pendingPhone, and progressShown and
                    // the code group are reset so that an earlier code is not left on screen.
                    act.progressShown = false;

                    act.binding.codeGroup.setVisibility(View.GONE);
                    if (act.state instanceof AwaitingQr) {
                        act.submitPendingPhone();
                    } else {
                        act.binding.waitText.setText(Strings.getString("connect_wa_code_wait",
                                R.string.connect_wa_code_wait));
                    }
                    return;
                }
                act.binding.phoneLayout.setError(Strings.getString("connect_wa_code_phone_wrong",
                        R.string.connect_wa_code_phone_wrong));
                return;
            }
            case 6: {
                final WaConnectActivity act = activity;
                Clipboard.INSTANCE.copyText(act, act.binding.codeText.getText().toString(),
                        Strings.getString("connect_wa_code_copied", R.string.connect_wa_code_copied));
                return;
            }
            // Every klassMajor other than 0 to 6 opens the proxy dialog.
            default: {
                final WaConnectActivity act = activity;
                ConnectUi.showConnectProxyDialog(act, act, SyncOptions.INSTANCE, new androidx.activity.e_2(13, act));
                return;
            }
        }
    }
}
