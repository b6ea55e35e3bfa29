package app.connect.ui;

import android.widget.RadioGroup;

import app.binding.ContactsBinding;
import app.regex.ConnectUi;
import kotlin.jvm.internal.Intrinsics;

/**
 * Rebuilds the form whenever the radio selection changes; which id was checked is not used.
 */
public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    public final ContactsBinding holder;

    public RadioCheckListener(ContactsBinding contactsBinding) {
        this.holder = contactsBinding;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        Intrinsics.checkNotNullParameter(radioGroup, "<unused var>");
        ConnectUi.updateFieldsVisibility(this.holder);
    }
}
