// Parts of src/pending/java/app/callfilter/LongClickMenuListener.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 116
                int n = -1;
                if (callViewHolder.s != null) {
                    final RecyclerView recyclerView = callViewHolder.r;
                    if (recyclerView != null) {
                        final t1.l0_2 adapter2 = recyclerView.getAdapter();
                        if (adapter2 != null) {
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
