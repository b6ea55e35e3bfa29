// Left out of src/main/java/app/chat/LayoutChangeListener.java: parts of this merged class that do not compile against the public
// API of the libraries it was merged from (library branches, kept here as they stood; see README).

// first-commit line 70
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                // Re-lays out the carousel only when its bounds really changed, which avoids a
                // loop of layout passes.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    // Posting to the view's queue runs the carousel work after the current layout
                    // pass finishes, rather than inside the onLayoutChange callback that layout
                    // itself triggers.
                    view.post(new androidx.activity.d(21, carouselLayoutManager));
                    return;
                }
