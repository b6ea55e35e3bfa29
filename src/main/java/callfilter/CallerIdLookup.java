/*
 * Decides whether an incoming call should be filtered, using the mode and flags held in
 * ConfigStore, rules from a Room database that is built on first use, and contact lookups; it
 * returns a CallFilterReason where NONE lets the call through. getBlockReason turns a platform
 * reason code or the same settings and rules into localized text for a blocked call. Both methods
 * read the same "call_filter_mode" key and treat rule kind 1 as the blacklist, so they must keep
 * those meanings in step. getCallFilterDao shares the single AppDatabase.instance across callers,
 * and openRensaTix starts the number card screen with a cleaned number.
 */
package callfilter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.room.Room;

import app.callfilter.CallFilterMode;
import app.callfilter.CallFilterReason;
import app.callfilter.CallFilterSettings;

import app.regex.ConnectUi;

import app.calls.ConfigStore;
import app.calls.ContactInfo;
import app.calls.ContactLookup;
import app.calls.Strings;


import dao.CallFilterDao;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.App;
import net.quanotor.messages.R;
import net.quanotor.messages.db.AppDatabase;
import net.quanotor.messages.entity.CallFilterRule;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.quanotor.messages.number_card.RensaTixActivity;


public final class CallerIdLookup {
    /**
     * Returns NONE when the call passes. Each call reads the settings again, so a change in
     * ConfigStore applies to the next call without any reset.
     */
    public static CallFilterReason evaluateCallFilter(String number) {
        CallFilterMode mode;
        boolean z;
        ConfigStore.getInstance();
        int modeIndex = ConfigStore.getInt("call_filter_mode", 0);
        // Out-of-range stored indices fall back to OFF
        CallFilterMode storedMode = CallFilterMode.OFF;
        if (modeIndex >= 0) {
            EnumEntries<CallFilterMode> entries = CallFilterMode.getEntries();
            if (modeIndex < entries.size()) {
                storedMode = (CallFilterMode) entries.get(modeIndex);
            }
        }
        ConfigStore.getInstance();
        // Contacts and the manual whitelist default to on, and blocking hidden numbers defaults to
        // off, when the keys were never written.
        boolean useContacts = ConfigStore.getBoolean("call_filter_white_contacts", true);
        ConfigStore.getInstance();
        boolean useManual = ConfigStore.getBoolean("call_filter_white_manual", true);
        ConfigStore.getInstance();
        boolean blockHiddenSetting = ConfigStore.getBoolean("call_filter_block_hidden", false);
        CallFilterSettings callFilterSettings = new CallFilterSettings(storedMode, useContacts, useManual, blockHiddenSetting);

        mode = CallFilterMode.OFF;
        CallFilterReason callFilterReason = CallFilterReason.NONE;
        CallFilterMode mode1 = callFilterSettings.mode;

        // When filtering is off, the method returns before any rule query or contact lookup.
        if (mode1 == mode) {
            return callFilterReason;
        }

        CallFilterReason hidden = CallFilterReason.HIDDEN_NUMBER;

        boolean blockHidden = callFilterSettings.blockHidden;
        CallFilterMode settingsMode = callFilterSettings.mode;

        // Null or blank numbers skip the rule query and contact lookup entirely and end at the
        // final return.
        if (number != null && !StringsKt.isBlank(number)) {
            // Kind 1 holds blacklist rules and kind 2 is used for every other mode; getBlockReason
            // also loads kind 1 as its blacklist.
            int i = mode1 == CallFilterMode.BLACKLIST ? 1 : 2;

            // Rules are fetched from the database on every call; nothing is cached here.
            List<CallFilterRule> filterRules = getCallFilterDao().getRulesForKind(i);

            // In whitelist mode a number known as a contact also passes
            if (mode1 == CallFilterMode.WHITELIST && callFilterSettings.useContacts) {
                ContactInfo cachedContact = ContactLookup.peek(number);
                String cachedName = cachedContact != null ? cachedContact.name : null;

                // A cached entry without a name is evicted and looked up again, while a cached
                // non-blank name counts as a contact with no second lookup.
                if (cachedName == null || StringsKt.isBlank(cachedName)) {
                    ContactLookup.evict(number);
                    String contactName = ContactLookup.lookup(number).name;

                    z = contactName != null && !StringsKt.isBlank(contactName);
                } else {
                    z = true;
                }
            } else {
                z = false;
            }

            CallFilterReason reason;
            Intrinsics.checkNotNullParameter(filterRules, "rules");
            if (settingsMode == mode) {
                reason = callFilterReason;
            } else if (StringsKt.isBlank(number)) {
                reason = blockHidden ? hidden : callFilterReason;
            } else {
                // Ordinal 0 passes, ordinal 1 blocks only on a rule match, ordinal 2 blocks unless
                // a manual rule or a contact allows the call, and any further constant throws.
                int ordinal = settingsMode.ordinal();
                if (ordinal == 0) {
                    reason = callFilterReason;
                } else if (ordinal == 1) {
                    reason = ConnectUi.matchesPhoneRule(number, filterRules) ? CallFilterReason.BLACKLIST : callFilterReason;
                } else if (ordinal == 2) {
                    // Each whitelist source counts only when its flag is on. For example, with
                    // useManual true, useContacts false and no rule match, the result is
                    // NOT_IN_WHITELIST even for a saved contact.
                    if ((!callFilterSettings.useManual || !ConnectUi.matchesPhoneRule(number, filterRules))
                            && (!callFilterSettings.useContacts || !z)) {
                        reason = CallFilterReason.NOT_IN_WHITELIST;
                    } else {
                        reason = callFilterReason;
                    }
                } else {
                    throw new NoWhenBranchMatchedException();
                }
            }
            return reason;
        }
        // Reached only for a null or blank number: the result is HIDDEN_NUMBER when hidden
        // blocking is on, otherwise NONE.
        return (settingsMode == mode || !blockHidden) ? callFilterReason : hidden;
    }

