// Left out of src/main/java/app/callfilter/ActionClickListener.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 56
            case 2:
                ((com.google.android.material.datepicker.o_2) obj).g0();
                // g0() is expected not to return here; nothing after it is reached.
                throw null;

// first-commit line 83
            case 8:
                /**
                 * Case 8 treats obj as a u6.d and acts through its EditText field i.
                 */
                u6.d dVar = (u6.d) obj;
                EditText editText = dVar.i;
                // With no bound EditText the click does nothing, p() included.
                if (editText != null) {
                    // getText() may give null, and then clearing is skipped, but p() still runs as
                    // long as the EditText exists.
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    // p() runs only after the text has been cleared, so it sees the emptied field.
                    dVar.p();
                    return;
                }
                return;
            case 9:
                ((u6.i_2) obj).t();
                return;
            case 10:
                /**
                 * Case 10 acts only when the holder's TextView f is set; with f null the click
                 * returns without toggling or calling p().
                 */
                u6.s_2 passwordToggle = (u6.s_2) obj;
                TextView textView = passwordToggle.f;
                if (textView != null) {
                    // Switching the transformation method resets the cursor, so the end of the
                    // selection is saved first and put back afterwards.
                    int selectionEnd = textView.getSelectionEnd();
                    // The field is read again here, and its current transformation decides which
                    // way the toggle goes.
                    TextView textView_2 = passwordToggle.f;
                    // Toggles visibility: a masked field becomes plain, anything else becomes
                    // masked.
                    if (textView_2 != null && (textView_2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggle.f.setTransformationMethod(null);
                    } else {
                        passwordToggle.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // A negative selection end means no cursor, so none is restored.
                    if (selectionEnd >= 0) {
                        passwordToggle.f.setSelection(selectionEnd);
                    }
                    // p() runs last, after the field has its new transformation and its restored
                    // selection.
                    passwordToggle.p();
                    return;
                }
                return;
