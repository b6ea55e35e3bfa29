package app.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import net.quanotor.messages.R;

/**
 * Views of layout/activity_contact_editor (ContactEditorActivity).
 */
public final class ContactEditorBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final MaterialButton addPhoneButton;
    public final LinearLayout nameFields;
    public final TextInputLayout givenNameLayout;
    public final TextInputLayout familyNameLayout;
    public final TextInputEditText givenNameInput;
    public final TextInputEditText familyNameInput;
    public final TextInputEditText emailInput;
    public final LinearLayout phonesContainer;

    private ContactEditorBinding(LinearLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.addPhoneButton = root.findViewById(R.id.addPhoneButton);
        this.nameFields = root.findViewById(R.id.nameFields);
        this.givenNameLayout = root.findViewById(R.id.givenNameLayout);
        this.familyNameLayout = root.findViewById(R.id.familyNameLayout);
        this.givenNameInput = root.findViewById(R.id.givenNameInput);
        this.familyNameInput = root.findViewById(R.id.familyNameInput);
        this.emailInput = root.findViewById(R.id.emailInput);
        this.phonesContainer = root.findViewById(R.id.phonesContainer);
    }

    public static ContactEditorBinding inflate(LayoutInflater inflater) {
        return new ContactEditorBinding((LinearLayout) inflater.inflate(R.layout.activity_contact_editor, null, false));
    }
}
