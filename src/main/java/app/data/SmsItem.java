package app.data;

/**
 * One entry of a conversation or number history: an SMS ({@link SmsMessage2}) or a call-log row
 * ({@link Call2}).
 */
public interface SmsItem {
    long getTimestamp();

    long id();

    boolean isOutgoing();
}
