/*
 * Holds the saved state of a suspended MaxSync.processPending call across suspensions: spilled
 * locals such as a collection, an iterator and an item, plus the result and label. On resume it
 * sets the label's sign bit and re-enters processPending with itself.
 */
package app.connect.sync;

import java.util.Collection;
import java.util.Iterator;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProxyCollectContinuation extends ContinuationImpl {
    public Object input;
    public Object output;
    public Collection items;
    public Iterator iterator;
    public Object item;
    public Object result;
    public int label;

    public final MaxSync sync;

    public ProxyCollectContinuation(MaxSync maxSync, ContinuationImpl continuation) {
        super(continuation);
        sync = maxSync;
    }

    @Override 
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return sync.processPending(null, null, this);
    }
}
