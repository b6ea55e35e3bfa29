// Left out of src/main/java/app/swipe/SliderTouchListener.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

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
