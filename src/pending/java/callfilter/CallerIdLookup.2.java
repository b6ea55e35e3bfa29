// Left out of src/main/java/callfilter/CallerIdLookup.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 5
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

// first-commit line 11
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ImageView;

// first-commit line 32
import app.startup.AppContext;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

// first-commit line 47

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import net.quanotor.messages.App;
import net.quanotor.messages.R;
import net.quanotor.messages.db.AppDatabase;

// first-commit line 58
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


// first-commit line 213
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

// first-commit line 337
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


// first-commit line 423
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


// first-commit line 579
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

