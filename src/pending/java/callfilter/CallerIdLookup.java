package callfilter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;

import androidx.room.Room;

import app.callfilter.CallFilterMode;
import app.callfilter.CallFilterReason;
import app.callfilter.CallFilterSettings;

import app.consent.MigrationLock;

import app.regex.ConnectUi;
import app.regex.StringReplaceKt;
import app.regex.StringUtils;

import app.calls.ConfigStore;
import app.calls.ContactInfo;
import app.calls.ContactLookup;
import app.calls.Strings;

import app.startup.AppContext;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import dao.CallFilterDao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.App;
import net.quanotor.messages.R;
import net.quanotor.messages.db.AppDatabase;
import net.quanotor.messages.number_card.RensaTixActivity;

import okhttp3.Protocol;

import rules.RuleEntry;

public abstract class CallerIdLookup {
    public static void applyIconTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList, PorterDuff.Mode mode) {
        Drawable drawable = checkableImageButton.getDrawable();
        if (drawable != null) {
            // Mutating first keeps the tint off other views sharing the same drawable.
            drawable = drawable.mutate();
            // A stateful list is resolved once against the layout's and button's combined states
            // and applied as one fixed color, so later state changes need another call.
            if (colorStateList == null || !colorStateList.isStateful()) {
                drawable.setTintList(colorStateList);
            } else {
                int[] drawableState = textInputLayout.getDrawableState();
                int[] drawableState2 = checkableImageButton.getDrawableState();
                int[] copyOf = Arrays.copyOf(drawableState, drawableState.length + drawableState2.length);
                System.arraycopy(drawableState2, 0, copyOf, drawableState.length, drawableState2.length);
                drawable.setTintList(ColorStateList.valueOf(colorStateList.getColorForState(copyOf, colorStateList.getDefaultColor())));
            }
            if (mode != null) {
                drawable.setTintMode(mode);
            }
        }
        // The drawable is set back only when mutate returned a new instance.
        if (checkableImageButton.getDrawable() != drawable) {
            checkableImageButton.setImageDrawable(drawable);
        }
    }

    public static float clampFloat(float number, float min, float max) {
        return number < min ? min : number > max ? max : number;
    }

    public static int clampInt(int number, int min, int max) {
        return number < min ? min : number > max ? max : number;
    }

    public static ImageView.ScaleType toScaleType(int i) {
        switch (i) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 4:
                return ImageView.ScaleType.CENTER;
            case 5:
                return ImageView.ScaleType.CENTER_CROP;
            case 6:
                return ImageView.ScaleType.CENTER_INSIDE;
            // Unknown values fall back to CENTER, the same result as 4.
            default:
                return ImageView.ScaleType.CENTER;
        }
    }

    public static CallFilterReason evaluateCallFilter(String number) {
        CallFilterMode mode;
        boolean z;
        ConfigStore.ensureLoaded();
        int modeIndex = ConfigStore.getInt("call_filter_mode", 0);
        // Out-of-range stored indices fall back to OFF
        CallFilterMode storedMode = CallFilterMode.OFF;
        if (modeIndex >= 0) {
            s9.a_2 entries = CallFilterMode.entries;
            if (modeIndex < entries.b()) {
                storedMode = (CallFilterMode) entries.get(modeIndex);
            }
        }
        ConfigStore.ensureLoaded();
        boolean useContacts = ConfigStore.getBoolean("call_filter_white_contacts", true);
        ConfigStore.ensureLoaded();
        boolean useManual = ConfigStore.getBoolean("call_filter_white_manual", true);
        ConfigStore.ensureLoaded();
        boolean blockHiddenSetting = ConfigStore.getBoolean("call_filter_block_hidden", false);
        CallFilterSettings callFilterSettings = new CallFilterSettings(storedMode, useContacts, useManual, blockHiddenSetting);

        mode = CallFilterMode.OFF;
        CallFilterReason callFilterReason = CallFilterReason.NONE;
        CallFilterMode mode1 = callFilterSettings.mode;

        if (mode1 == mode) {
            return callFilterReason;
        }

        CallFilterReason hidden = CallFilterReason.HIDDEN_NUMBER;

        boolean blockHidden = callFilterSettings.blockHidden;
        CallFilterMode settingsMode = callFilterSettings.mode;

        if (number != null && !StringUtils.isBlank(number)) {
            // Rule kind 1 holds blacklist rules and kind 2 whitelist rules; getBlockReason reads
            // kind 1 on the same assumption.
            int i = mode1 == CallFilterMode.BLACKLIST ? 1 : 2;

            List<String> filterRules = getCallFilterDao().getRulesForKind(i);

            // In whitelist mode a number known as a contact also passes
            if (mode1 == CallFilterMode.WHITELIST && callFilterSettings.useContacts) {
                ContactInfo cachedContact = ContactLookup.peek(number);
                String cachedName = cachedContact != null ? cachedContact.name : null;

                // A cached entry without a name is evicted and looked up again, so a contact added
                // after caching can still let the call through.
                if (cachedName == null || StringUtils.isBlank(cachedName)) {
                    ContactLookup.evict(number);
                    String contactName = ContactLookup.lookup(number).name;

                    z = contactName != null && !StringUtils.isBlank(contactName);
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
            } else if (StringUtils.isBlank(number)) {
                reason = blockHidden ? hidden : callFilterReason;
            } else {
                // Ordinal 1 is handled as blacklist and 2 as whitelist, so reordering
                // CallFilterMode constants changes the verdict; a new constant throws until
                // handled here.
                int ordinal = settingsMode.ordinal();
                if (ordinal == 0) {
                    reason = callFilterReason;
                } else if (ordinal == 1) {
                    reason = ConnectUi.matchesPhoneRule(number, filterRules) ? CallFilterReason.BLACKLIST : callFilterReason;
                } else if (ordinal == 2) {
                    // A whitelisted number passes on a manual rule match or on a contact match,
                    // each only when its setting is on; with both settings off every number is
                    // NOT_IN_WHITELIST.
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
        // A null or blank number is blocked as hidden only when filtering is on and block-hidden
        // is set; mode is never OFF here because of the early return.
        return (settingsMode == mode || !blockHidden) ? callFilterReason : hidden;
    }

    // True when the rule equals the value, or is the value wrapped in one outer pair of parentheses
    public static final boolean matchesRule(String current, String currentRule) {
        Intrinsics.checkNotNullParameter(current, "current");
        if (current.equals(currentRule)) {
            return true;
        }

        if (current.length() != 0) {
            int i2 = 0;
            for (int i3 = 0; i3 < current.length(); i3++) {
                char currentChar = current.charAt(i3);
                if (i3 == 0 && currentChar != '(') {
                    return false;
                }

                if (currentChar == '(') {
                    i2++;
                } else if (currentChar == ')') {
                    i2--;
                    if (i2 == 0) {
                        if (i3 != current.length() - 1) {
                            return false;
                        }
                    }
                }
            }

            // A nonzero depth means unbalanced parentheses, such as "((1)", and never matches.
            if (i2 == 0) {
                String inner = current.substring(1, current.length() - 1);
                Intrinsics.checkNotNullExpressionValue(inner, "substring(...)");
                return Intrinsics.areEqual(StringUtils.trim(inner).toString(), currentRule);
            }

            return false;
        }
        return false;
    }

    public static String getBlockReason(Context context, String number, Integer reasonType, List<String> cachedRules, String sourcePackage, String sourceLabel) {
        String appName;
        // Reason codes are only used on API 29 and above; other codes, or older devices, fall
        // through to the number-based checks below.
        if (Build.VERSION.SDK_INT >= 29 && reasonType != null) {
            // Code 1 names another app only when sourcePackage does not start with this app's
            // package name plus '/'; a blank label falls back to a name taken from sourcePackage
            // with substringAfterLast on '/'.
            if (reasonType.intValue() == 1 && sourcePackage != null && !StringUtils.isBlank(sourcePackage)
                    && !StringReplaceKt.startsWith(sourcePackage, context.getPackageName() + "/", false)) {
                if (sourceLabel != null) {
                    if (StringUtils.isBlank(sourceLabel)) {
                        sourceLabel = null;
                    }
                    appName = sourceLabel;
                } else {
                    appName = null;
                }
                if (appName == null) {
                    appName = StringUtils.substringAfterLast(sourcePackage, '/');
                }
                String formatted = Strings.getFormatted("call_filter_reason_other_app", R.string.call_filter_reason_other_app, appName);
                Intrinsics.checkNotNullExpressionValue(formatted, "formatString(...)");
                return formatted;
            }
            if (reasonType.intValue() == 3) {
                String string6 = Strings.getString2("call_filter_reason_system_list", R.string.call_filter_reason_system_list);
                Intrinsics.checkNotNullExpressionValue(string6, "getString(...)");
                return string6;
            }
            // Codes 4, 5 and 6 all produce the same hidden-number text.
            if (reasonType.intValue() == 5 || reasonType.intValue() == 4 || reasonType.intValue() == 6) {
                String string10 = Strings.getString2("call_filter_reason_hidden", R.string.call_filter_reason_hidden);
                Intrinsics.checkNotNullExpressionValue(string10, "getString(...)");
                return string10;
            }
            if (reasonType.intValue() == 7) {
                String string7 = Strings.getString2("call_filter_reason_not_in_contacts", R.string.call_filter_reason_not_in_contacts);
                Intrinsics.checkNotNullExpressionValue(string7, "getString(...)");
                return string7;
            }
            if (reasonType.intValue() == 2) {
                String string8 = Strings.getString2("call_filter_reason_voicemail", R.string.call_filter_reason_voicemail);
                Intrinsics.checkNotNullExpressionValue(string8, "getString(...)");
                return string8;
            }
        }

        if (StringUtils.isBlank(number)) {
            String string = Strings.getString2("call_filter_reason_hidden", R.string.call_filter_reason_hidden);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            return string;
        }

        // With null cachedRules each call queries the blacklist rules from the database; passing a
        // list skips that query.
        if (ConnectUi.matchesPhoneRule(number, cachedRules == null ? getCallFilterDao().getRulesForKind(1) : cachedRules)) {
            String string2 = Strings.getString2("call_filter_reason_blacklist", R.string.call_filter_reason_blacklist);
            Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
            return string2;
        }

        // The mode is read and range-checked the same way as in evaluateCallFilter, so both places
        // must change together.
        ConfigStore.ensureLoaded();
        int modeIndex = ConfigStore.getInt("call_filter_mode", 0);
        CallFilterMode storedMode = CallFilterMode.OFF;
        if (modeIndex >= 0) {
            s9.a_2 entries = CallFilterMode.entries;
            if (modeIndex < entries.b()) {
                storedMode = (CallFilterMode) entries.get(modeIndex);
            }
        }

        if (storedMode == CallFilterMode.WHITELIST) {
            String string3 = Strings.getString2("call_filter_reason_not_in_whitelist", R.string.call_filter_reason_not_in_whitelist);
            Intrinsics.checkNotNull(string3);
            return string3;
        }

        String string4 = Strings.getString2("call_filter_reason_generic", R.string.call_filter_reason_generic);
        Intrinsics.checkNotNull(string4);
        return string4;
    }

    public static int newCapacity(int i, int i2) {
        // A negative requested size means the caller's count already overflowed.
        if (i2 < 0) {
            throw new AssertionError("cannot store more than MAX_VALUE elements");
        }
        // Grows by half plus one, for example 4 becomes 7; if that is still below the need of 10,
        // the next power of two at or above it is taken, 16.
        int i3 = i + (i >> 1) + 1;
        if (i3 < i2) {
            i3 = Integer.highestOneBit(i2 - 1) << 1;
        }
        // Overflow past Integer.MAX_VALUE turns negative and is capped at MAX_VALUE.
        return i3 < 0 ? Integer.MAX_VALUE : i3;
    }

    public static final String formatCollection(Collection<?> collection) {
        Intrinsics.checkNotNullParameter(collection, "collection");

        // An empty collection closes on the same line with no trailing comma, unlike the non-empty
        // form ending in "},".
        if (collection.isEmpty()) {
            return " }";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(
                ConnectUi.indentText(
                        m9.j_2.Y((Iterable) collection, ",\n", "\n", "\n", null, 56)
                )
        );
        sb.append("},");
        return sb.toString();
    }

    public static Protocol parseProtocol(String str) throws IOException {
        // Matching is exact and case-sensitive; any other text, including upper case, throws
        // IOException.
        if (str.equals("http/1.0")) {
            return Protocol.HTTP_1_0;
        }
        if (str.equals("http/1.1")) {
            return Protocol.HTTP_1_1;
        }
        if (str.equals("h2_prior_knowledge")) {
            return Protocol.H2_PRIOR_KNOWLEDGE;
        }

        if (str.equals("h2")) {
            return Protocol.HTTP_2;
        }
        if (str.equals("spdy/3.1")) {
            return Protocol.SPDY_3;
        }
        if (str.equals("quic")) {
            return Protocol.QUIC;
        }
        throw new IOException("Unexpected protocol: ".concat(str));
    }

    public static CallFilterDao getCallFilterDao() {
        MigrationLock lock = AppDatabase.migrations;
        App app = App.instance;
        Context context = AppContext.get();

        AppDatabase db = AppDatabase.instance;
        // Double-checked creation: the instance is read again inside the lock, so two threads
        // cannot both build the database.
        if (db == null) {
            synchronized (lock) {
                db = AppDatabase.instance;
                if (db == null) {
                    // The application context is used so the database never holds on to an
                    // activity.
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

    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        // Below API 31 the distance is always 0.
        return Build.VERSION.SDK_INT >= 31 ? r0.c_2.b(edgeEffect) : 0.0f;
    }

    public static e2.c_2 getOrCreateCache(p8.c_2 referenceHolder, SQLiteDatabase sQLiteDatabase) {
        Intrinsics.checkNotNullParameter(referenceHolder, "refHolder");
        e2.c_2 databaseCache = (e2.c_2) referenceHolder.q;
        // The holder keeps one cache at a time; a cache bound to a different database is replaced,
        // not reused.
        if (databaseCache != null && databaseCache.p.equals(sQLiteDatabase)) {
            return databaseCache;
        }
        e2.c_2 cache = new e2.c_2(sQLiteDatabase);
        referenceHolder.q = cache;
        return cache;
    }

    public abstract void applyTypeface(Typeface typeface, boolean z);

    public static l9.c_2 createMatcher(l9.d mode, z9.a_2 supplier) {
        l9.l_2 lazyFactory = l9.l_2.a;
        // Each mode ordinal builds a different holder; a new mode constant throws
        // NoWhenBranchMatchedException until handled here.
        int ordinal = mode.ordinal();
        if (ordinal == 0) {
            return new l9.j_2(supplier);
        }
        if (ordinal == 1) {
            l9.i_2 unsafeLazy = new l9.i_2();
            unsafeLazy.p = supplier;
            unsafeLazy.q = lazyFactory;
            return unsafeLazy;
        } else if (ordinal == 2) {
            l9.n_2 safeLazy = new l9.n_2();
            safeLazy.p = supplier;
            safeLazy.q = lazyFactory;
            return safeLazy;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    public static final ArrayList filterEnabledKeys(Map map, z9.l_2 converter) {
        Intrinsics.checkNotNullParameter(map, "<this>");

        LinkedHashMap linkedHashMap = new LinkedHashMap();
        for (Object obj : map.entrySet()) {
            boolean z = false;

            RuleEntry ruleEntry = (RuleEntry) ((Map.Entry) obj).getValue();
            Boolean bool = ruleEntry != null ? ruleEntry.enabled : null;

            Intrinsics.checkNotNull(bool);
            // Keeps only entries whose enabled flag is false and that are not hidden; a null entry
            // or null flag fails checkNotNull with an exception.
            if (!bool.booleanValue() && !ruleEntry.hidden) {
                z = true;
            }
            if (z) {
                linkedHashMap.put(((Map.Entry) obj).getKey(), ((Map.Entry) obj).getValue());
            }
        }

        // Keys keep the source map's iteration order and must be Strings for the converter cast.
        Iterable keySet = linkedHashMap.keySet();
        ArrayList filteredKeys = new ArrayList();
        for (Object key : keySet) {

            if (((Boolean) converter.j((String) key)).booleanValue()) {
                filteredKeys.add(key);
            }
        }

        return filteredKeys;
    }

    public static float pullEdgeDistance(EdgeEffect edgeEffect, float f, float f2) {
        if (Build.VERSION.SDK_INT >= 31) {
            return r0.c_2.c(edgeEffect, f, f2);
        }
        // Below API 31 the whole requested delta f is reported as consumed.
        r0.b_2.a(edgeEffect, f, f2);
        return f;
    }

    public static void applyStatefulTint(TextInputLayout textInputLayout, CheckableImageButton checkableImageButton, ColorStateList colorStateList) {
        Drawable drawable = checkableImageButton.getDrawable();
        // Does nothing for a missing drawable or a non-stateful list; otherwise always sets the
        // mutated drawable back.
        if (checkableImageButton.getDrawable() == null || colorStateList == null || !colorStateList.isStateful()) {
            return;
        }
        int[] drawableState = textInputLayout.getDrawableState();
        int[] drawableState2 = checkableImageButton.getDrawableState();
        int[] copyOf = Arrays.copyOf(drawableState, drawableState.length + drawableState2.length);
        System.arraycopy(drawableState2, 0, copyOf, drawableState.length, drawableState2.length);
        int colorForState = colorStateList.getColorForState(copyOf, colorStateList.getDefaultColor());
        Drawable mutate = drawable.mutate();
        mutate.setTintList(ColorStateList.valueOf(colorForState));
        checkableImageButton.setImageDrawable(mutate);
    }

    public static void updateClickableState(CheckableImageButton checkableImageButton, View.OnLongClickListener onLongClickListener) {
        WeakHashMap weakHashMap = o0.k0_2.a;
        boolean hasOnClickListeners = checkableImageButton.hasOnClickListeners();
        boolean z = false;
        boolean z2 = onLongClickListener != null;
        if (hasOnClickListeners || z2) {
            z = true;
        }
        checkableImageButton.setFocusable(z);
        // Focusable with either listener, but clickable and pressable only with a click listener.
        checkableImageButton.setClickable(hasOnClickListeners);

        checkableImageButton.setPressable(hasOnClickListeners);
        checkableImageButton.setLongClickable(z2);

        // 1 and 2 are View.IMPORTANT_FOR_ACCESSIBILITY_YES and NO, so a button with no listeners
        // is hidden from accessibility services.
        checkableImageButton.setImportantForAccessibility(z ? 1 : 2);
    }

    public static void openRensaTix(Context context, String number, String contactName) {
        try {
            if (StringUtils.isBlank(number)) {
                return;
            }

            // Drop spaces, dashes and parentheses from the number
            StringBuilder sb = new StringBuilder();
            // For example "(555) 123-4567" becomes "5551234567"; a leading '+' is kept.
            for (int i2 = 0; i2 < number.length(); i2++) {
                char charAt2 = number.charAt(i2);
                if (!(charAt2 == ' ' || charAt2 == '-' || charAt2 == '(' || charAt2 == ')')) {
                    sb.append(charAt2);
                }
            }

            String sanitizedNumber = sb.toString();

            Intent intent = new Intent(context, RensaTixActivity.class);
            intent.putExtra("phone_number", sanitizedNumber);

            // The name extra is added only when non-blank, so the activity sees it as absent
            // otherwise.
            if (contactName != null && !StringUtils.isBlank(contactName)) {
                intent.putExtra("contact_name", contactName);
            }
            context.startActivity(intent);
        } catch (Throwable th) {
            // Any throwable, checked ones included, reaches the caller unwrapped.
            throw rethrowUnchecked(th);
        }
    }

    public abstract void onPositionChanged(int i);

    /**
     * Maps index 0 to 5 onto 1 to 6, so index 2 gives 3; any other index gives 1.
     */
    public static int mapModeIndex(int index) {
        for (int mode : new int[]{1, 2, 3, 4, 5, 6}) {
            int i2 = mode - 1;
            if (mode == 0) throw null;
            if (i2 == index) return mode;
        }
        return 1;
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast to T lets checked exceptions be thrown without declaring them.
        throw (T) thrown;
    }
}
