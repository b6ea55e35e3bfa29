/*
 * Lets a host reset any list screen's scroll position without knowing its concrete type.
 */
package app.common;

/** A list screen that can scroll back to its first row. */
public interface ScrollToTop {
    void scrollToTop();
}
