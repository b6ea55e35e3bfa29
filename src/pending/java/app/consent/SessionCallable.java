/*
 * Queries the owner's manager with the stored arguments and request as a Callable, so the work can
 * be handed to an executor. Both branches of call make the manager ready first and then query, so
 * kind does not change the result.
 */
package app.consent;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class SessionCallable implements Callable {
  public final int kind;

    public SessionCallable(ServiceBinder owner, AppInfo request, Bundle args, int kind)
  {
         this.kind = kind;
         this.request = request;
         this.args = args;
         this.owner = owner;
    }

    @Override
    public final Object call() {
      switch (kind) {
        case 0:
          {
            ServiceBinder binder = this.owner;
            // ensureReady runs before every query, so the first call of either kind also prepares
            // the manager.
            binder.manager.ensureReady();
            return binder.manager.query(args, request);
          }

        default:
          {
            ServiceBinder binder = this.owner;
            binder.manager.ensureReady();
            return binder.manager.query(args, request);
          }
      }
    }
  public final Bundle args;
    public final ServiceBinder owner;
  public final AppInfo request;
}
