package app.dialer.search;

/** Which field a {@link MessengerAccount} matched on — highlight source in the suggestion row. */
public enum MatchSource { NAME, PHONE }
