package app.connect.ui;

/**
 * Common row type for the merged log; getTime gives the sort key.
 */
public interface LogItem {
    long getTime();
}
