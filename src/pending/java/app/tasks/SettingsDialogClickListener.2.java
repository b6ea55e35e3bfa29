// Parts of src/pending/java/app/tasks/SettingsDialogClickListener.java left out of the build, as they stood in the first commit: branches of
// a merged class that need unidentified obfuscated classes (m7.k_2, h5.a_2, ha.j_2); nothing constructs this mode.

// first-commit imports
import m7.k_2;
import h5.a_2;

// first-commit default branch of onClick
            default:
                {
                    k_2 holder = (k_2)first;
                    LimitSettings s = (LimitSettings)second;
                    a_2 component = (a_2)third;
                    String name = null;
                    Editable text = ((EditText)holder.q).getText();
                    if (text != null) {
                        String raw = text.toString();
                        if (raw != null) {
                            name = StringsKt.trim((CharSequence) raw).toString();
                        }
                    }
                    // An empty or absent input counts as an empty name, and a null dopName
                    // compares as empty.
                    if (name == null) {
                        name = "";
                    }
                    String dopName = s.dopName;
                    String currentName = dopName != null ? dopName : "";
                    // The device name is sent only when it changed, which avoids a call for no
                    // change.
                    if (!name.equals(currentName)) {
                        component.C(s.idDevice, new ha.j_2(name, 1));
                    }
                    return;
                }
