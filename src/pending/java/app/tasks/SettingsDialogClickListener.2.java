// Left out of src/main/java/app/tasks/SettingsDialogClickListener.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 105
                {
                    // The casts require first, second and third to be k_2, LimitSettings and a_2,
                    // and holder.q must be an EditText.
                    k_2 holder = (k_2)first;
                    LimitSettings s = (LimitSettings)second;
                    a_2 component = (a_2)third;
                    String name = null;
                    Editable text = ((EditText)holder.q).getText();
                    if (text != null) {
                        String raw = text.toString();
                        if (raw != null) {
                            // The name is the raw text after ha.i_2.k0, taken through toString, so
                            // the comparison below uses that form.
                            name = ha.i_2.k0(raw).toString();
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
                        // The update is keyed by idDevice and carries the new name wrapped in
                        // ha.j_2 together with 1.
                        component.C(s.idDevice, new ha.j_2(name, 1));
                    }
                    // Returns whether or not an update was sent.
                    return;
                }