    /**
     * A platform reason code is used only on API 29 and above. When the code is null,
     * unrecognized, or the API is older, the text comes from the number, the blacklist rules and
     * the stored mode instead.
     */
    public static String getBlockReason(Context context, String number, Integer reasonType, List<CallFilterRule> cachedRules, String sourcePackage, String sourceLabel) {
        String appName;
        if (Build.VERSION.SDK_INT >= 29 && reasonType != null) {
            // Code 1 names the blocking app only when the source does not start with this app's
            // package name plus '/'. A source from this app falls through to the number-based
            // checks below.
            if (reasonType.intValue() == 1 && sourcePackage != null && !StringsKt.isBlank(sourcePackage)
                    && !StringsKt.startsWith(sourcePackage, context.getPackageName() + "/", false)) {
                if (sourceLabel != null) {
                    if (StringsKt.isBlank(sourceLabel)) {
                        sourceLabel = null;
                    }
                    appName = sourceLabel;
                } else {
                    appName = null;
                }
                if (appName == null) {
                    // With no usable label, the name is the text after the last '/', or the whole
                    // source if it has none. For example, "a.b/c.D" gives "c.D".
                    appName = StringsKt.substringAfterLast(sourcePackage, '/', sourcePackage);
                }
                String formatted = Strings.getFormatted("call_filter_reason_other_app", R.string.call_filter_reason_other_app, appName);
                Intrinsics.checkNotNullExpressionValue(formatted, "formatString(...)");
                return formatted;
            }
            if (reasonType.intValue() == 3) {
                String string6 = Strings.getString("call_filter_reason_system_list", R.string.call_filter_reason_system_list);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                return string6;
            }
            // Codes 4, 5 and 6 share the hidden-number text.
            if (reasonType.intValue() == 5 || reasonType.intValue() == 4 || reasonType.intValue() == 6) {
                String string10 = Strings.getString("call_filter_reason_hidden", R.string.call_filter_reason_hidden);
                Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
                return string10;
            }
            if (reasonType.intValue() == 7) {
                String string7 = Strings.getString("call_filter_reason_not_in_contacts", R.string.call_filter_reason_not_in_contacts);
                Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                return string7;
            }
            if (reasonType.intValue() == 2) {
                String string8 = Strings.getString("call_filter_reason_voicemail", R.string.call_filter_reason_voicemail);
                Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                return string8;
            }
        }

        // A blank number is reported as hidden before any rule is checked.
        if (StringsKt.isBlank(number)) {
            String string = Strings.getString("call_filter_reason_hidden", R.string.call_filter_reason_hidden);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }

        // Callers that already hold blacklist rules can pass them to skip the query; null loads
        // kind 1 from the database.
        if (ConnectUi.matchesPhoneRule(number, cachedRules == null ? getCallFilterDao().getRulesForKind(1) : cachedRules)) {
            String string2 = Strings.getString("call_filter_reason_blacklist", R.string.call_filter_reason_blacklist);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            return string2;
        }

        ConfigStore.getInstance();
        int modeIndex = ConfigStore.getInt("call_filter_mode", 0);
        CallFilterMode storedMode = CallFilterMode.OFF;
        if (modeIndex >= 0) {
            EnumEntries<CallFilterMode> entries = CallFilterMode.getEntries();
            if (modeIndex < entries.size()) {
                storedMode = (CallFilterMode) entries.get(modeIndex);
            }
        }

        // A number that matched no blacklist rule is explained by the current mode: whitelist
        // gives the not-in-whitelist text, and any other mode gives the generic text.
        if (storedMode == CallFilterMode.WHITELIST) {
            String string3 = Strings.getString("call_filter_reason_not_in_whitelist", R.string.call_filter_reason_not_in_whitelist);
            Intrinsics.checkNotNull(string3);
            return string3;
        }

        String string4 = Strings.getString("call_filter_reason_generic", R.string.call_filter_reason_generic);
        Intrinsics.checkNotNull(string4);
        return string4;
    }

