/*
 * Builds Material alert dialogs whose window background is a rounded, inset surface shape. The
 * constructor themes the context, reads the dialog style's background insets and fill color, and
 * builds a MaterialShapeDrawable, taking the platform dialog corner radius when the theme defines
 * one. create() wraps that shape in an InsetDrawable as the window background and installs an
 * OutsideTouchListener with the same insets, so touches in the transparent margin count as outside
 * the dialog. The remaining methods forward to the inherited setters.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.resources.MaterialAttributes;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.WeakHashMap;


import net.quanotor.messages.R;

import com.google.android.material.shape.ShapeAppearanceModel;

import androidx.core.view.ViewCompat;

import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import app.tasks.GenericDialogClickListener;
import app.util.AppUtils;

public final class DialogBuilder extends MaterialAlertDialogBuilder {
    /**
     * Insets in physical directions: for right-to-left layouts start and end are already swapped
     * into right and left.
     */
    public final Rect insets;
    /**
     * Built once per builder, so every dialog from create() shares this drawable.
     */
    public final MaterialShapeDrawable background;

    public DialogBuilder(Context ctx) {
        // Static helpers are used because nothing on this object is usable before super runs; both
        // resolve materialAlertDialogTheme against the caller's context.
        super(createThemedContext(ctx), resolveOverlayTheme(ctx));
        Context themeContext = getContext();
        Resources.Theme theme = themeContext.getTheme();
        {
            int[] styleableAttrs = com.google.android.material.R.styleable.MaterialAlertDialog;
            int defStyleRes = R.style.MaterialAlertDialog_MaterialComponents;
            int[] emptyAttrs = {};
            // Values come from alertDialogStyle, falling back to the default Material dialog
            // style; indices 0 to 3 are read as bottom, end, start and top insets, and index 4
            // later as the fill color.
            TypedArray styledAttributes = themeContext
                    .obtainStyledAttributes(null, styleableAttrs, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
            int defaultInsetStart = themeContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_start);
            int insetStart = styledAttributes.getDimensionPixelSize(2, defaultInsetStart);
            int defaultInsetTop = themeContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_top);
            int insetTop = styledAttributes.getDimensionPixelSize(3, defaultInsetTop);
            int defaultInsetEnd = themeContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_end);
            int insetEnd = styledAttributes.getDimensionPixelSize(1, defaultInsetEnd);
            int defaultInsetBottom = themeContext.getResources().getDimensionPixelSize(R.dimen.mtrl_alert_dialog_background_inset_bottom);
            int insetBottom = styledAttributes.getDimensionPixelSize(0, defaultInsetBottom);
            styledAttributes.recycle();
            Resources resources = themeContext.getResources();
            Configuration configuration = resources.getConfiguration();
            // Direction 1 is right-to-left. Example: start 24 and end 16 give left 16 and right
            // 24.
            if (configuration.getLayoutDirection() == 1) {
                int temp = insetStart;
                insetStart = insetEnd;
                insetEnd = temp;
            }
            insets = new Rect(insetStart, insetTop, insetEnd, insetBottom);
            // Throws if the theme has no colorSurface, so no dialog is built without a surface
            // color.
            TypedValue surfaceValue = MaterialAttributes.resolveTypedValueOrThrow(themeContext, R.attr.colorSurface, DialogBuilder.class.getCanonicalName());
            int resourceId = surfaceValue.resourceId;
            // A resource id means the attribute refers to a color resource, which getColor
            // resolves; otherwise data holds the color itself.
            int fallbackColor = resourceId != 0 ? themeContext.getColor(resourceId) : surfaceValue.data;
            int fillColor;
            {
                TypedArray colorAttributes = themeContext.obtainStyledAttributes(null, styleableAttrs,
                        R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
                fillColor = colorAttributes.getColor(4, fallbackColor);
                colorAttributes.recycle();
            }
            MaterialShapeDrawable drawable = new MaterialShapeDrawable(themeContext, null, R.attr.alertDialogStyle, R.style.MaterialAlertDialog_MaterialComponents);
            drawable.initializeElevationOverlay(themeContext);
            drawable.setFillColor(ColorStateList.valueOf(fillColor));
            // android:dialogCornerRadius exists only from API 28; older systems keep the style's
            // shape.
            if (Build.VERSION.SDK_INT >= 28) {
                TypedValue value = new TypedValue();
                theme.resolveAttribute(android.R.attr.dialogCornerRadius, value, true);
                float dialogCornerRadius = value.getDimension(themeContext.getResources().getDisplayMetrics());
                // Only a dimension of zero or more replaces the corners, giving all four the same
                // absolute size; any other value keeps the style's corners.
                if (value.type == TypedValue.TYPE_DIMENSION && dialogCornerRadius >= 0) {
                    ShapeAppearanceModel.Builder modifiedShapeAppearanceModelBuilder = drawable.getShapeAppearanceModel().toBuilder();
                    modifiedShapeAppearanceModelBuilder.setTopLeftCornerSize(new AbsoluteCornerSize(dialogCornerRadius));
                    modifiedShapeAppearanceModelBuilder.setTopRightCornerSize(new AbsoluteCornerSize(dialogCornerRadius));
                    modifiedShapeAppearanceModelBuilder.setBottomRightCornerSize(new AbsoluteCornerSize(dialogCornerRadius));
                    modifiedShapeAppearanceModelBuilder.setBottomLeftCornerSize(new AbsoluteCornerSize(dialogCornerRadius));
                    drawable.setShapeAppearanceModel(modifiedShapeAppearanceModelBuilder.build());
                }
            }
            this.background = drawable;
        }
    }

    private static Context createThemedContext(
            Context ctx) {
        TypedValue alertDialogThemeValue = MaterialAttributes.resolve(ctx, R.attr.materialAlertDialogTheme);
        int attributeResourceId = alertDialogThemeValue == null ? 0 : alertDialogThemeValue.data;
        int imported = R.style.MaterialAlertDialog_MaterialComponents;
        // The alertDialogStyle overlay goes on first, and the materialAlertDialogTheme wrapper is
        // applied on top of it, so its values win.
        ctx = MaterialThemeOverlay.wrap(ctx, null, R.attr.alertDialogStyle, imported);
        if (attributeResourceId != 0) ctx = new ContextThemeWrapper(ctx, attributeResourceId);
        return ctx;
    }

    private static int resolveOverlayTheme(Context ctx) {
        TypedValue value = MaterialAttributes.resolve(ctx, R.attr.materialAlertDialogTheme);
        // Returns 0 when the attribute is unset, leaving the choice of dialog theme to the
        // inherited builder.
        return value == null ? 0 : value.data;
    }

    @Override
    public final AlertDialog create() {
        AlertDialog dialog = super.create();
        Window window = dialog.getWindow();
        View dialogContainer = window.getDecorView();
        MaterialShapeDrawable materialShapeDrawable = background;
        if (materialShapeDrawable != null) {
            // reading the shared map makes sure ViewTagCache is initialized
            // The decor view's elevation is passed on so the shape's elevation overlay matches the
            // window.
            float elevation = ViewCompat.getElevation(dialogContainer);
            materialShapeDrawable.setParentAbsoluteElevation(elevation);
        }
        // The inset leaves a transparent margin around the shape, which OutsideTouchListener
        // treats as outside the dialog.
        Drawable insetDrawable = new InsetDrawable(materialShapeDrawable, insets.left, insets.top, insets.right, insets.bottom);
        window.setBackgroundDrawable(insetDrawable);
        // The listener must get the same insets as the InsetDrawable, or its inside test would
        // disagree with the drawn bounds.
        dialogContainer.setOnTouchListener(new OutsideTouchListener(dialog, insets));
        return dialog;
    }

    /**
     * Each forwarder drops the builder returned by the inherited setter, so these calls cannot be
     * chained.
     */
    public final void setAdapterAction(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        setAdapter(adapter, listener);
    }

    public final void setListItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        setItems(items, listener);
    }

    public final void setPositiveAction(String message, DialogInterface.OnClickListener listener) {
        setPositiveButton(message, listener);
    }

    public final void setNegativeAction(String message, DialogInterface.OnClickListener listener) {
        setNegativeButton(message, listener);
    }

    public final void setSingleChoiceListItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        setSingleChoiceItems(items, checkedItem, listener);
    }

}
