/*
 * Abstract binder base that is also a ServiceCallbacks; it passes null to its BinderStub parent
 * constructor.
 */
package app.sms.service;

import stub.BinderStub;

public abstract class AbstractBridge extends BinderStub implements ServiceCallbacks {
    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
    }

    protected AbstractBridge() {
        super(null);
    }

}
