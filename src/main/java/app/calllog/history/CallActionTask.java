/*
 * Runs one action for a call-history row, picked by `id`. Action 0 opens a conversation screen for
 * the call's number. Action 1 opens the contact for that number. Any other id shows a chooser that
 * offers the dialer first, with WhatsApp and Telegram links as extra choices. Every throwable is
 * caught and rethrown unchanged, so checked exceptions from the package manager reach the caller
 * without being declared.
 */
package app.calllog.history;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.view.View;

import app.calls.ContactLauncher;
import app.calls.Strings;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import net.quanotor.messages.R;
import net.quanotor.messages.sms_chat.ConversationDetailActivity;

public final class CallActionTask implements Function0 {
    /**
     * Action selector: 0 opens a conversation, 1 opens the contact, and any other value shows the
     * call-method chooser.
     */
    public final int id;
    public final CallViewHolder holder;
    public final CallLogItem item;

    public CallActionTask(CallViewHolder callViewHolder, CallLogItem callLogItem, int i) {
        this.id = i;
        this.holder = callViewHolder;
        this.item = callLogItem;
    }

    @Override
    public final Object invoke() {
        // `invoke` cannot declare checked exceptions, so the whole switch is wrapped and any
        // throwable is passed to `rethrow`.
        try {
            Activity activity;
            switch (this.id) {
                case 0:
                    String phone = this.item.number;
                    String name = this.item.name;
                    View v = this.holder.itemView;
                    // A blank number skips the launch entirely, and the task still returns Unit.
                    if (!StringsKt.isBlank(phone)) {
                        // Spaces and dashes are removed before the number is sent as an extra, for
                        // example "12 34-56" becomes "123456".
                        String cleanPhone = StringsKt.replace(StringsKt.replace(phone, " ", "", false), "-", "", false);
                        Intent intent = new Intent(v.getContext(), ConversationDetailActivity.class);
                        intent.putExtra("phone_number", cleanPhone);
                        intent.putExtra("contact_name", name);
                        v.getContext().startActivity(intent);
                    }
                    return Unit.INSTANCE;
                case 1:
                    String phone2 = this.item.number;
                    if (!StringsKt.isBlank(phone2)) {
                        Context context = this.holder.itemView.getContext();
                        // Only an Activity context is passed to `ContactLauncher`; with any other
                        // context the click does nothing.
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                        } else {
                            activity = null;
                        }
                        if (activity != null) {
                            ContactLauncher.openContact(activity, phone2);
                        }
                    }
                    return Unit.INSTANCE;
                default:
                    // Unlike actions 0 and 1, this branch does not check whether the number is
                    // blank before building the intents.
                    String number = this.item.number;
                    Context ctx = this.holder.itemView.getContext();
                    String pkg = ctx.getPackageName();
                    Intent dialIntent = new Intent("android.intent.action.DIAL");
                    dialIntent.setData(Uri.fromParts("tel", number, null));
                    Intent waIntent = new Intent("android.intent.action.VIEW");
                    waIntent.setData(Uri.parse("https://wa.me/" + StringsKt.replace(number, "+", "", false)));
                    Intent tgIntent = new Intent("android.intent.action.VIEW", Uri.parse("tg://resolve?domain="));
                    Parcelable[] parcelableArr = {waIntent, tgIntent};
                    // The dial intent is the chooser's main target, and the two VIEW intents are
                    // added as initial intents, which the chooser lists ahead of the resolved
                    // targets.
                    Intent chooser = Intent.createChooser(dialIntent, Strings.getString("share_call_method_chooser", R.string.share_call_method_chooser));
                    chooser.putExtra("android.intent.extra.INITIAL_INTENTS", parcelableArr);
                    // On API 30 and above, every activity of this app is listed (flag 1 is
                    // GET_ACTIVITIES) and excluded, so the chooser does not offer the app itself.
                    if (Build.VERSION.SDK_INT >= 30) {
                        PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(pkg, 1);
                        ActivityInfo[] activities = packageInfo.activities;
                        ComponentName[] componentNameArr = null;
                        // When the package reports no activities, the array stays null and a null
                        // exclude extra is put.
                        if (activities != null) {
                            ArrayList arrayList = new ArrayList(activities.length);
                            for (ActivityInfo info : activities) {
                                arrayList.add(new ComponentName(pkg, info.name));
                            }
                            componentNameArr = (ComponentName[]) arrayList.toArray(new ComponentName[0]);
                        }
                        chooser.putExtra("android.intent.extra.EXCLUDE_COMPONENTS", (Parcelable[]) componentNameArr);
                    }
                    ctx.startActivity(chooser);
                    return Unit.INSTANCE;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Passes checked exceptions (e.g. from getPackageInfo) through unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as-is; the
        // RuntimeException return type only lets callers write `throw rethrow(e)`.
        throw (T) thrown;
    }
}
