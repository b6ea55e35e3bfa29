/*
 * Tracks whether a component hosted by a ServiceHost has been initialized. Each constructed
 * component adds one to the host's componentCount, and each initialization adds one to its
 * initializedCount. initialize may succeed only once, and checkInitialized throws until it has.
 */
package app.consent;

/**
 * Lifecycle helpers around {@link BaseComponent}.
 */
public abstract class InitializableBase extends BaseComponent {
    public boolean initialized;

    public InitializableBase(ServiceHost service) {
        super(service);
        ((ServiceHost) host).componentCount ++;
    }

    public final void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public final void initialize() {
        if (initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // The flag and the counter change only when checkPrerequisites returns false. Otherwise
        // initialize returns with no effect and may be called again.
        if (!checkPrerequisites()) {
            ServiceHost service = (ServiceHost) host;
            service.initializedCount.incrementAndGet();
            initialized = true;
        }
    }

    public abstract boolean checkPrerequisites();
}
