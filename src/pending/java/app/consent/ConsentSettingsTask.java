/*
 * Runnable that pushes consent settings to the measurement service held by its client: mode 0
 * sends DMA consent and any other mode sends storage consent. client has to be assigned before
 * run, because run dereferences it without a null check.
 */
package app.consent;

import android.os.RemoteException;

public final class ConsentSettingsTask implements Runnable {
    public ServiceClient client;
    public final int mode;

    public ConsentSettingsTask(int mode) {
        this.mode = mode;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ServiceClient serviceClient = this.client;
        MeasurementServiceInterface service = serviceClient.service;
        // Only 0 selects DMA; every other value, not just 1, takes the storage branch.
        switch (this.mode) {
            case 0:
                if (service != null) {
                    try {
                        // The request is built with false and then sent, and onServiceUsed runs
                        // only after the send returns without a RemoteException.
                        service.sendDmaConsent(serviceClient.buildRequest(false));
                        serviceClient.onServiceUsed();
                        return;
                    } catch (RemoteException e10) {
                        serviceClient.getLogger().error.logValue(e10, "Failed to send Dma consent settings to the service");
                        return;
                    }
                }
                // Reached when no service is bound: only an error is logged, and nothing here
                // retries the send.
                serviceClient.getLogger().error.log("Failed to send Dma consent settings to service");
                return;
            default:
                if (service != null) {
                    try {
                        service.sendStorageConsent(serviceClient.buildRequest(false));
                        serviceClient.onServiceUsed();
                        return;
                    } catch (RemoteException e10) {
                        serviceClient.getLogger().error.logValue(e10, "Failed to send storage consent settings to the service");
                        return;
                    }
                }
                serviceClient.getLogger().error.log("Failed to send storage consent settings to service");
                return;
        }
    }
}
