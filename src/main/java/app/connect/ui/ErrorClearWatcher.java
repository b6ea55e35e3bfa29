package app.connect.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

import app.binding.ContactsBinding;

/**
 * Clears the field error as soon as the user edits. Variant 0 clears the host field, any other
 * variant the port field. The before/on hooks do nothing.
 */
public final class ErrorClearWatcher implements TextWatcher {
    public final int variant;
    public final ContactsBinding holder;

    public ErrorClearWatcher(ContactsBinding contactsBinding, int variant) {
        this.variant = variant;
        this.holder = contactsBinding;
    }

    private final void beforeHostChanged(int start, int count, int after, CharSequence charSequence) {
    }

    private final void onHostChanged(int start, int count, int after, CharSequence charSequence) {
    }

    private final void beforePortChanged(int start, int count, int after, CharSequence charSequence) {
    }

    private final void onPortChanged(int start, int count, int after, CharSequence charSequence) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.variant) {
            case 0:
                ((TextInputLayout) this.holder.hostLayout).setError((CharSequence) null);
                return;
            default:
                ((TextInputLayout) this.holder.portLayout).setError((CharSequence) null);
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        int variant = this.variant;
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        int variant = this.variant;
    }
}
