// Left out of src/main/java/app/callfilter/LongClickMenuListener.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 116
                int n = -1;
                /**
                 * n stays -1 unless the holder has an adapter in s, sits in a RecyclerView r that
                 * has an adapter, and gets a position from it.
                 */
                if (callViewHolder.s != null) {
                    final RecyclerView recyclerView = callViewHolder.r;
                    if (recyclerView != null) {
                        final t1.l0_2 adapter2 = recyclerView.getAdapter();
                        if (adapter2 != null) {
                            // A result of -1 leaves n at -1, the same as every other failed check.
                            final int i2 = callViewHolder.r.I(callViewHolder);
                            if (i2 != -1) {
                                n = i2;
                                // A position from another adapter is discarded so delete never
                                // acts on a stale index.
                                if (callViewHolder.s != adapter2) {
                                    n = -1;
                                }
                            }
                        }
                    }
                }
