/*
 * Builds the widgets that layout inflation asks AppCompat for, choosing Material classes for most
 * tags and AppCompat classes for a few. Each widget built here is passed, with the same attribute
 * set, through Clipboard.applyLocalizedAttributes. createView covers a fixed set of fully
 * qualified tag names and returns null for any other, leaving that tag to be created elsewhere.
 * The typed factory methods cover the short tags such as TextView, Button or EditText.
 */
package net.quanotor.messages.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.calls.Clipboard;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.android.material.theme.MaterialComponentsViewInflater;

import androidx.appcompat.widget.AppCompatToggleButton;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import net.quanotor.messages.R;

/**
 * Custom view inflater that creates the material widgets and passes every
 * created view through {@link Clipboard#applyLocalizedAttributes}.
 */
public class LcViewInflater extends MaterialComponentsViewInflater {

    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        // Matching is by exact fully qualified name, so a subclass or a name spelled any other way
        // falls to default.
        View view = switch (name) {
            case "androidx.appcompat.widget.Toolbar" -> new Toolbar(context, attrs);
            case "com.google.android.material.button.MaterialButton" -> new MaterialButton(context, attrs);
            case "com.google.android.material.textfield.TextInputLayout" -> new TextInputLayout(context, attrs);
            case "com.google.android.material.textfield.TextInputEditText" -> new TextInputEditText(context, attrs);
            // SwitchCompat is the only case here given an explicit default style attribute,
            // R.attr.switchStyle. The others use their two-argument constructors.
            case "androidx.appcompat.widget.SwitchCompat" -> new SwitchCompat(context, attrs, R.attr.switchStyle);
            case "com.google.android.material.materialswitch.MaterialSwitch" -> new MaterialSwitch(context, attrs);
            case "com.google.android.material.radiobutton.MaterialRadioButton" -> new MaterialRadioButton(context, attrs);
            case "com.google.android.material.checkbox.MaterialCheckBox" -> new MaterialCheckBox(context, attrs);
            case "com.google.android.material.switchmaterial.SwitchMaterial" -> new SwitchMaterial(context, attrs);
            case "com.google.android.material.appbar.MaterialToolbar" -> new MaterialToolbar(context, attrs);
            case "com.google.android.material.textview.MaterialTextView" -> new MaterialTextView(context, attrs);
            case "com.google.android.material.floatingactionbutton.FloatingActionButton" -> new FloatingActionButton(context, attrs);
            case "com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton" -> new ExtendedFloatingActionButton(context, attrs);
            case "com.google.android.material.chip.Chip" -> new Chip(context, attrs);
            case "com.google.android.material.bottomnavigation.BottomNavigationView" -> new BottomNavigationView(context, attrs);
            case "com.google.android.material.appbar.CollapsingToolbarLayout" -> new CollapsingToolbarLayout(context, attrs);
            default -> null;
        };
        // An unknown tag returns null without touching attributes, as there is no view to
        // localize.
        if (view == null) return (View) null;
        // Applied after construction, so the widget's own attribute parsing has already run and
        // localization comes last.
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatAutoCompleteTextView createAutoCompleteTextView(Context context, AttributeSet attrs) {
        // A plain AutoCompleteTextView tag yields the Material subclass, returned under the
        // AppCompat type the caller expects.
        AppCompatAutoCompleteTextView view = new MaterialAutoCompleteTextView(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatButton createButton(Context context, AttributeSet attrs) {
        // A Button tag becomes a MaterialButton, which the AppCompatButton return type still
        // accepts.
        AppCompatButton view = new MaterialButton(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatCheckBox createCheckBox(Context context, AttributeSet attrs) {
        // A CheckBox tag becomes a MaterialCheckBox.
        AppCompatCheckBox view = new MaterialCheckBox(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatCheckedTextView createCheckedTextView(Context context, AttributeSet attrs) {
        // AppCompatCheckedTextView is constructed directly here, like AppCompatEditText, AppCompatMultiAutoCompleteTextView and AppCompatToggleButton below.
        AppCompatCheckedTextView view = new AppCompatCheckedTextView(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatEditText createEditText(Context context, AttributeSet attrs) {
        // Built with the AppCompat class itself, so EditText tags get no Material subclass from
        // this method.
        AppCompatEditText view = new AppCompatEditText(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatImageButton createImageButton(Context context, AttributeSet attrs) {
        // The parent inflater builds image buttons. This override only adds the localization step.
        AppCompatImageButton view = super.createImageButton(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatImageView createImageView(Context context, AttributeSet attrs) {
        // As with createImageButton, the parent builds the view and only localization is added.
        AppCompatImageView view = super.createImageView(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatMultiAutoCompleteTextView createMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
        // Built with the AppCompat class itself, with no Material subclass.
        AppCompatMultiAutoCompleteTextView view = new AppCompatMultiAutoCompleteTextView(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatRadioButton createRadioButton(Context context, AttributeSet attrs) {
        // A RadioButton tag becomes a MaterialRadioButton.
        AppCompatRadioButton view = new MaterialRadioButton(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatTextView createTextView(Context context, AttributeSet attrs) {
        // A TextView tag becomes a MaterialTextView, so plain text views in layouts get Material
        // text styling.
        AppCompatTextView view = new MaterialTextView(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }

    @Override
    public AppCompatToggleButton createToggleButton(Context context, AttributeSet attrs) {
        // Built with the AppCompat class itself, with no Material subclass.
        AppCompatToggleButton view = new AppCompatToggleButton(context, attrs);
        Clipboard.applyLocalizedAttributes(view, attrs);
        return view;
    }
}