    /**
     * Creates the shared database lazily with double-checked locking, using AppDatabase.migrations
     * as the lock. The read without the lock avoids locking once the database exists, and the
     * second read inside the lock stops two threads from each building one.
     */
    public static CallFilterDao getCallFilterDao() {
        Object lock = AppDatabase.migrations;
        App app = App.instance;
        Context context = App.getContext();

        AppDatabase db = AppDatabase.instance;
        if (db == null) {
            synchronized (lock) {
                db = AppDatabase.instance;
                if (db == null) {
                    // The application context is passed so the database does not hold on to an
                    // activity or service context.
                    Context applicationContext = context.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    db = Room.databaseBuilder(
                            applicationContext,
                            AppDatabase.class,
                            "call_filter.db"
                    ).build();
                    AppDatabase.instance = db;
                }
            }
        }
        return db.callFilterRuleDao();
    }

    /**
     * Blank numbers return without starting anything.
     */
    public static void openRensaTix(Context context, String number, String contactName) {
        try {
            if (StringsKt.isBlank(number)) {
                return;
            }

            // Drop spaces, dashes and parentheses from the number
            StringBuilder sb = new StringBuilder();
            for (int i2 = 0; i2 < number.length(); i2++) {
                char charAt2 = number.charAt(i2);
                if (!(charAt2 == ' ' || charAt2 == '-' || charAt2 == '(' || charAt2 == ')')) {
                    sb.append(charAt2);
                }
            }

            // For example, "(555) 123-4567" becomes "5551234567"; plus signs and all other
            // characters are kept.
            String sanitizedNumber = sb.toString();

            // The target is named by class string against this app's own context, so the intent
            // resolves to that activity inside this app.
            Intent intent = new Intent().setClassName(context, "net.quanotor.messages.number_card.RensaTixActivity");
            intent.putExtra("phone_number", sanitizedNumber);

            // The name extra is left out when null or blank, so the receiving screen sees no name
            // at all.
            if (contactName != null && !StringsKt.isBlank(contactName)) {
                intent.putExtra("contact_name", contactName);
            }
            context.startActivity(intent);
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it cannot fail at runtime and the original
        // throwable, checked or not, is thrown as is; the return type only lets callers write
        // "throw".
        throw (T) thrown;
    }
}
