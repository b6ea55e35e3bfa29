// Parts of src/pending/java/app/chat/LayoutChangeListener.java left out of the build, as they stood in the first commit: branches of
// a merged class that need non-public library members, or branches whose classes still wait here (README).

// first-commit line 70
                CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) this.target;
                // Re-lays out the carousel only when its bounds really changed, which avoids a
                // loop of layout passes.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new androidx.activity.d(21, carouselLayoutManager));
                    return;
                }
