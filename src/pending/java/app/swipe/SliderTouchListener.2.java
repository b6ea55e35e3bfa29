// Parts of src/main/java/app/swipe/SliderTouchListener.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 115
                {
                    i_2 delegate;
                    delegate = (i_2)this.target;

                    // Only on ACTION_UP: m is cleared when the gap since the previous up stamped
                    // in o is negative or over 300 ms, then t() runs, then m is set and o
                    // restamped for the next tap.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        long pressDuration = System.currentTimeMillis() - delegate.o;

                        if (pressDuration < 0 || pressDuration > 300) {
                            delegate.m = false;
                        }
                        delegate.t();

                        delegate.m = true;
                        delegate.o = System.currentTimeMillis();
                    }
                    // Always returns false so the view's own handling still receives every event.
