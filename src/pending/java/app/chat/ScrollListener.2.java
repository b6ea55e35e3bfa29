// Left out of src/main/java/app/chat/ScrollListener.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 72
                t1.s_2 fastScroller = (t1.s_2) this.target;
                int computeHorizontalScrollOffset = recyclerView.computeHorizontalScrollOffset();
                int computeVerticalScrollOffset = recyclerView.computeVerticalScrollOffset();
                int minimumSize = fastScroller.a;
                /**
                 * Offsets come from the recyclerView argument, but ranges come from
                 * fastScroller.s; the thumb math mixes the two, so both are expected to describe
                 * the same list.
                 */
                int computeVerticalScrollRange = fastScroller.s.computeVerticalScrollRange();
                // A bar shows only when content exceeds the view and the view is at least the
                // minimum size.
                fastScroller.t = computeVerticalScrollRange - fastScroller.r > 0 && fastScroller.r >= minimumSize;
                int computeHorizontalScrollRange = fastScroller.s.computeHorizontalScrollRange();
                /**
                 * Horizontal uses the same rule with q in place of r: with q 500 and range 500,
                 * range minus q is 0, so u is false and no horizontal bar is shown.
                 */
                fastScroller.u = computeHorizontalScrollRange - fastScroller.q > 0 && fastScroller.q >= minimumSize;
                boolean needsVertical = fastScroller.t;
                if (needsVertical || fastScroller.u) {
                    if (needsVertical) {
                        int height = fastScroller.r;
                        // Thumb centre: height 1000, offset 500, range 4000 gives
                        // 1000*(500+500)/4000 = 250.
                        fastScroller.l = (int) ((((float) height) * ((((float) height) / 2.0f) + ((float) computeVerticalScrollOffset))) / ((float) computeVerticalScrollRange));
                        // Thumb length is proportional to the visible part but never more than the
                        // view: 1000*1000/4000 = 250.
                        fastScroller.k = Math.min(height, (height * height) / computeVerticalScrollRange);
                    }
                    if (fastScroller.u) {
                        int width = fastScroller.q;
                        // Same formula across the width: width 400, offset 0 and range 1600 give
                        // 400*(200+0)/1600 = 50 for o, and 400*400/1600 = 100 for n.
                        fastScroller.o = (int) ((((float) width) * ((((float) width) / 2.0f) + ((float) computeHorizontalScrollOffset))) / ((float) computeHorizontalScrollRange));
                        // The length uses integer division and so truncates: width 1000 and range
                        // 3000 give 1000000/3000 = 333, not 333.3.
                        fastScroller.n = Math.min(width, (width * width) / computeHorizontalScrollRange);
                    }
                    int state = fastScroller.v;
                    // Only states 0 and 1 switch to shown; other states are left as they are.
                    if (state == 0 || state == 1) {
                        fastScroller.g(1);
                        return;
                    }
                    return;
                }
                // Nothing to scroll, so a bar that is showing is hidden.
                if (fastScroller.v != 0) {
                    fastScroller.g(0);
                    return;
                }
