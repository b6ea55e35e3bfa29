// Left out of src/main/java/app/callfilter/CallFilterCheckListener.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 45
                Chip chip = (Chip) this.target;
                /**
                 * A chip with no group skips the group update but still forwards the change to its
                 * own listener below.
                 */
                i6.g group = chip.y;
                if (group != null) {
                    // Checking goes through a(chip); unchecking goes through e with the chip and
                    // the group's field b.
                    d2.c_2 checkableGroup = (d2.c_2) ((h5.a_2) group).q;
                    // The group is refreshed only when checking or unchecking actually changed its
                    // state.
                    if (z ? checkableGroup.a(chip) : checkableGroup.e(chip, checkableGroup.b)) {
                        checkableGroup.d();
                    }
                }
                // The chip's own listener is forwarded last, after the group has been updated.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.x;
                if (onCheckedChangeListener != null) {
                    // The original button and checked state are passed on unchanged.
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                    return;
                }
