/*
 * Activity-result callback for SMSMainActivity; its requestCode picks the handler. Code 0 runs
 * after the default-SMS-app request and shows a toast saying whether the app now holds that role.
 * Any other code handles a picked contact: it queries the returned URI for the first data1 value,
 * strips dashes and spaces, looks up a name, and opens the chat screen for that number. In the
 * contact branch, a result that is not OK, or has no data or URI, does nothing.
 */
package app.conversations;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.calls.ContactLookup;
import app.calls.Strings;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;
import net.quanotor.messages.sms_spisok.SMSMainActivity;
import app.permission.SimUtils;
import kotlin.text.StringsKt;

public final class SmsMainResultCallback implements ActivityResultCallback {
    /**
     * Chooses the branch inside onActivityResult: 0 is the default-SMS check, and any other value
     * is the contact pick.
     */
    public final int requestCode;
    public final SMSMainActivity activity;

    public SmsMainResultCallback(SMSMainActivity activity, int requestCode) {
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object it) {
        ActivityResult result = (ActivityResult) it;
        switch (this.requestCode) {
            case 0: {
                int i = SMSMainActivity.NO_VALUE;

                // Checks the actual role instead of the result code, so the toast matches the real
                // state even when the request was cancelled.
                if (SimUtils.isDefaultSmsApp(this.activity)) {
                    Toast.makeText(this.activity, Strings.getString("app_set_default_sms", R.string.app_set_default_sms), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.activity, Strings.getString("unable_set_app_default", R.string.unable_set_app_default), Toast.LENGTH_SHORT).show();
                }

                return;
            }
            default: {
                int i = SMSMainActivity.NO_VALUE;

                // -1 is Activity.RESULT_OK; any other result code opens nothing.
                if (result.getResultCode() == -1) {
                    Intent data = result.getData();
                    if (data != null) {
                        Uri contactUri = data.getData();
                        if (contactUri != null) {
                            // Only data1 is requested. For a phone data row, that column holds the
                            // number.
                            String[] projection = {"data1"};
                            ContentResolver resolver = this.activity.getContentResolver();
                            Cursor cursor = resolver.query(contactUri, projection, null, null, null);

                            if (cursor != null) {
                                try {
                                    // Only the first row is used, and an empty cursor opens
                                    // nothing.
                                    if (cursor.moveToFirst()) {
                                        int phoneIndex = cursor.getColumnIndex("data1");

                                        final String normalizedNumber;

                                        // A missing column gives an empty number. getString can
                                        // return null for a stored null, and checkNotNull then
                                        // throws a NullPointerException that the catch below
                                        // handles by closing the cursor.
                                        if (phoneIndex != -1) {
                                            normalizedNumber = cursor.getString(phoneIndex);
                                        } else {
                                            normalizedNumber = "";
                                        }

                                        Intrinsics.checkNotNull(normalizedNumber);

                                        // Removes dashes, then spaces; for example, "+1 555-0100"
                                        // becomes "+15550100". Other characters, such as
                                        // parentheses, remain.
                                        String cleanNumber = StringsKt.replace(normalizedNumber, "-", "", false);
                                        String processed = StringsKt.replace(cleanNumber, " ", "", false);

                                        final Intent intent = new Intent(activity, ConversationDetailActivity.class);

                                        intent.putExtra("phone_number", processed);

                                        // Throws UninitializedPropertyAccessException if the
                                        // activity's presenter has not been set yet.
                                        if (activity.presenter == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("presenter");
                                            throw null;
                                        }

                                        // The name is looked up from the cleaned number, not taken
                                        // from the picked contact row.
                                        var contatclookup = ContactLookup.lookup(processed);

                                        final String name = contatclookup.name;

                                        intent.putExtra("contact_name", name);

                                        activity.startActivity(intent);
                                    }
                                } catch (Throwable t2) {
                                    // On any failure, closeFinally closes the cursor, keeps a
                                    // close error as suppressed on the original one, and the
                                    // original is rethrown.
                                    try {
                                        throw t2;
                                    } catch (Throwable t) {
                                        CloseableKt.closeFinally(cursor, t2);
                                        throw t;
                                    }
                                }
                                // Reached only on normal completion, including when moveToFirst
                                // finds no row.
                                cursor.close();
                            }
                        }
                    }
                }

                return;
            }
        }
    }
}
