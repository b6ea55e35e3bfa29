/*
 * A single-method interface, so callers can ask any implementing screen to return its list to the
 * top.
 */
package scrolling;

/**
 * A screen whose list can be scrolled back to its first row.
 */
public interface ScrollToTop {
    void scrollToTop();
}
