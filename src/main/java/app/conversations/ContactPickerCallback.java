/*
 * Handles two kinds of activity result for the conversations screen, chosen by the mode given at
 * construction. Mode 0 ignores the result's contents and shows a short toast saying whether the
 * app is now the default SMS app. Any other mode reads the phone number from a picked contact URI,
 * strips dashes and spaces, looks up a name for it and opens ConversationDetailActivity with both
 * as extras.
 */
package app.conversations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import android.widget.Toast;

import app.calls.Strings;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.calls.ContactLookup;

import app.permission.SimUtils;


import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;


public final class ContactPickerCallback implements ActivityResultCallback {
    /**
     * Selects the branch in onActivityResult: 0 for the default-SMS check, any other value for the
     * contact pick.
     */
    public final int mode;
    public final ConversationsFragment fragment;

    public ContactPickerCallback(ConversationsFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        switch (this.mode) {
            case 0:
                ActivityResult activityResult = (ActivityResult) obj;
                Context context = this.fragment.requireContext();

                // The toast text depends only on this check, so a cancelled request still shows
                // the "unable" message when the app is not the default.
                boolean isDefault = SimUtils.isDefaultSmsApp(context);

                String txtKey;
                int txtValue;
                if (isDefault) {
                    txtKey = "app_set_default_sms";
                    txtValue = R.string.app_set_default_sms;
                } else {
                    txtKey = "unable_set_app_default";
                    txtValue = R.string.unable_set_app_default;
                }

                Toast.makeText(context, Strings.getString(txtKey, txtValue), Toast.LENGTH_SHORT).show();
                return;
            default:
                android.database.Cursor cursor;
                ActivityResult result = (ActivityResult) obj;
                // -1 is Activity.RESULT_OK; a cancelled pick, or a result without data or URI,
                // falls through and returns without doing anything.
                if (result.getResultCode() == -1) {

                    Intent intent = result.getData();
                    if (intent != null) {
                        Uri contactUri = intent.getData();
                        if (contactUri != null) {
                            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

                            ConversationsFragment conversationsFragment = this.fragment;
                            cursor = conversationsFragment.requireContext().getContentResolver().query(contactUri, projection, null, null, null);
                            if (cursor != null) {
                                try {
                                    // An empty cursor opens nothing; if more rows come back, only
                                    // the first is used.
                                    if (cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                        // A missing column yields an empty string, which then goes
                                        // through cleaning and lookup unchanged.
                                        String numberStr = columnIndex != -1 ? cursor.getString(columnIndex) : "";
                                        Intrinsics.checkNotNull(numberStr);
                                        // Both replacements are literal and case-sensitive
                                        // (ignoreCase false), so "12-34 56" becomes "123456";
                                        // other characters such as parentheses or a leading plus
                                        // are kept.
                                        String cleanedNumber = StringsKt.replace(StringsKt.replace(numberStr, "-", "", false), " ", "", false);

                                        Intent intent1 = new Intent(conversationsFragment.requireContext(), (Class<?>) ConversationDetailActivity.class);
                                        intent1.putExtra("phone_number", cleanedNumber);

                                        // The fragment's presenter must already be initialized
                                        // here; if not, the Kotlin uninitialized-property
                                        // exception is thrown and no activity is started.
                                        if (conversationsFragment.presenter == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("presenter");
                                            throw null;
                                        }
                                        // The name comes from ContactLookup on the cleaned number,
                                        // not from the picked contact row.
                                        intent1.putExtra("contact_name", ContactLookup.lookup(cleanedNumber).name);
                                        conversationsFragment.startActivity(intent1);
                                    }
                                } catch (Throwable e) {
                                    try {
                                        throw e;
                                    } finally {
                                        CloseableKt.closeFinally(cursor, e);
                                    }
                                }
                                cursor.close();
                            }
                        }
                    }
                }
                return;
        }
    }
}
