package app.connect;

import androidx.lifecycle.LifecycleCallback;

public interface ProxyProvider {

    String getTitle();

    /**
     * connect receives the settings explicitly, so it need not match what getSettings returns.
     */
    Object connect(ProxySettings settings, LifecycleCallback lifecycle);

    ProxySettings getSettings();

    void saveSettings(ProxySettings settings);
}
