/*
 * Lists the reasons a call can be filtered, plus NONE.
 */
package app.callfilter;

public enum CallFilterReason {
    NONE,
    HIDDEN_NUMBER,
    BLACKLIST,
    NOT_IN_WHITELIST
}
