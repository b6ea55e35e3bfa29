/*
 * Menu inflater wrapper: inflation goes to the wrapped delegate, and only afterwards are the
 * filled menu and its resource id handed to Clipboard.applyMenuResources with the stored context.
 */
package app.calls;

import android.view.Menu;
import android.view.MenuInflater;

public final class LocalizedMenuInflater extends MenuInflater {
    public final android.content.Context context;
    public final MenuInflater delegate;

    public LocalizedMenuInflater(android.content.Context context, MenuInflater delegate) {
        super(context);
        this.context = context;
        this.delegate = delegate;
    }

    @Override // android.view.MenuInflater
    public final void inflate(int i, Menu menu) {
        this.delegate.inflate(i, menu);
        Clipboard.applyMenuResources(this.context, menu, i);
    }
}
