/*
 * Scrolls a RecyclerView back to its first item when run. Nothing happens if the flag given at
 * construction is false or the view is null.
 */
package app.conversations;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollToTopRunnable implements Runnable {
    public final boolean scrollToTop;
    public final RecyclerView recyclerView;

    public ScrollToTopRunnable(RecyclerView recyclerView, boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
        this.recyclerView = recyclerView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.scrollToTop) {
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }
}
