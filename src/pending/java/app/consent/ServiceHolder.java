/*
 * Base for runtime components that reach shared helpers through the MeasurementRuntime. Each
 * getter reads the helper field from the runtime, passes it to checkInitialized and then returns
 * it. checkState hands the runtime's state checker to checkPresent and then calls verify on it.
 */
package app.consent;

public abstract class ServiceHolder extends component.RuntimeComponent {
    public ServiceHolder(MeasurementRuntime runtime) {
        super(runtime);
    }

    @Override // component.RuntimeComponent
    public final void checkState() {
        StateChecker stateChecker = ((MeasurementRuntime) this.runtime).stateChecker;
        MeasurementRuntime.checkPresent(stateChecker);
        stateChecker.verify();
    }

    public final AnalyticsHelper getAnalyticsHelper() {
        AnalyticsHelper analyticsHelper = ((MeasurementRuntime) this.runtime).analyticsHelper;
        // The helper is returned only after checkInitialized has been called on it, and the
        // consent and time getters follow the same pattern.
        MeasurementRuntime.checkInitialized(analyticsHelper);
        return analyticsHelper;
    }

    public final ConsentHelper getConsentHelper() {
        ConsentHelper consentHelper = ((MeasurementRuntime) this.runtime).consentHelper;
        MeasurementRuntime.checkInitialized(consentHelper);
        return consentHelper;
    }

    public final TimeHelper getTimeHelper() {
        TimeHelper timeHelper = ((MeasurementRuntime) this.runtime).timeHelper;
        MeasurementRuntime.checkInitialized(timeHelper);
        return timeHelper;
    }
}
