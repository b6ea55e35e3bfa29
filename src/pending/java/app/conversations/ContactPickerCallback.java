package app.conversations;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import aa.h;

import app.calls.ContactLookup;

import app.permission.SimUtils;

import app.regex.r_2;

import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

import t1.f_2;

/**
 * Mode 0 handles the result of the default-SMS-app request. Any other mode turns a picked contact
 * into an opened conversation.
 */
public final class ContactPickerCallback implements androidx.activity.result.c_2 {
    public final int mode;
    public final ConversationsFragment fragment;

    public ContactPickerCallback(ConversationsFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    @Override // androidx.activity.result.c_2
    public final void c(Object obj) {
        switch (this.mode) {
            case 0:
                androidx.activity.result.b_2 activityResult = (androidx.activity.result.b_2) obj;
                Context context = this.fragment.U();

                // The message is chosen from the current default-SMS state, not from the result
                // code, so it matches whatever the user actually ended up with.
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

                f_2.i(txtKey, txtValue, context, 0);
                return;
            default:
                android.database.Cursor cursor;
                androidx.activity.result.b_2 result = (androidx.activity.result.b_2) obj;
                // A result of -1 is Activity.RESULT_OK. A cancelled pick, or one without data,
                // does nothing.
                if (result.p == -1) {

                    Intent intent = result.q;
                    if (intent != null) {
                        Uri contactUri = intent.getData();
                        if (contactUri != null) {
                            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

                            ConversationsFragment conversationsFragment = this.fragment;
                            cursor = conversationsFragment.U().getContentResolver().query(contactUri, projection, null, null, null);
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                        // If the number column is missing, an empty string is
                                        // used, so the conversation still opens with an empty
                                        // number.
                                        String numberStr = columnIndex != -1 ? cursor.getString(columnIndex) : "";
                                        h.b(numberStr);
                                        // Dashes and spaces are stripped so that, for example,
                                        // "555-12 34" becomes "5551234" and matches stored
                                        // conversations.
                                        String cleanedNumber = r_2.L(r_2.L(numberStr, "-", ""), " ", "");

                                        Intent intent1 = new Intent(conversationsFragment.U(), (Class<?>) ConversationDetailActivity.class);
                                        intent1.putExtra("phone_number", cleanedNumber);

                                        // The presenter is only checked for being set. The name
                                        // comes from ContactLookup using the cleaned number.
                                        if (conversationsFragment.presenter == null) {
                                            h.j("presenter");
                                            throw null;
                                        }
                                        intent1.putExtra("contact_name", ContactLookup.find(cleanedNumber).name);
                                        conversationsFragment.a0(intent1);
                                    }
                                } catch (Throwable e) {
                                    // On failure the cursor is closed through the helper, and the
                                    // original error is rethrown.
                                    try {
                                        throw e;
                                    } finally {
                                        com.bumptech.glide.d.e(cursor, e);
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
