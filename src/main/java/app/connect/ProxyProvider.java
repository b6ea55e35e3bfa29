/*
 * Contract for a titled proxy source that reads and saves ProxySettings and connects with them,
 * suspending until it has a SyncResult.
 */
package app.connect;

import kotlin.coroutines.Continuation;

public interface ProxyProvider {

    String getTitle();

    Object connect(ProxySettings settings, Continuation<? super SyncResult> lifecycle);

    ProxySettings getSettings();

    void saveSettings(ProxySettings settings);
}
