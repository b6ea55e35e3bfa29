// Parts of src/pending/java/app/callfilter/CallFilterCheckListener.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 45
                Chip chip = (Chip) this.target;
                i6.g group = chip.y;
                if (group != null) {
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
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);
                    return;
                }
